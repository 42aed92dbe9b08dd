package com.fenraria.royalcats.features.home

/**
 * Shared stateless no-op, so a favourite toggle triggers no refresh afterwards.
 */
internal object HomeAddToFavLambda7 : () -> Unit {
	override fun invoke() {
	
	}
}
