@file:JvmName("PreferencesGatewayKt")

package com.fenraria.domain.gateways.preferencesGateways

val preferencesGateway = PrefMangerImplementer()

@JvmName("preferencesGatewayInstance")
fun getPreferencesGateway() = preferencesGateway
