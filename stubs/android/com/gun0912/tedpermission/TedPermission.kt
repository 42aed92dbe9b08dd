// Stand-in for TedPermission 2.x: checks the permissions with ContextCompat and, when some are missing, asks
// Android through PermissionRequestActivity, then calls the listener.
package com.gun0912.tedpermission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object TedPermission {
    @JvmStatic
    fun with(context: Context): Builder = Builder(context)

    class Builder(private val context: Context) {
        private var listener: PermissionListener? = null
        private var permissions: Array<out String> = emptyArray()

        fun setPermissionListener(listener: PermissionListener): Builder = apply { this.listener = listener }

        fun setPermissions(vararg permissions: String): Builder = apply { this.permissions = permissions }

        fun check() {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                listener?.onPermissionGranted()
                return
            }
            val id = PermissionRequestActivity.register(listener)
            context.startActivity(Intent(context, PermissionRequestActivity::class.java)
                .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, missing.toTypedArray())
                .putExtra(PermissionRequestActivity.EXTRA_ID, id)
                .apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }
    }
}
