package com.fenraria.royalcats.features.home

/**
 * Shared stateless no-op, so a favourite toggle triggers no refresh afterwards. It does nothing,
 * so one shared instance serves every caller.
 */
internal object OnFavouriteToggled : () -> Unit {
	override fun invoke() {
	
	}
}
