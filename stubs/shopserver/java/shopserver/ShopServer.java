// Stand-in for the shop's server, used for local runs and tests: an HTTP server on 127.0.0.1 that
// serves the shop's API under /api/ (every reply in the Calling envelope), the online payment page
// under /pay/ and placeholder pictures under /img/, from in-memory records seeded by seed.json.
// Start it with ShopServer.start(port) (0 = any free port) or main (system property shop.port).
package shopserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Shop shop;
    private final Map<String, Function<Shop.Req, JsonElement>> routes = new HashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private byte[] png;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Data.Seed seed;
        try (Reader in = new InputStreamReader(ShopServer.class.getResourceAsStream("/shopserver/seed.json"), UTF_8)) {
            seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(in, Data.Seed.class);
        }
        shop = new Shop(seed, "http://127.0.0.1:" + port());
        Shop s = shop;
        // accounts
        on("POST login", s::login); on("POST register", s::register); on("POST check-phone", s::checkPhone);
        on("POST confirm-phone", s::confirmPhone); on("POST resend-code", s::resendCode);
        on("POST forget-password", s::forgetPassword); on("POST confirm-reset-password-code", s::confirmResetCode);
        on("POST resend-code-forget-password", s::resendResetCode); on("POST reset-password", s::resetPassword);
        on("POST send-code-change-phone", s::sendCodeChangePhone); on("POST change-phone", s::changePhone);
        on("POST edit-profile", s::editProfile); on("POST change-password", s::changePassword);
        // catalogue
        on("GET home", s::home); on("GET categories", s::categories); on("GET sub-categories/*", s::subCategories);
        on("GET filter-Data/*", s::filterData); on("GET all-products", s::allProducts);
        on("GET product-details/*", s::productDetails); on("GET get-product-type-details", s::productTypeDetails);
        on("GET all-products-rates/*", s::productRates); on("POST rate-product", s::rateProduct);
        on("GET home-search", s::search);
        // favourites, cart, addresses, orders, notifications
        on("POST toggle-product-to-favorite", s::toggleFavourite); on("GET my-favorites", s::favourites);
        on("POST add-to-cart", s::addToCart); on("POST remove-from-cart", s::removeFromCart);
        on("POST increase-product-count-in-cart", s::changeCount); on("GET get-carts", s::getCart);
        on("GET complete-the-purchase", s::hasAddress); on("GET get-addresses", s::listAddresses);
        on("POST add-address", s::addAddress); on("POST edit-address", s::editAddress);
        on("POST delete-address", s::deleteAddress); on("POST toggle-default-address", s::toggleDefault);
        on("POST add-coupon", s::addCoupon); on("GET payment-methods", s::paymentMethods);
        on("POST payment-summary", s::paymentSummary); on("POST add-order", s::addOrder);
        on("GET all-orders", s::orders); on("GET order-details/*", s::orderDetails); on("POST cancel-order", s::cancelOrder);
        on("GET list-notifications", s::notifications);
        // countries, pages, contact
        on("GET get-countries", s::countries); on("GET get-cities/*", s::cities); on("GET get-regions", s::regions);
        on("GET get-accounts-type", s::accountTypes); on("GET get-application", s::applications);
        on("GET get-page/*", s::page); on("GET questions", s::faq); on("GET contact-us", s::contact);
        on("POST contact-us-form", s::contactForm);

        http.createContext("/api/", this::api);
        http.createContext("/pay/", this::pay);
        http.createContext("/img/", this::image);
        http.setExecutor(pool);
        http.start();
    }

    private void on(String route, Function<Shop.Req, JsonElement> handler) { routes.put(route, handler); }

    /** Starts on 127.0.0.1 and the given port (0 = any free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last phone code generated for that phone (null if none); codes are printed on stdout too. */
    public String lastCode(String countryCode, String phone) {
        synchronized (shop) { return shop.lastCode(countryCode, phone); }
    }

    /** Makes the payment page of this order answer paid. */
    public void markOrderPaid(int orderId) {
        synchronized (shop) { shop.markPaid(orderId); }
    }

    /** Makes the next request of this route (as "GET all-orders") for this page (1 when it names none) fail. */
    public void failNext(String route, int page) { failing.add(route + " page " + page); }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(Integer.getInteger("shop.port", 8080));
        System.out.println("Shop server stand-in listening on http://127.0.0.1:" + server.port() + "/api/");
        Thread.currentThread().join();
    }

    // ---- /api/: route, run, wrap in the envelope -----------------------------------------------

    private void api(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement data = JsonNull.INSTANCE;
        String message;
        Shop.Req r = new Shop.Req();
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length()), method = ex.getRequestMethod();
            Function<Shop.Req, JsonElement> handler = routes.get(method + " " + path);
            int slash = path.lastIndexOf('/');
            if (handler == null && slash > 0) {
                handler = routes.get(method + " " + path.substring(0, slash) + "/*");
                r.pathId = path.substring(slash + 1);
            }
            if (handler == null) throw new Shop.Fail(404, "Not found: " + method + " /api/" + path);
            read(ex, r);
            if (failing.remove(method + " " + path + " page " + r.p.getOrDefault("page", "1"))) throw new Shop.Fail(500, "Server error");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (shop) {
                r.user = shop.userByToken(auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "").trim());
                data = handler.apply(r);
            }
            message = r.message != null ? r.message : Shop.t(r, "Done", "تم");
        } catch (Shop.Fail f) {
            status = f.status;
            message = f.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            message = "Server error: " + e;
            e.printStackTrace();
        }
        JsonObject body = Shop.obj("mainCode", status == 200 ? 1 : 0, "code", status, "data", status == 200 ? data : null,
                "message", message, "error", status == 200 ? "" : message);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    /** Query, then the body: a JSON object (its plain values also become parameters) or a form. */
    private static void read(HttpExchange ex, Shop.Req r) throws IOException {
        String lang = ex.getRequestHeaders().getFirst("Accept-Language");
        r.lang = lang != null && lang.trim().startsWith("ar") ? "ar" : "en";
        form(ex.getRequestURI().getRawQuery(), r.p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            r.json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet())
                if (e.getValue().isJsonPrimitive()) r.p.put(e.getKey(), e.getValue().getAsString());
        } else {
            form(body, r.p);
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- /pay/<orderId> redirects to /pay/result?success=0|1 (1 only after markOrderPaid) ------

    private void pay(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring("/pay/".length());
        String head = "", html;
        int status = 200;
        if (rest.equals("result")) {
            Map<String, String> q = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            html = "<p>" + ("1".equals(q.get("success")) ? "Payment completed" : "Payment not completed") + "</p>";
        } else {
            Boolean paid = null;
            if (rest.matches("\\d{1,9}")) synchronized (shop) { paid = shop.paid(Integer.parseInt(rest)); }
            if (paid == null) {
                status = 404;
                html = "<p>No such order</p>";
            } else {
                String to = "/pay/result?success=" + (paid ? 1 : 0) + "&amp;order_id=" + rest;
                head = "<meta http-equiv=\"refresh\" content=\"0;url=" + to + "\">";
                html = "<p>Payment of order #" + rest + "</p><p><a href=\"" + to + "\">Continue</a></p>";
            }
        }
        html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title>" + head + "</head><body>" + html + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    // ---- /img/<any>: a one-pixel grey PNG -------------------------------------------------------

    private void image(HttpExchange ex) throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, 0xCCCCCC);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        send(ex, 200, "image/png", png);
    }
}
