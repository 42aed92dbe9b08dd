/*
 * Activity extensions that make the status bar transparent, start an activity for a result with
 * typed extras, and switch a screen between its loading, content and status panels.
 * controlViewsResponse maps a Results value onto one of those panel states, judging emptiness from
 * the returned data. controlLoadingResponse reports the same outcomes as toasts instead. Both send
 * an UNAUTHORIZED error to SplashActivity in a fresh task. The panel helpers expect the layout to
 * hold views with the ids viewContainer, viewLoading and viewStatus.
 */
package com.fenraria.royalcats.core.extentions

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.entities.CartDetailsModel
import com.fenraria.entities.base.PaginationModel
import com.fenraria.royalcats.R
import com.fenraria.royalcats.core.presentationEnums.ViewEmums
import com.fenraria.royalcats.features.splash.SplashActivity

fun Activity.hideStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        // Lets the layout extend under the status bar while keeping insets stable, so content
        // shows through the transparent bar set below.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // and set the statusbar color
        window.statusBarColor = Color.TRANSPARENT

    }
}


/**
 * Starts activity T with each pair added as an extra and reports back to onActivityResult with
 * code, which is 5 when omitted. Only String, Int, Boolean and Parcelable values are accepted. Any
 * other type, including a null value, throws IllegalStateException before anything is launched.
 */
inline fun <reified T : Activity> Activity.startActivityForResult(
    code: Int = 5,
    vararg params: Pair<String, Any?>
) {
    val intent = Intent(this, T::class.java)

    params.forEach {
        Log.e("STARTAC", " ${it.first}  ${it.second}")
        when (it.second) {
            is String -> intent.putExtra(it.first, it.second as String)
            is Int -> intent.putExtra(it.first, it.second as Int)
            is Boolean -> intent.putExtra(it.first, it.second as Boolean)
            is Parcelable -> intent.putExtra(it.first, it.second as Parcelable)
            else -> throw IllegalStateException("unDefined Type in Intent")
        }

    }
    startActivityForResult(intent, code)
}

/**
 * Makes exactly one of the container, loading and status panels visible. Those three lookups are
 * nullable, so a layout missing one of them is tolerated. For any other status the panel's image,
 * two texts and retry button are looked up without null checks, so they must exist in the layout.
 */
fun Activity.controlViews(status: ViewEmums = ViewEmums.VIEW_LOADING) {
    val viewContainer: View? = findViewById(R.id.viewContainer)
    val viewLoading = findViewById<View?>(R.id.viewLoading)
    val viewStatus = findViewById<View?>(R.id.viewStatus)

    when (status) {
        ViewEmums.VIEW_LOADING -> {
            viewContainer?.visibility = View.GONE

            viewLoading?.visibility = View.VISIBLE

            viewStatus?.visibility = View.GONE

        }
        ViewEmums.VIEW_SHOWING -> {
            viewContainer?.visibility = View.VISIBLE

            viewLoading?.visibility = View.GONE

            viewStatus?.visibility = View.GONE

        }
        else -> {
            viewContainer?.visibility = View.GONE

            viewLoading?.visibility = View.GONE

            viewStatus?.visibility = View.VISIBLE

            val statusImage = findViewById<ImageView>(R.id.ivStatusImage)
            val statusText = findViewById<TextView>(R.id.tvStatusText)
            val statusMainText = findViewById<TextView>(R.id.tvStatusMainText)
            val btnTryAgain = findViewById<Button>(R.id.btnTryAgain)

            when (status) {
                ViewEmums.VIEW_ERROR -> {
                    statusImage.setImageResource(R.drawable.ic_status_error)
                    statusText.text = getString(R.string.there_error)
                    statusMainText.text = getString(R.string.some_thing_wrong)
                }
                ViewEmums.VIEW_OFFLINE -> {
                    // Only the offline state touches the retry button, making it visible.
                    btnTryAgain.visible()
                    statusImage.setImageResource(R.drawable.ic_status_nointernet)
                    statusText.text = getString(R.string.offline)
                    statusMainText.text = getString(R.string.offlineMain)
                }
                ViewEmums.VIEW_EMPTY -> {
                    statusImage.setImageResource(R.drawable.ic_status_empty)
                    statusText.text = getString(R.string.there_no_data_info)
                    statusMainText.text = getString(R.string.there_no_data)
                }
                else -> {}

            }

        }

    }
}


