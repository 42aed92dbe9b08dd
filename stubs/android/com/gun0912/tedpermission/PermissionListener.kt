// Stand-in for TedPermission's PermissionListener: told whether the asked permissions were all granted.
package com.gun0912.tedpermission

interface PermissionListener {
    fun onPermissionGranted()
    fun onPermissionDenied(deniedPermissions: List<String>)
}
