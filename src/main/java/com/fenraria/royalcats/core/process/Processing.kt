/*
 * Loads a pick-list from MutualUseCaseImpl and lets the user choose one entry, handing the choice
 * to the caller's callback. Every function follows the same path: a coroutine on the activity's
 * scopeIO requests the list, while the loading-dialog changes and the SingleChoiceDialog are
 * posted to scopeMain. A dialog is built only when the result is a Results.Success, and every
 * result, successful or not, is then passed to controlLoadingResponse. No state is kept between
 * calls, and each request creates a new MutualUseCaseImpl.
 */
package com.fenraria.royalcats.core.process

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.entities.CountryModel
import com.fenraria.entities.enums.IdNameModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.base.BaseActivity
import com.fenraria.royalcats.core.base.BaseWhiteActivity
import com.fenraria.royalcats.core.extentions.controlLoadingResponse
import com.fenraria.royalcats.subFeature.dialogSingle.OnSingleDialogSelected
import com.fenraria.royalcats.subFeature.dialogSingle.SingleChoiceDialog
import kotlinx.coroutines.launch

object Processing {
  fun selectingCountry(
    ac: BaseActivity,
    callback: (CountryModel) -> Unit
  ) {
    ac.scopeIO.launch {
      // The loading dialog is shown from scopeMain because the surrounding coroutine runs on
      // scopeIO.
      ac.scopeMain.launch { ac.showLoadingDialog() }
      val impl = MutualUseCaseImpl()
      // Fetched inside the scopeIO coroutine, so the request is made off the main scope.
      val results = impl.getCountries()
      ac.scopeMain.launch {
        ac.dismissLoadingDialog()
        // On any non-success result no dialog is built, but controlLoadingResponse below still
        // receives that result.
        if (results is Results.Success) {
          SingleChoiceDialog(
            ac,
            ac.getString(R.string.select_your_country),
            results.value,
            object : OnSingleDialogSelected<CountryModel> {
              override fun onSelected(value: CountryModel) {
                // The callback fires only when the user selects an entry, never for a failed
                // fetch.
                callback(value)
              }
            }
          )
        }
        ac.controlLoadingResponse(results)
      }
    }
  }

  fun selectingRegions(
    ac: BaseActivity,
    callback: (IdNameModel) -> Unit
  ) {
    ac.scopeIO.launch {
      ac.scopeMain.launch { ac.showLoadingDialog() }
      val impl = MutualUseCaseImpl()
      val results = impl.getRegions()
      ac.scopeMain.launch {
        ac.dismissLoadingDialog()
        if (results is Results.Success) {
          SingleChoiceDialog(
            ac,
            ac.getString(R.string.select_your_region),
            results.value,
            object : OnSingleDialogSelected<IdNameModel> {
              override fun onSelected(value: IdNameModel) {
                callback(value)
              }
            }
          )
        }
        ac.controlLoadingResponse(results)
      }
    }
  }

  fun selectingCity(
    ac: BaseActivity,
    regioId: Int,
    callback: (IdNameModel) -> Unit
  ) {
    ac.scopeIO.launch {
      ac.scopeMain.launch { ac.showLoadingDialog() }
      val impl = MutualUseCaseImpl()
      // regioId is passed unchanged as the argument to getCitiesOfCountry.
      val results = impl.getCitiesOfCountry(regioId)
      ac.scopeMain.launch {
        ac.dismissLoadingDialog()
        if (results is Results.Success) {
          SingleChoiceDialog(
            ac,
            ac.getString(R.string.select_your_city),
            results.value,
            object : OnSingleDialogSelected<IdNameModel> {
              override fun onSelected(value: IdNameModel) {
                callback(value)
              }
            }
          )
        }
        ac.controlLoadingResponse(results)
      }
    }
  }


  /**
   * Same flow as the BaseActivity overload, for callers holding a BaseWhiteActivity.
   */
  fun selectingCountry(
    ac: BaseWhiteActivity,
    callback: (CountryModel) -> Unit
  ) {
    ac.scopeIO.launch {
      ac.scopeMain.launch { ac.showLoadingDialog() }
      val impl = MutualUseCaseImpl()
      val results = impl.getCountries()
      ac.scopeMain.launch {
        ac.dismissLoadingDialog()
        if (results is Results.Success) {
          SingleChoiceDialog(
            ac,
            ac.getString(R.string.select_your_country),
            results.value,
            object : OnSingleDialogSelected<CountryModel> {
              override fun onSelected(value: CountryModel) {
                callback(value)
              }
            }
          )
        }
        // Called after the success branch as well, so it sees every result.
        ac.controlLoadingResponse(results)
      }
    }
  }


}
