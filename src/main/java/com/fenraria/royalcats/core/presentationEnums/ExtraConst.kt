/*
 * Holds string keys for passing extras between screens. Each key is a const, so its value is
 * inlined wherever it is used, and the sender and receiver must use the same constant.
 */
package com.fenraria.royalcats.core.presentationEnums

/**
 * A singleton, so the keys are read as ExtraConst.NAME without creating an instance.
 */
object ExtraConst {
    const val  EXTRA_CATEGORY_ID = "category_id"
    const val  EXTRA_CATEGORY_NAME = "category_NAME"
    const val  EXTRA_TYPE = "my_type"
    const val  EXTRA_PROD_ID = "Product_id"
    const val  EXTRA_PROD_CATEGORY = "prod_category_NAME"
    const val  EXTRA_PROD_DESC = "prod_category_NAME"
    const val  EXTRA_PROD_SPECIFIC = "prod_category_NAME"

    const val  EXTRA_LIST_PRODUCT_TYPE = "typeOdListProduct"
    const val  EXTRA_LIST_PRODUCT_TITLE = "titleShowing"
    const val  EXTRA_IS_FROM_CART = "isFromCart"
    const val  EXTRA_LIST_NAME = "searchingWithName"
    const val  EXTRA_ADDRESS = "address"
    const val  EXTRA_PHONE = "Phone"
    const val  EXTRA_FROM = "from"
    const val  EXTRA_ORDER_ID = "orderID"
    const val  EXTRA_COUPON = "coupon"
    const val  EXTRA_COUNTRY = "COUNTRY"
}
