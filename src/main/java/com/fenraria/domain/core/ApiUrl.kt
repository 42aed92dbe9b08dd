/*
 * Collects the endpoint paths the app requests as compile-time string constants, grouped by
 * feature: auth, catalogue, favorites, cart, addresses, account, support, search, payment and
 * orders. None starts with a slash, so each is relative to whatever base address it is joined to.
 * Paths containing {id} are templates, and the placeholder must be replaced with a value before
 * the request is made.
 */
package com.fenraria.domain.core

object ApiUrl {
    // auth...
    const val LOGIN = "login"
    const val REGISTER_USER = "register"
    const val CHECK_PHONE = "check-phone"
    const val CONFIRM_PHONE = "confirm-phone"
    const val FORGET_PASSWORD = "forget-password"
    /**
     * The forget-password flow has its own confirm and resend paths, separate from CONFIRM_PHONE
     * and RESEND_SMS.
     */
    const val CONFIRM_PHONE_FORGET_PASSWORD = "confirm-reset-password-code"
    const val RESET_PASSWORD = "reset-password"
    const val RESEND_SMS = "resend-code"
    const val RESEND_SMS_FORGET_PASSWORD = "resend-code-forget-password"
    const val HOME = "home"
    const val CATEGORIES = "categories"
    /**
     * The literal {id} segment stays in the string; the caller substitutes the category id, for
     * example sub-categories/5.
     */
    const val SUB_CATEGORIES = "sub-categories/{id}"
    const val FILTER = "filter-Data/{id}"
    const val PRODUCTS = "all-products"
    const val PRODUCT_DETAILS = "product-details/{id}"
    const val PRODUCT_OPTION = "get-product-type-details"

    const val PRODUCT_RATES = "all-products-rates/{id}"
    const val MAKE_RATE = "rate-product"

    /**
     * Toggles a product in favorites; WISHES lists them.
     */
    const val TOGGLE_FAVORITE = "toggle-product-to-favorite"
    const val WISHES = "my-favorites"

    const val CART_ADD = "add-to-cart"
    const val CART_REMOVE = "remove-from-cart"
    const val GET_CART = "get-carts"
    const val CART_CHANGE = "increase-product-count-in-cart"

    /**
     * The constant name describes the check, but the path it targets is complete-the-purchase.
     */
    const val IS_USER_HAS_ADDRESS = "complete-the-purchase"

    const val COUNTRIES = "get-countries"
    const val CITIES = "get-cities/{id}"



    const val ADD_COUPON = "add-coupon"

    // account
    const val EDIT_ACCOUNT = "edit-profile"
    const val ACCOUNT_TYPE = "get-accounts-type"

    // address.
    const val ADDRESS_LIST = "get-addresses"
    const val CREATE_ADDRESS = "add-address"
    const val EDIT_ADDRESS = "edit-address"
    const val DELETE_ADDRESS = "delete-address"
    const val DEFAULT_ADDRESS = "toggle-default-address"


    const val CHANGE_PHNONE = "change-phone"
    const val SMS_CHANGE_PHONE = "send-code-change-phone"

    const val NOTIFICATIONS = "list-notifications"

    const val CONTACT_INFO = "contact-us"
    const val FAQ = "questions"
    const val PAGES = "get-page/{id}"
    const val CHANGE_PASSWORD = "change-password"
    const val SEND_MESSAGE = "contact-us-form"
    const val HOW_FOUND_US = "get-application"


    const val SEARCH_HOME = "home-search"


    const val PAYMENT_METHODS = "payment-methods"
    const val PAYMENT_SUMMARY = "payment-summary"
    const val REGIONS = "get-regions"
    const val MAKE_ORDER = "add-order"

    const val MY_ORDERS = "all-orders"
    /**
     * Follows the same {id} template rule, so order 12 becomes order-details/12.
     */
    const val ORDER_DETAILS = "order-details/{id}"

    const val CANCEL_ORDER = "cancel-order"

}
