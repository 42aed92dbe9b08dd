/*
 * Two possible start destinations: either the login route or the home route.
 */
package com.fenraria.entities.enums

enum class EStartRoute {
    LOGIN_ROUTE,
    HOME_ROUTE,
}
