/*
 * Drives the domain use cases straight against the test shop server, with no screens, to pin down
 * the rules the UI tests lean on. ServicesTransform is checked on its outcomes: a success with its
 * message, a user-side error, a rejected token, a server answering 500 and one that cannot be
 * reached. The other tests follow stored state through preferences: the start route over visitor,
 * login and logout, a saved filter feeding the products request, the default address flag, option
 * matching and the local cart counter. Every test body runs in runBlocking because the use cases
 * suspend.
 */
package com.fenraria.royalcats.domain

import com.fenraria.domain.core.casesHandler.Results
import com.fenraria.domain.core.casesHandler.Results.FailureReason
import com.fenraria.domain.core.casesHandler.ServicesTransform
import com.fenraria.domain.gateways.preferencesGateways.preferencesGateway
import com.fenraria.domain.gateways.serverGateways.MutualApis
import com.fenraria.domain.useCases.authorize.AuthorizeUseCaseImpl
import com.fenraria.domain.useCases.mutual.MutualUseCaseImpl
import com.fenraria.domain.useCases.products.ProductsUseCaseImpl
import com.fenraria.entities.CurrentFilterModel
import com.fenraria.entities.UserModel
import com.fenraria.entities.enums.EStartRoute
import com.fenraria.royalcats.AppTest
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

/** The rules the jobs rest on, through the domain's use cases against the shop server stand-in. */
class DomainRulesTest : AppTest() {
    private val auth by lazy { AuthorizeUseCaseImpl() } // after the stand-in sets shop.url
    private val products by lazy { ProductsUseCaseImpl() }

    /**
     * Unwraps a Success; any other result fails the test with that result's text as the message.
     */
    private fun <T> Results<T>.value() = (this as? Results.Success<T> ?: error(toString())).value

    /** A Retrofit call built like the app's, to another address. */
    private fun pageCall(port: Int) = Retrofit.Builder().baseUrl("http://127.0.0.1:$port/api/")
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(MutualApis::class.java).getPages("1")

    @Test
    fun servicesTransformMapsEachOutcome(): Unit = runBlocking {
        // A success carries both the parsed value and the server's message.
        val about = MutualUseCaseImpl().getAboutUs() as Results.Success
        assertTrue(about.value.contains("About us"))
        assertEquals("Done", about.message)

        assertEquals(
            Results.Error(FailureReason.USER_SIDE, "This phone number is already registered"),
            auth.checkPhone("+966", "500000000")
        )

        // With a stored user whose token the server rejects, the cart call maps to UNAUTHORIZED
        // with no message.
        preferencesGateway.setUserData(UserModel(1, "+966", "500000000", "Sara", "", 1, "wrong-token", "en"))
        assertEquals(Results.Error(FailureReason.UNAUTHORIZED, null), products.getCart())

        // Port 0 lets the system pick a free port. Every /api/ request is answered 500 with length
        // -1, meaning no body, and that maps to SERVER_SIDE.
        val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        failing.createContext("/api/") { it.sendResponseHeaders(500, -1); it.close() }
        failing.start()
        try {
            assertEquals(Results.Error(FailureReason.SERVER_SIDE, null), ServicesTransform.transform(pageCall(failing.address.port)))
        } finally {
            // Stopped in finally so the server does not outlive a failed assertion.
            failing.stop(0)
        }

        // Binds a free port and closes it at once, so nothing listens there. The call cannot
        // connect and maps to OFFLINE.
        val unused = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals(Results.Error(FailureReason.OFFLINE, null), ServicesTransform.transform(pageCall(unused)))
    }

    @Test
    fun startRouteFollowsLoginRegisterVisitorAndLogout(): Unit = runBlocking {
        // A lambda, so each check builds a fresh use case and reads the preferences as they stand
        // now.
        val route = { MutualUseCaseImpl().getStartRoute() }
        // Nothing is stored yet, so the route is login.
        assertEquals(EStartRoute.LOGIN_ROUTE, route())
        auth.setUserAsVisitor()
        assertEquals(EStartRoute.HOME_ROUTE, route())

        newUser()
        assertEquals(false, auth.isVisitor())
        assertEquals(EStartRoute.HOME_ROUTE, route())
        auth.setLogOut()
        assertEquals(EStartRoute.LOGIN_ROUTE, route())

        // The seeded account logs in, and the token the server returns is what gets stored.
        val login = auth.login("+966", "500000000", "secret1", 1) as Results.Success
        assertEquals("Welcome back", login.message)
        assertEquals("seed-user-token", auth.getUserData()!!.apiToken)
        assertEquals(EStartRoute.HOME_ROUTE, route())
        auth.setLogOut()
        // Logout leaves no stored user at all, so getUserData answers null.
        assertEquals(null, auth.getUserData())
        assertEquals(EStartRoute.LOGIN_ROUTE, route())
    }

