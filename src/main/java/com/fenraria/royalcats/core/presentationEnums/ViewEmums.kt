/*
 * Names five view states: loading, showing, error, empty and offline.
 */
package com.fenraria.royalcats.core.presentationEnums

enum class ViewEmums {
    VIEW_LOADING,
    VIEW_SHOWING,
    VIEW_ERROR,
    VIEW_EMPTY,
    VIEW_OFFLINE
}
