package com.fenraria.royalcats.features.home

@Suppress("ClassName")
object AddToFavLambda : () -> Unit {
    /**
     * Does nothing, so one shared instance serves every caller.
     */
    override fun invoke() {
        Unit
    }
}
