/*
 * Shows a rating bottom sheet whose confirm button checks the input and passes the rating and
 * comment to a listener the host sets. A zero rating shows a toast. Otherwise the comment fields
 * go through ValidationLayer.validateEmpty, and only when that returns true does the sheet call
 * the listener and close.
 */
package com.fenraria.royalcats.core.customViews.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatRatingBar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.extentions.toasting
import com.fenraria.royalcats.core.extentions.value
import com.fenraria.royalcats.core.utilities.ValidationLayer

class RatingSheet : BottomSheetDialogFragment() {


     /**
      * This is a plain field and is not kept in the fragment's arguments, so it is null again if
      * the system recreates the sheet.
      */
     var calling : OnSubitRate ?= null

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        inflater.apply {
            return inflate(R.layout.bottom_sheet_rate, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnConfirmRate = requireView().findViewById<Button>(R.id.btnConfirmRate)
        btnConfirmRate.setOnClickListener{
            val rbRates= requireView().findViewById<AppCompatRatingBar>(R.id.rbRates)
            // A rating of 0.0 means no star is chosen, so the sheet asks for one and stays open.
            if (rbRates.rating==0.0f){
                requireActivity().toasting(R.string.required_rating)
            }else if (ValidationLayer.validateEmpty(requireView().findViewById<TextInputLayout>(R.id.tilComment),requireView().findViewById<TextInputEditText>(R.id.tieComment))){

                // The sheet closes only inside let, so with no listener set, valid input is
                // dropped and the sheet stays open.
                calling?.let {
                    it.onRatingSubmitted(
                        rbRates.rating,
                        requireView().findViewById<TextInputEditText>(R.id.tieComment).value()
                    )

                    dismiss()
                }
            }




        }


    }



    interface OnSubitRate{


        /**
         * Called only with a rating above zero and a comment that passed the empty check.
         */
        fun onRatingSubmitted(rate:Float,comment:String)
    }

}
