/*
 * Builds and shows a titled AlertDialog that lists elements as text rows and returns the tapped
 * one. Constructing the object is enough: init turns each element into a label, creates the dialog
 * and shows it. SingleChoiceAdapter reports the tapped row index through onClicked, which looks up
 * myList at that index, passes the element to the callback and dismisses the dialog.
 */
package com.fenraria.royalcats.subFeature.dialogSingle

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenraria.entities.CountryModel
import com.fenraria.entities.KeyValueModel
import com.fenraria.entities.enums.IdNameModel
import com.fenraria.royalcats.R

class SingleChoiceDialog<T>(
    val context: Activity,
    private val title: String,
    private val myList: List<T>?,
    private val callback: OnSingleDialogSelected<T>
) : SingleChoiceAdapter.OnSingleClicked {

    /**
     * CountryModel becomes "name   ( code )", IdNameModel its name and KeyValueModel its value.
     * Elements of any other type add no label.
     */
    private val adapterList = mutableListOf<String>()

    /**
     * Assigned in init before show, and onClicked depends on that.
     */
    private lateinit var dialog: AlertDialog

    /**
     * The labels must be filled before creatingDialog, because the adapter is built around
     * adapterList.
     */
    init {
        myList?.forEach {
            when (it) {
                is CountryModel -> adapterList.add("${it.name}   ( ${it.countryCode} )")
                is IdNameModel -> adapterList.add(it.name)
                is KeyValueModel -> adapterList.add(it.value)
            }
        }

        dialog = creatingDialog()
        dialog.show()
    }

    /**
     * The row index is used directly on myList. If myList is null, nothing happens and the dialog
     * stays open.
     */
    override fun onClicked(position: Int) {
        myList?.let {
            callback.onSelected(it[position])
            if (dialog.isShowing) dialog.dismiss()
        }
    }

    /**
     * Title and body are inflated with no parent because AlertDialog attaches them itself, and the
     * recycler is wired to the labels before create.
     */
    private fun creatingDialog(): AlertDialog {

        val alert = AlertDialog.Builder(context)
        val titleDialog =
            context.layoutInflater.inflate(R.layout.custom_alert_title, null)

        val mView = context.layoutInflater.inflate(R.layout.dialog_single_choise, null)

        titleDialog.findViewById<TextView>(R.id.alertTitle).text = title
        alert.setCustomTitle(titleDialog)
        alert.setView(mView)

        val rvList = mView.findViewById<RecyclerView>(R.id.rvSingleSelect)
        val adapter = SingleChoiceAdapter(adapterList, this)
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = adapter

        return alert.create()
    }

}