    @Test
    fun savedFilterReachesTheProductsRequest(): Unit = runBlocking {
        // Refetches page 1 on each call, so each saved filter is read back through a new request.
        val ids = { runBlocking { products.getProducts(mapOf("page" to 1)).value().data.map { it.id } } }
        val groups = products.getFilter(0).value().allFilters
        groups.flatMap { it.attributes }.first { it.id == 11 }.isSelected = true // red: the ball (10) and the collar (35-38)
        try {
            products.saveFilter(CurrentFilterModel(groups, emptyList()))
            // Red alone keeps products 3 and 5; adding the price range 30 to 40 below leaves only
            // 5.
            assertEquals(listOf(3, 5), ids())
            products.saveFilter(CurrentFilterModel(groups, listOf(30f, 40f)))
            assertEquals(listOf(5), ids())
        } finally {
            // Cleared in finally so a failed check does not leave the filter on later requests.
            // The total of 8 afterwards shows the full list is back.
            products.clearFilter()
        }
        assertEquals(8, products.getProducts(mapOf("page" to 1)).value().total)
    }

    @Test
    fun productOptionsGiveTheMatchingType(): Unit = runBlocking {
        val type = { chosen: HashMap<Int, Int> -> runBlocking { products.getProductOptions(5, chosen).value().productsTypes.productTypeId } }
        // Keys are option groups and values the chosen option: 12 in group 1 with 22 in group 2
        // match type 112.
        assertEquals(112, type(hashMapOf(1 to 12, 2 to 22))) // blue, medium
        assertEquals(110, type(hashMapOf(2 to 22))) // medium: the first type having it
    }

    @Test
    fun makeAddressPrimaryTogglesTheDefaultFlag(): Unit = runBlocking {
        val phone = newUser()
        // Two addresses are created for the new user. The first one created ends up the default,
        // so the flags read 1, 0.
        repeat(2) { products.createAddress(2, "1", "Street $it", "$it", "", "+966", phone).value() }
        val flags = { runBlocking { products.getMyAddress(1).value().data.map { it.defaultAddress } } }
        val second = products.getMyAddress(1).value().data[1]
        assertEquals(listOf(1, 0), flags())

        // The first argument is the address's current flag, 0 here. The call makes that address
        // the default and the other drops to 0.
        products.makeAddressPrimary(second.defaultAddress, second.id).value()
        assertEquals(listOf(0, 1), flags())
        // Passing 1 for the same address clears its flag, leaving no default at all.
        products.makeAddressPrimary(1, second.id).value()
        assertEquals(listOf(0, 0), flags())
    }

    @Test
    fun cartCounterFollowsTheServersCart(): Unit = runBlocking {
        val cartsNumber = { runBlocking { products.getHome().value().cartsNumber } }
        // With no user the home's count is 0, and that is copied into the local counter.
        products.changeLocalCounterCart(cartsNumber()) // no user: none
        assertEquals(0, products.getCurrentCartCounter())

        newUser()
        products.changeLocalCounterCart(cartsNumber())
        assertEquals(0, products.getCurrentCartCounter())
        // as the app's Carting does: count up after each added line, down after each removed one
        listOf(101 to emptyList(), 5 to listOf(12, 22)).forEach { (id, options) ->
            if (products.addToCartWithOption(id, 1, options) is Results.Success) products.increaseCartCount()
        }
        // Product 5 with options 12 and 22 lands as detail 112, the type matched in the options
        // test.
        assertEquals(listOf(101, 112), products.getCart().value().carts.map { it.productDetailId })
        // Two increases after two successful adds equal the server's count.
        assertEquals(cartsNumber(), products.getCurrentCartCounter())
        if (products.removeFromCart(112) is Results.Success) products.decreaseCartCount()
        // Removing 112 and decreasing once leaves 1 on both sides.
        assertEquals(1, cartsNumber())
        assertEquals(1, products.getCurrentCartCounter())
    }
}
