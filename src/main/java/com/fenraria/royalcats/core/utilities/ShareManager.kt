package com.fenraria.royalcats.core.utilities

import android.content.Context

object ShareManager {

    /**
     * Shares the product's title and its link, whose path ends product-details/ID (the form
     * SplashActivity opens again); with withImage the image's address is added too.
     */
    fun shareProduct(productId: String, context: Context, imageUrl: String, title: String, withImage: Boolean) {
        val link = "https://store.example/product-details/$productId"
        IntentsForActions.shareText(context, "$title\n$link" + if (withImage) "\n$imageUrl" else "")
    }
}