/**
 * A Success holding a null value changes nothing. With ignoreEmpty the content is shown without
 * inspecting the value. Otherwise, a PaginationModel with empty data, an empty List or a
 * CartDetailsModel with no carts shows the empty panel, and any other value shows content. For
 * example, a Success holding an empty list gives VIEW_EMPTY, and one holding a list of three items
 * gives VIEW_SHOWING.
 */
fun <T> Activity.controlViewsResponse(result: Results<out T>, ignoreEmpty: Boolean = false) {
    when (result) {
        is Results.Success -> {
            result.value?.let {

                if (ignoreEmpty) {
                    controlViews(ViewEmums.VIEW_SHOWING)
                    return
                }

                when (it) {
                    is PaginationModel<*> -> {
                        Log.e("YATAA", "YATAA")
                        if (it.data.isEmpty()) {
                            controlViews(ViewEmums.VIEW_EMPTY)

                        } else {
                            controlViews(ViewEmums.VIEW_SHOWING)
                        }
                    }
                    is List<*> -> {
                        if (it.isEmpty()) {
                            controlViews(ViewEmums.VIEW_EMPTY)
                        } else {
                            controlViews(ViewEmums.VIEW_SHOWING)
                        }
                    }
                    is CartDetailsModel -> {
                        if (it.carts.isEmpty()) {
                            controlViews(ViewEmums.VIEW_EMPTY)
                        } else {
                            controlViews(ViewEmums.VIEW_SHOWING)
                        }
                    }
                    else -> {
                        controlViews(ViewEmums.VIEW_SHOWING)
                    }
                }
            }
        }
        is Results.Error -> {
            // OFFLINE shows the offline panel; every other listed reason shows the error panel.
            when (result.reason) {
                Results.FailureReason.OFFLINE -> {
                    controlViews(ViewEmums.VIEW_OFFLINE)
                }
                Results.FailureReason.USER_SIDE -> {
                    controlViews(ViewEmums.VIEW_ERROR)
                }
                Results.FailureReason.UNAUTHORIZED -> {
                    controlViews(ViewEmums.VIEW_ERROR)
                    // After switching to the error panel, UNAUTHORIZED calls clearUser on a new
                    // AuthorizeUseCaseImpl and relaunches SplashActivity. NEW_TASK with CLEAR_TASK
                    // removes the task's existing activities, so back navigation cannot return
                    // here.
                    AuthorizeUseCaseImpl().clearUser()
                    val intent = Intent(this, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    this.startActivity(intent)

                }
                Results.FailureReason.SERVER_SIDE -> {
                    controlViews(ViewEmums.VIEW_ERROR)
                }
                Results.FailureReason.UNKNOWN_REASON -> {
                    controlViews(ViewEmums.VIEW_ERROR)

                }
                else -> {}
            }
        }

    }
}


/**
 * Feedback for one-off actions rather than whole screens. Success and USER_SIDE toast the result's
 * own message, while OFFLINE, SERVER_SIDE and UNKNOWN_REASON toast fixed strings. UNAUTHORIZED
 * toasts and relaunches SplashActivity but does not call clearUser here.
 */
fun <T> Activity.controlLoadingResponse(result: Results<out T>) {
    when (result) {
        is Results.Success -> {
            toasting(result.message)

        }
        is Results.Error -> {
            when (result.reason) {
                Results.FailureReason.OFFLINE -> {
                    toasting(R.string.offline)

                }
                Results.FailureReason.USER_SIDE -> {
                    toasting(result.message)

                }
                Results.FailureReason.UNAUTHORIZED -> {
                    toasting(R.string.unAuthorize)
                    val intent = Intent(this, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    this.startActivity(intent)

                }
                Results.FailureReason.SERVER_SIDE -> {
                    toasting(R.string.there_error)

                }
                Results.FailureReason.UNKNOWN_REASON -> {
                    toasting(R.string.there_error)

                }
                else -> {}
            }
        }

    }
}

/**
 * Installs myToolbar as the action bar only when this is an AppCompatActivity; other activities
 * are left untouched. The up arrow is enabled and calls onBackPressed when tapped. A null title
 * leaves the bar with no title, and myToolbar must be present in the layout.
 */
fun Activity.setToolbar(title: String? = "") {
    val myToolbar = findViewById<Toolbar>(R.id.myToolbar)
    if (this is AppCompatActivity) {
        this.setSupportActionBar(myToolbar)
        this.supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.title = title
        myToolbar.setNavigationOnClickListener { onBackPressed() }
    }




}
