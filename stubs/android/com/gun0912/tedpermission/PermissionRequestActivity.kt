// Part of the TedPermission stand-in: a transparent, view-less Activity that asks Android for the permissions
// it is started with and reports the answer to the waiting PermissionListener, then closes.
// Register it in the manifest with android:theme="@android:style/Theme.Translucent.NoTitleBar".
package com.gun0912.tedpermission

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle

class PermissionRequestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            requestPermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray(), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        val denied = permissions.filterIndexed { i, _ ->
            grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED
        }
        val listener = listeners.remove(intent.getIntExtra(EXTRA_ID, -1))
        if (denied.isEmpty()) listener?.onPermissionGranted() else listener?.onPermissionDenied(denied)
        finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_ID = "listener_id"
        private const val REQUEST_CODE = 10
        private val listeners = HashMap<Int, PermissionListener?>()
        private var nextId = 0

        @Synchronized
        fun register(listener: PermissionListener?): Int {
            listeners[++nextId] = listener
            return nextId
        }
    }
}
