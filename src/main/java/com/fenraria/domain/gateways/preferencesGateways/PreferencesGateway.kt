/*
 * Exposes one PrefMangerImplementer that every caller shares.
 */
package com.fenraria.domain.gateways.preferencesGateways

val preferencesGateway = PrefMangerImplementer()
