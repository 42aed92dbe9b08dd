// Stand-in for the shop's server, used for local runs and tests: the shop's rules applied to the
// in-memory records (accounts and phone codes, catalogue, favourites, cart, addresses, coupons,
// orders, rates, notifications, pages). Each public-facing method serves one path of the API and
// returns the envelope's data; a refusal is thrown as Fail.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Shop {
    static final int PAGE_SIZE = 4;
    static final String CURRENCY = "SAR", IMG = "/img/";
    private static final String[][] STATUS = {{"new", "New", "جديد"}, {"in_progress", "In progress", "قيد التنفيذ"},
            {"in_shipping", "In shipping", "قيد الشحن"}, {"done", "Delivered", "تم التوصيل"}, {"cancel_order", "Cancelled", "ملغي"}};

    /** A refused request (422), a missing user (401) or an unknown path (404), with its message. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** One request as the handlers see it: language, user (or null), parameters, JSON body, {id}. */
    static final class Req {
        String lang = "en", pathId, message;
        Data.User user;
        final Map<String, String> p = new HashMap<>();
        JsonObject json;
    }

    final Data.Seed d;
    private final String base;
    private final Random random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> confirmed = new HashSet<>(), resetAllowed = new HashSet<>();
    private final Map<Integer, String> pendingPhone = new HashMap<>();
    private final Map<Integer, Set<Integer>> favourites = new HashMap<>();
    private final Map<Integer, List<Data.Line>> carts = new HashMap<>();
    private final Map<Integer, Data.Option> options = new HashMap<>();
    private final Map<Integer, Data.Group> groupOf = new HashMap<>();
    private final Map<Integer, Data.PType> types = new HashMap<>();
    private final Map<Integer, Data.Product> productOf = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private int seq = 1000;

    Shop(Data.Seed seed, String base) {
        d = seed;
        this.base = base;
        for (Data.Group g : d.groups) for (Data.Option o : g.options) { options.put(o.id, o); groupOf.put(o.id, g); }
        for (Data.Product p : d.products) for (Data.PType t : p.types) { types.put(t.id, t); productOf.put(t.id, p); }
        for (Data.Order o : d.orders) { // seeded orders name their lines by type_id and count
            o.address = copy(address(o.userId, o.addressId));
            for (Data.Line l : o.lines) { Data.PType t = types.get(l.typeId); l.id = next(); l.price = t.price; l.effective = effective(t); }
            totals(o, o.coupon);
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    private int next() { return ++seq; }

    static Fail refuse(String message) { return new Fail(422, message); }

    static String t(Req r, String en, String ar) { return "ar".equals(r.lang) && ar != null ? ar : en; }

    private static String name(Req r, Data.Named n) { return n == null ? "" : t(r, n.nameEn, n.nameAr); }

    private static Data.User need(Req r) {
        if (r.user == null) throw new Fail(401, "Unauthenticated");
        return r.user;
    }

    private static String str(Req r, String key) {
        String v = r.p.get(key);
        if (v == null || v.isBlank()) throw refuse("The " + key.replace('_', ' ') + " field is required");
        return v.trim();
    }

    private static String opt(Req r, String key) {
        String v = r.p.get(key);
        return v == null || v.isBlank() ? null : v.trim();
    }

    private static float dec(Req r, String key) {
        try { return Float.parseFloat(str(r, key)); } catch (NumberFormatException e) { throw refuse("The " + key.replace('_', ' ') + " must be a number"); }
    }

    private static int num(Req r, String key) { return (int) dec(r, key); }

    private static int pathInt(Req r) {
        try { return Integer.parseInt(r.pathId); } catch (NumberFormatException e) { throw refuse("Not found"); }
    }

    /** Values of keys like prefix[0], prefix[1] in index order. */
    private static List<Integer> indexed(Req r, String prefix) {
        TreeMap<Integer, Integer> out = new TreeMap<>();
        for (Map.Entry<String, String> e : r.p.entrySet())
            if (e.getKey().startsWith(prefix + "[") && e.getKey().endsWith("]")) {
                try {
                    out.put(Integer.parseInt(e.getKey().substring(prefix.length() + 1, e.getKey().length() - 1)),
                            (int) Float.parseFloat(e.getValue()));
                } catch (NumberFormatException x) { throw refuse("The " + prefix.replace('_', ' ') + " must be numbers"); }
            }
        return new ArrayList<>(out.values());
    }

    private static <T> T find(Collection<T> list, Predicate<T> test) {
        for (T x : list) if (test.test(x)) return x;
        return null;
    }

    private static boolean contains(String s, String q) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    static float round(double v) { return Math.round(v * 100) / 100f; }

    private static String today() { return LocalDate.now().toString(); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    private static <T> JsonArray list(Collection<T> items, Function<T, ?> view) {
        JsonArray a = new JsonArray();
        for (T x : items) a.add(json(view.apply(x)));
        return a;
    }

    /** One page of a PaginationModel; only the items on the page are passed through view. */
    private static <T> JsonObject page(Req r, List<T> items, Function<T, ?> view) {
        int page = r.p.containsKey("page") ? Math.max(1, num(r, "page")) : 1;
        int last = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<T> part = items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE));
        return obj("current_page", page, "last_page", last, "total", items.size(), "data", list(part, view));
    }

    // ---- lookups and views ---------------------------------------------------------------------

    Data.User userByToken(String token) {
        return token == null || token.isEmpty() ? null : find(d.users, u -> token.equals(u.apiToken));
    }

    private static float effective(Data.PType t) { return t.discountPrice != null ? t.discountPrice : t.price; }

    private static String image(Data.PType t) { return t.images.isEmpty() ? "" : t.images.get(0); }

    private Data.Category category(int id) { return find(d.categories, c -> c.id == id); }

    private int mainOf(int categoryId) {
        Data.Category c = category(categoryId);
        return c.parentId != 0 ? c.parentId : c.id;
    }

    private List<Data.Product> inCategory(int id) {
        return d.products.stream().filter(p -> id == 0 || p.categoryId == id || category(p.categoryId).parentId == id)
                .collect(Collectors.toList());
    }

    private Data.Product product(int id) {
        Data.Product p = find(d.products, x -> x.id == id);
        if (p == null) throw refuse("Product not found");
        return p;
    }

    private static Set<Integer> optionsOf(Data.Product p) {
        Set<Integer> out = new LinkedHashSet<>();
        for (Data.PType t : p.types) out.addAll(t.options);
        return out;
    }

    /** The first type of the product that has every chosen option (the default type for none). */
    private static Data.PType match(Data.Product p, Collection<Integer> chosen) {
        return find(p.types, t -> t.options.containsAll(chosen));
    }

    private Set<Integer> favs(Data.User u) { return favourites.computeIfAbsent(u.id, k -> new LinkedHashSet<>()); }

    private List<Data.Line> cart(Data.User u) { return carts.computeIfAbsent(u.id, k -> new ArrayList<>()); }

    private boolean inCart(Req r, int typeId) { return r.user != null && find(cart(r.user), l -> l.typeId == typeId) != null; }

    private List<Data.Rate> rates(int productId) {
        List<Data.Rate> out = d.rates.stream().filter(x -> x.productId == productId).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    private float average(int productId) {
        List<Data.Rate> rs = rates(productId);
        return rs.isEmpty() ? 0 : Math.round(rs.stream().mapToDouble(x -> x.rate).average().orElse(0) * 10) / 10f;
    }

    private List<JsonObject> attrsX(Req r, List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            Data.Option o = options.get(id);
            Data.Group g = groupOf.get(id);
            out.add(obj("attribute_id", o.id, "attribute_parent_id", g.id, "attribute_parent_name", name(r, g),
                    "attribute_name", name(r, o), "attribute_details_name", name(r, o), "color", o.color, "attribute_type", g.type));
        }
        return out;
    }

    /** Option groups holding the used options: for product details (isSelected) or the filter (nested lists). */
    private List<JsonObject> groups(Req r, Set<Integer> used, Collection<Integer> chosen, boolean filter) {
        List<JsonObject> out = new ArrayList<>();
        for (Data.Group g : d.groups) {
            List<JsonObject> opts = new ArrayList<>();
            for (Data.Option o : g.options)
                if (used.contains(o.id))
                    opts.add(filter ? obj("id", o.id, "name", name(r, o), "attribute_type", g.type, "color", o.color == null ? "" : o.color, "attributes", new JsonArray())
                            : obj("id", o.id, "name", name(r, o), "attribute_type", g.type, "color", o.color, "isSelected", chosen.contains(o.id)));
            if (!opts.isEmpty())
                out.add(filter ? obj("id", g.id, "name", name(r, g), "attribute_type", g.type, "color", "", "attributes", opts)
                        : obj("id", g.id, "name", name(r, g), "attribute_type", g.type, "attributes", opts));
        }
        return out;
    }

    private JsonObject productView(Req r, Data.Product p) {
        Data.PType t = p.types.get(0);
        return obj("id", p.id, "image_path", IMG, "image", image(t), "name", name(r, p), "price", t.price,
                "product_type_id", t.id, "price_after_discount", effective(t), "currency", CURRENCY,
                "category_name", name(r, category(p.categoryId)), "has_discount", t.discountPrice != null,
                "available", t.stock > 0, "fav", r.user != null && favs(r.user).contains(p.id) ? 1 : 0,
                "in_cart", inCart(r, t.id) ? 1 : 0, "default_attributes", attrsX(r, t.options));
    }

    private JsonArray products(Req r, Collection<Data.Product> ps) { return list(ps, p -> productView(r, p)); }

    private JsonObject categoryView(Req r, Data.Category c) {
        return obj("id", c.id, "image_path", IMG, "image", c.image, "name", name(r, c),
                "has_sub_category", d.categories.stream().anyMatch(x -> x.parentId == c.id),
                "is_main_category", c.parentId == 0, "products_number", inCategory(c.id).size());
    }

    private JsonObject details(Req r, Data.Product p, Data.PType t, Collection<Integer> chosen) {
        List<JsonObject> images = new ArrayList<>(), specs = new ArrayList<>();
        for (int i = 0; i < t.images.size(); i++) images.add(obj("id", t.id * 10 + i, "image", t.images.get(i), "image_path", IMG));
        for (int id : t.options) {
            Data.Option o = options.get(id);
            Data.Group g = groupOf.get(id);
            specs.add(obj("attribute_parent_name", name(r, g), "attribute_details_name", name(r, o), "color", o.color, "attribute_type", g.type));
        }
        JsonObject type = obj("product_type_id", t.id, "images", images, "number_of_available_products", t.stock,
                "is_show_count", t.showCount, "price", t.price, "price_after_discount", effective(t),
                "after_discount", round(t.price - effective(t)), "has_discount", t.discountPrice != null,
                "available", t.stock > 0, "attributes", attrsX(r, t.options));
        List<Data.Product> related = d.products.stream()
                .filter(x -> x.id != p.id && mainOf(x.categoryId) == mainOf(p.categoryId)).collect(Collectors.toList());
        return obj("id", p.id, "all_attributes", groups(r, optionsOf(p), chosen, false), "products_types", type,
                "name", name(r, p), "currency", CURRENCY, "fav", r.user != null && favs(r.user).contains(p.id) ? 1 : 0,
                "in_cart", inCart(r, t.id) ? 1 : 0, "details", t(r, p.detailsEn, p.detailsAr), "specifications", specs,
                "has_discount", t.discountPrice != null, "rates", average(p.id), "rates_total", rates(p.id).size(),
                "related_products", products(r, related));
    }

    private JsonObject lineView(Req r, Data.Line l) {
        Data.PType t = types.get(l.typeId);
        Data.Product p = productOf.get(l.typeId);
        List<JsonObject> details = new ArrayList<>();
        for (int id : t.options) details.add(obj("key", name(r, groupOf.get(id)), "value", name(r, options.get(id))));
        return obj("id", l.id, "product_detail_id", t.id, "product_id", p.id, "image_path", IMG, "image", image(t),
                "name", name(r, p), "number_of_available_products", t.stock, "count", l.count, "price", l.price,
                "price_after_discount", l.effective, "currency", CURRENCY, "has_discount", l.effective < l.price,
                "total", round(l.effective * l.count), "details", details, "category_name", name(r, category(p.categoryId)),
                "attributes", attrsX(r, t.options));
    }

    private static float sum(List<Data.Line> lines) {
        double s = 0;
        for (Data.Line l : lines) s += l.effective * l.count;
        return round(s);
    }

    private JsonObject cartView(Req r, Data.User u) {
        return obj("all_total", sum(cart(u)), "carts", list(cart(u), l -> lineView(r, l)));
    }

    private Data.City city(int id) {
        for (Data.Country c : d.countries) for (Data.City x : c.cities) if (x.id == id) return x;
        return null;
    }

    /** The app sends the city as the user typed it: a city's id or its name. A name no city holds
     *  becomes a new city of the address's country (the default one if the code matches none). */
    private Data.City city(String idOrName, String countryCode) {
        for (Data.Country c : d.countries) for (Data.City x : c.cities)
            if (idOrName.equals(String.valueOf(x.id)) || idOrName.equalsIgnoreCase(x.nameEn) || idOrName.equals(x.nameAr)) return x;
        Data.Country country = find(d.countries, c -> c.countryCode.equals(countryCode));
        if (country == null) country = find(d.countries, c -> c.isDefault == 1);
        Data.City city = new Data.City();
        city.id = next();
        city.nameEn = city.nameAr = idOrName;
        country.cities.add(city);
        return city;
    }

    private Data.Region region(int id) { return find(d.regions, x -> x.id == id); }

    private JsonObject addressView(Req r, Data.Address a) {
        return obj("id", a.id, "country_code", a.countryCode, "phone", a.phone, "street_name", a.streetName,
                "building_number", a.buildingNumber, "trade_mark", a.tradeMark, "region_id", a.regionId,
                "region_name", name(r, region(a.regionId)), "city_id", String.valueOf(a.cityId),
                "city_name", name(r, city(a.cityId)), "default_address", a.defaultAddress);
    }

    private static JsonObject userView(Data.User u) {
        return obj("id", u.id, "country_code", u.countryCode, "phone", u.phone, "name", u.name,
                "email", u.email == null ? "" : u.email, "active", u.active, "api_token", u.apiToken, "language", u.language);
    }

    private static String statusText(Req r, String s) {
        for (String[] x : STATUS) if (x[0].equals(s)) return t(r, x[1], x[2]);
        return s;
    }

    private JsonObject orderView(Req r, Data.Order o) {
        return obj("id", o.id, "payment_method", name(r, find(d.paymentMethods, m -> m.id == o.paymentMethod)),
                "status", statusText(r, o.status), "order_date", o.date, "status_id", o.status, "has_rated", o.rated,
                "delivered", "done".equals(o.status) ? 1 : 0);
    }

    private JsonObject orderDetailsView(Req r, Data.Order o) {
        JsonObject j = orderView(r, o);
        j.remove("has_rated");
        j.add("address", addressView(r, o.address));
        j.add("orders", list(o.lines, l -> lineView(r, l)));
        j.add("coupon", json(o.couponPercent));
        j.add("products_total", json(o.productsTotal));
        j.add("total", json(round(o.productsTotal + o.shipping - o.discount)));
        j.add("shipping_cost", json(o.shipping));
        j.add("total_after_coupon", json(o.coupon == null ? null : o.discount));
        return j;
    }

    private static JsonObject idName(Req r, Data.Named n, Float shippingCost) {
        return obj("id", n.id, "name", name(r, n), "shipping_cost", shippingCost);
    }

    // ---- accounts and phone codes --------------------------------------------------------------

    private static String key(String countryCode, String phone) { return countryCode + "|" + phone; }

    private static String phoneKey(Req r) {
        String phone = str(r, "phone");
        if (!phone.matches("\\+?[0-9]{5,15}")) throw refuse("The phone number is not valid");
        return key(str(r, "country_code"), phone);
    }

    private Data.User byPhone(String key) { return find(d.users, u -> key(u.countryCode, u.phone).equals(key)); }

    private void sendCode(Req r, String key) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(key, code);
        System.out.println("[shop server] code for " + key.replace('|', ' ') + ": " + code);
        r.message = t(r, "A code was sent to your phone", "تم إرسال الكود إلى هاتفك");
    }

    private void checkCode(String key, String code) {
        if (code == null || !code.trim().equals(codes.get(key))) throw refuse("The code is not correct");
    }

    String lastCode(String countryCode, String phone) { return codes.get(key(countryCode, phone)); }

    private static String password(Req r) {
        String p = str(r, "password");
        if (p.length() < 5) throw refuse("The password must be at least 5 characters");
        if (!p.equals(r.p.get("password_confirmation"))) throw refuse("The password confirmation does not match");
        return p;
    }

    private static String email(Req r, boolean required) {
        String e = required ? str(r, "email") : opt(r, "email");
        if (e != null && !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw refuse("The email is not valid");
        return e == null ? "" : e;
    }

    private Data.User registered(Req r) {
        Data.User u = byPhone(phoneKey(r));
        if (u == null) throw refuse("This phone number is not registered");
        return u;
    }

    JsonElement checkPhone(Req r) {
        String k = phoneKey(r);
        if (byPhone(k) != null) throw refuse("This phone number is already registered");
        confirmed.remove(k);
        sendCode(r, k);
        return new JsonObject();
    }

    JsonElement confirmPhone(Req r) {
        String k = phoneKey(r);
        checkCode(k, opt(r, "code"));
        confirmed.add(k);
        r.message = t(r, "Your phone number is confirmed", "تم تأكيد رقم الهاتف");
        return new JsonObject();
    }

    JsonElement resendCode(Req r) {
        String k = phoneKey(r);
        if (!codes.containsKey(k)) throw refuse("No code was asked for this phone number");
        sendCode(r, k);
        return new JsonObject();
    }

    JsonElement register(Req r) {
        String k = phoneKey(r);
        if (byPhone(k) != null) throw refuse("This phone number is already registered");
        if (!confirmed.contains(k)) throw refuse("Confirm your phone number first");
        Data.User u = new Data.User();
        u.name = str(r, "name");
        u.email = email(r, false);
        u.password = password(r);
        u.id = next();
        u.countryCode = str(r, "country_code");
        u.phone = str(r, "phone");
        u.apiToken = UUID.randomUUID().toString();
        u.language = r.lang;
        u.deviceToken = opt(r, "device_token");
        d.users.add(u);
        confirmed.remove(k);
        r.message = t(r, "Your account was created", "تم إنشاء حسابك");
        return userView(u);
    }

    JsonElement login(Req r) {
        Data.User u = byPhone(phoneKey(r));
        if (u == null || !u.password.equals(r.p.get("password")))
            throw refuse("The phone number or the password is not correct");
        u.deviceToken = opt(r, "device_token");
        u.language = r.lang;
        r.message = t(r, "Welcome back", "مرحبا بعودتك");
        return userView(u);
    }

    JsonElement forgetPassword(Req r) {
        String k = phoneKey(r);
        registered(r);
        resetAllowed.remove(k);
        sendCode(r, k);
        return new JsonObject();
    }

    JsonElement confirmResetCode(Req r) {
        String k = phoneKey(r);
        registered(r);
        checkCode(k, opt(r, "reset_code"));
        resetAllowed.add(k);
        r.message = t(r, "The code is correct", "الكود صحيح");
        return new JsonObject();
    }

    JsonElement resendResetCode(Req r) {
        String k = phoneKey(r);
        registered(r);
        sendCode(r, k);
        return new JsonObject();
    }

    JsonElement resetPassword(Req r) {
        String k = phoneKey(r);
        Data.User u = registered(r);
        if (!resetAllowed.contains(k)) throw refuse("Confirm the code sent to your phone first");
        u.password = password(r);
        resetAllowed.remove(k);
        r.message = t(r, "Your password was changed", "تم تغيير كلمة المرور");
        return new JsonObject();
    }

    JsonElement sendCodeChangePhone(Req r) {
        Data.User u = need(r);
        String k = phoneKey(r);
        if (byPhone(k) != null) throw refuse("This phone number is already registered");
        pendingPhone.put(u.id, k);
        sendCode(r, k);
        return new JsonObject();
    }

    JsonElement changePhone(Req r) {
        Data.User u = need(r);
        String k = phoneKey(r);
        if (!k.equals(pendingPhone.get(u.id))) throw refuse("Ask for a code for this phone number first");
        checkCode(k, opt(r, "code"));
        u.countryCode = str(r, "country_code");
        u.phone = str(r, "phone");
        pendingPhone.remove(u.id);
        r.message = t(r, "Your phone number was changed", "تم تغيير رقم الهاتف");
        return userView(u);
    }

    JsonElement editProfile(Req r) {
        Data.User u = need(r);
        String name = str(r, "name"), email = email(r, true);
        u.name = name;
        u.email = email;
        r.message = t(r, "Your profile was updated", "تم تحديث بياناتك");
        return userView(u);
    }

    JsonElement changePassword(Req r) {
        Data.User u = need(r);
        if (!u.password.equals(r.p.get("old_password"))) throw refuse("The old password is not correct");
        u.password = password(r);
        r.message = t(r, "Your password was changed", "تم تغيير كلمة المرور");
        return new JsonObject();
    }

    // ---- countries, pages, contact -------------------------------------------------------------

    JsonElement countries(Req r) {
        return list(d.countries, c -> obj("id", c.id, "name", name(r, c), "country_code", c.countryCode, "default", c.isDefault));
    }

    JsonElement cities(Req r) {
        int id = pathInt(r);
        Data.Country c = find(d.countries, x -> x.id == id);
        if (c == null) throw refuse("Country not found");
        return list(c.cities, x -> idName(r, x, null));
    }

    JsonElement regions(Req r) { return list(d.regions, x -> idName(r, x, x.shippingCost)); }

    JsonElement accountTypes(Req r) { return list(d.accountTypes, x -> idName(r, x, null)); }

    JsonElement applications(Req r) { return list(d.applications, x -> idName(r, x, null)); }

    JsonElement page(Req r) {
        Data.Page p = find(d.pages, x -> String.valueOf(x.id).equals(r.pathId) || r.pathId.equals(x.key));
        if (p == null) throw refuse("Page not found");
        return new JsonPrimitive(t(r, p.contentEn, p.contentAr));
    }

    JsonElement faq(Req r) {
        return list(d.faq, f -> obj("question", t(r, f.questionEn, f.questionAr), "answer", t(r, f.answerEn, f.answerAr)));
    }

    JsonElement contact(Req r) {
        return obj("phone", d.contact.phone, "whatsapp_number", d.contact.whatsappNumber, "instagram_link", d.contact.instagramLink);
    }

    JsonElement contactForm(Req r) {
        JsonObject m = obj("name", str(r, "name"), "email", email(r, true), "country_code", str(r, "country_code"),
                "phone", str(r, "phone"), "message", str(r, "message"));
        messages.add(m);
        System.out.println("[shop server] message: " + m);
        r.message = t(r, "Your message was sent", "تم إرسال رسالتك");
        return new JsonObject();
    }

    // ---- catalogue -----------------------------------------------------------------------------

    private static boolean offer(Data.Product p) { return p.types.get(0).discountPrice != null; }

    JsonElement home(Req r) {
        List<Data.Category> main = d.categories.stream().filter(c -> c.parentId == 0).collect(Collectors.toList());
        return obj("carts_number", r.user == null ? null : cart(r.user).size(),
                "sliders", list(d.sliders, s -> obj("id", s.id, "image_path", IMG, "image", s.image, "link_type", s.linkType,
                        "category_id", s.categoryId, "product_id", s.productId, "link", s.link)),
                "categories", list(main, c -> categoryView(r, c)),
                "new_products", products(r, d.products.stream().filter(p -> p.isNew).collect(Collectors.toList())),
                "best_seller_products", products(r, d.products.stream().filter(p -> p.bestSeller).collect(Collectors.toList())),
                "best_offer_products", products(r, d.products.stream().filter(Shop::offer).collect(Collectors.toList())));
    }

    JsonElement categories(Req r) {
        return page(r, d.categories.stream().filter(c -> c.parentId == 0).collect(Collectors.toList()), c -> categoryView(r, c));
    }

    JsonElement subCategories(Req r) {
        int id = pathInt(r);
        if (category(id) == null) throw refuse("Category not found");
        return page(r, d.categories.stream().filter(c -> c.parentId == id).collect(Collectors.toList()), c -> categoryView(r, c));
    }

    JsonElement filterData(Req r) {
        int id = pathInt(r);
        if (id != 0 && category(id) == null) throw refuse("Category not found");
        Set<Integer> used = new HashSet<>();
        float min = Float.MAX_VALUE, max = 0;
        for (Data.Product p : inCategory(id))
            for (Data.PType t : p.types) {
                used.addAll(t.options);
                min = Math.min(min, effective(t));
                max = Math.max(max, effective(t));
            }
        JsonObject prices = null;
        if (max > 0) { // the app's slider needs from and to on its step (range)
            float from = (float) Math.floor(min / 10) * 10, to = (float) Math.ceil(max / 10) * 10;
            prices = obj("from", from, "to", to > from ? to : from + 10, "range", 10);
        }
        return obj("filter_prices", prices, "all_filters", groups(r, used, Set.of(), true));
    }

    JsonElement allProducts(Req r) {
        int cat = r.p.containsKey("category_id") ? num(r, "category_id") : 0;
        if (cat != 0 && category(cat) == null) throw refuse("Category not found");
        List<Data.Product> ps = inCategory(cat);
        String type = opt(r, "type");
        if (type != null) {
            Predicate<Data.Product> keep = switch (type) {
                case "new_products" -> p -> p.isNew;
                case "best_seller_products" -> p -> p.bestSeller;
                case "best_offer_products" -> Shop::offer;
                default -> throw refuse("Unknown list type " + type);
            };
            ps.removeIf(keep.negate());
        }
        String name = opt(r, "name");
        if (name != null) ps.removeIf(p -> !contains(p.nameEn, name) && !contains(p.nameAr, name));
        Map<Integer, Set<Integer>> chosen = new HashMap<>(); // group id -> chosen options: any within a group, all groups
        for (int id : indexed(r, "attributes_filter")) {
            if (!groupOf.containsKey(id)) throw refuse("Unknown attribute " + id);
            chosen.computeIfAbsent(groupOf.get(id).id, k -> new HashSet<>()).add(id);
        }
        ps.removeIf(p -> chosen.values().stream().anyMatch(s -> Collections.disjoint(s, optionsOf(p))));
        if (r.p.containsKey("filter_prices[from]") || r.p.containsKey("filter_prices[to]")) {
            float from = r.p.containsKey("filter_prices[from]") ? dec(r, "filter_prices[from]") : 0;
            float to = r.p.containsKey("filter_prices[to]") ? dec(r, "filter_prices[to]") : Float.MAX_VALUE;
            ps.removeIf(p -> p.types.stream().noneMatch(t -> effective(t) >= from && effective(t) <= to));
        }
        String order = opt(r, "order");
        if (order != null) {
            Comparator<Data.Product> sort = switch (order) {
                case "highest_rate" -> Comparator.comparingDouble(p -> -average(p.id));
                case "new_arrived" -> Comparator.comparingInt(p -> -p.id);
                case "highest_price" -> Comparator.comparingDouble(p -> -effective(p.types.get(0)));
                case "lowest_price" -> Comparator.comparingDouble(p -> effective(p.types.get(0)));
                default -> throw refuse("Unknown sort order " + order);
            };
            ps.sort(sort);
        }
        return page(r, ps, p -> productView(r, p));
    }

    JsonElement productDetails(Req r) {
        Data.Product p = product(pathInt(r));
        return details(r, p, p.types.get(0), Set.of());
    }

    JsonElement productTypeDetails(Req r) {
        Data.Product p = product(num(r, "product_id"));
        Set<Integer> own = optionsOf(p);
        Map<Integer, Integer> perGroup = new LinkedHashMap<>(); // the last choice in a group wins
        for (int id : indexed(r, "attribute_id")) if (own.contains(id)) perGroup.put(groupOf.get(id).id, id);
        Data.PType t = match(p, perGroup.values());
        if (t == null) throw refuse("This choice is not available");
        return details(r, p, t, perGroup.values());
    }

    JsonElement productRates(Req r) {
        Data.Product p = product(pathInt(r));
        return list(rates(p.id), x -> obj("id", x.id, "rate", x.rate, "comment", x.comment, "created_at_update", x.date, "username", x.username));
    }

    JsonElement search(Req r) {
        String q = str(r, "name");
        JsonArray out = list(d.categories.stream().filter(c -> contains(c.nameEn, q) || contains(c.nameAr, q)).collect(Collectors.toList()),
                c -> obj("id", c.id, "type", "category", "name", name(r, c)));
        out.addAll(list(d.products.stream().filter(p -> contains(p.nameEn, q) || contains(p.nameAr, q)).collect(Collectors.toList()),
                p -> obj("id", p.id, "type", "product", "name", name(r, p))));
        return out;
    }

    // ---- favourites and cart -------------------------------------------------------------------

    JsonElement toggleFavourite(Req r) {
        Data.User u = need(r);
        Data.Product p = product(num(r, "product_id"));
        boolean added = favs(u).add(p.id);
        if (!added) favs(u).remove(p.id);
        r.message = added ? t(r, "Added to your favourites", "تمت الإضافة إلى المفضلة") : t(r, "Removed from your favourites", "تم الحذف من المفضلة");
        return obj("fav", added ? 1 : 0);
    }

    JsonElement favourites(Req r) {
        Data.User u = need(r);
        return page(r, new ArrayList<>(favs(u)), id -> productView(r, product(id)));
    }

    /** product_id is a product type id, or a product id whose type is picked by all_attributes (JSON form). */
    JsonElement addToCart(Req r) {
        Data.User u = need(r);
        int id = num(r, "product_id"), count = r.p.containsKey("count") ? num(r, "count") : 1;
        if (count < 1) throw refuse("The quantity must be at least 1");
        Data.PType t = types.get(id);
        if (t == null) {
            List<Integer> chosen = new ArrayList<>();
            if (r.json != null && r.json.has("all_attributes"))
                for (JsonElement e : r.json.getAsJsonArray("all_attributes")) chosen.add(e.getAsInt());
            t = match(product(id), chosen);
            if (t == null) throw refuse("This choice is not available");
        }
        int typeId = t.id;
        Data.Line l = find(cart(u), x -> x.typeId == typeId);
        int total = (l == null ? 0 : l.count) + count;
        if (t.stock == 0) throw refuse("This product is out of stock");
        if (total > t.stock) throw refuse("Only " + t.stock + " pieces are available");
        if (l == null) {
            l = new Data.Line();
            l.id = next();
            l.typeId = t.id;
            l.price = t.price;
            l.effective = effective(t);
            cart(u).add(l);
        }
        l.count = total;
        r.message = t(r, "Added to your cart", "تمت الإضافة إلى السلة");
        return cartView(r, u);
    }

    JsonElement removeFromCart(Req r) {
        Data.User u = need(r);
        int typeId = num(r, "product_detail_id");
        if (!cart(u).removeIf(l -> l.typeId == typeId)) throw refuse("This product is not in your cart");
        r.message = t(r, "Removed from your cart", "تم الحذف من السلة");
        return cartView(r, u);
    }

    JsonElement changeCount(Req r) {
        Data.User u = need(r);
        int id = num(r, "cart_id"), count = num(r, "count");
        Data.Line l = find(cart(u), x -> x.id == id);
        if (l == null) throw refuse("This product is not in your cart");
        if (count < 1) throw refuse("The quantity can't be less than 1");
        int stock = types.get(l.typeId).stock;
        if (count > stock) throw refuse("Only " + stock + " pieces are available");
        l.count = count;
        return cartView(r, u);
    }

    JsonElement getCart(Req r) { return cartView(r, need(r)); }

    // ---- addresses -----------------------------------------------------------------------------

    private List<Data.Address> addresses(Data.User u) {
        return d.addresses.stream().filter(a -> a.userId == u.id).collect(Collectors.toList());
    }

    private Data.Address address(int userId, int id) { return find(d.addresses, a -> a.userId == userId && a.id == id); }

    private Data.Address owned(Req r, String key) {
        Data.Address a = address(need(r).id, num(r, key));
        if (a == null) throw refuse("Address not found");
        return a;
    }

    private static Data.Address copy(Data.Address a) {
        Data.Address c = new Data.Address();
        c.id = a.id; c.userId = a.userId; c.regionId = a.regionId; c.cityId = a.cityId; c.defaultAddress = a.defaultAddress;
        c.countryCode = a.countryCode; c.phone = a.phone; c.streetName = a.streetName; c.buildingNumber = a.buildingNumber; c.tradeMark = a.tradeMark;
        return c;
    }

    private void fill(Req r, Data.Address a) {
        int regionId = num(r, "region_id");
        String cityName = str(r, "city_id");
        if (region(regionId) == null) throw refuse("Choose a region");
        String street = str(r, "street_name"), building = str(r, "building_number"), code = str(r, "country_code"), phone = str(r, "phone");
        Data.City city = city(cityName, code);
        a.regionId = regionId; a.cityId = city.id; a.streetName = street; a.buildingNumber = building;
        a.tradeMark = opt(r, "trade_mark"); a.countryCode = code; a.phone = phone;
    }

    JsonElement hasAddress(Req r) { return obj("has_addresses", !addresses(need(r)).isEmpty()); }

    JsonElement listAddresses(Req r) { return page(r, addresses(need(r)), a -> addressView(r, a)); }

    JsonElement addAddress(Req r) {
        Data.User u = need(r);
        Data.Address a = new Data.Address();
        fill(r, a);
        a.id = next();
        a.userId = u.id;
        a.defaultAddress = addresses(u).isEmpty() ? 1 : 0;
        d.addresses.add(a);
        r.message = t(r, "The address was added", "تمت إضافة العنوان");
        return addressView(r, a);
    }

    JsonElement editAddress(Req r) {
        Data.Address a = owned(r, "address_id");
        fill(r, a);
        r.message = t(r, "The address was saved", "تم حفظ العنوان");
        return addressView(r, a);
    }

    JsonElement deleteAddress(Req r) {
        Data.Address a = owned(r, "address_id");
        d.addresses.remove(a);
        if (a.defaultAddress == 1) addresses(r.user).stream().findFirst().ifPresent(x -> x.defaultAddress = 1);
        r.message = t(r, "The address was deleted", "تم حذف العنوان");
        return new JsonObject();
    }

    JsonElement toggleDefault(Req r) {
        Data.Address a = owned(r, "address_id");
        int v = num(r, "default_address");
        if (v != 0 && v != 1) throw refuse("The default address must be 0 or 1");
        if (v == 1) for (Data.Address x : addresses(r.user)) x.defaultAddress = 0;
        a.defaultAddress = v;
        r.message = t(r, "The address was saved", "تم حفظ العنوان");
        return addressView(r, a);
    }

    // ---- coupons, payment, orders --------------------------------------------------------------

    private Data.Coupon coupon(String code) {
        if (code == null || code.isBlank()) return null;
        Data.Coupon c = find(d.coupons, x -> x.code.equalsIgnoreCase(code.trim()));
        if (c == null) throw refuse("This coupon is not valid");
        if (c.expired) throw refuse("This coupon has expired");
        return c;
    }

    private static float discount(Data.Coupon c, float total) { return c == null ? 0 : round(total * c.percent / 100); }

    private List<Data.Line> fullCart(Data.User u) {
        if (cart(u).isEmpty()) throw refuse("Your cart is empty");
        return cart(u);
    }

    /** total_after_coupon is the amount the coupon takes off: the app subtracts it from total plus shipping. */
    JsonElement addCoupon(Req r) {
        float total = sum(fullCart(need(r)));
        Data.Coupon c = coupon(str(r, "coupon"));
        r.message = t(r, "The coupon was applied", "تم تطبيق الكوبون");
        return obj("total", total, "total_after_coupon", discount(c, total));
    }

    JsonElement paymentSummary(Req r) {
        Data.User u = need(r);
        Data.Address a = owned(r, "address_id");
        float total = sum(fullCart(u));
        Data.Coupon c = coupon(opt(r, "coupon"));
        return obj("total", total, "shipping_cost", region(a.regionId).shippingCost, "total_after_coupon", c == null ? null : discount(c, total));
    }

    JsonElement paymentMethods(Req r) {
        return list(d.paymentMethods, m -> obj("id", m.id, "name", name(r, m), "status", m.status, "type", m.type, "icon", m.icon, "image_path", IMG));
    }

    private void totals(Data.Order o, String code) {
        Data.Coupon c = coupon(code);
        o.coupon = c == null ? null : c.code;
        o.couponPercent = c == null ? null : c.percent;
        o.productsTotal = sum(o.lines);
        o.shipping = region(o.address.regionId).shippingCost;
        o.discount = discount(c, o.productsTotal);
    }

    private void notify(Req r, Data.User u, Data.Order o, String en, String ar) {
        Data.Notification n = new Data.Notification();
        n.id = next();
        n.type = 3;
        n.notifiableId = o.id;
        n.userId = u.id;
        n.title = t(r, "Order #", "الطلب رقم ") + o.id;
        n.message = t(r, en, ar);
        n.date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        d.notifications.add(n);
    }

    JsonElement addOrder(Req r) {
        Data.User u = need(r);
        Data.Address a = owned(r, "address_id");
        int methodId = num(r, "payment_method");
        Data.PaymentMethod m = find(d.paymentMethods, x -> x.id == methodId && x.status == 1);
        if (m == null) throw refuse("Choose a payment method");
        List<Data.Line> lines = fullCart(u);
        for (Data.Line l : lines) {
            Data.PType t = types.get(l.typeId);
            if (l.count > t.stock) throw refuse("Only " + t.stock + " pieces of " + name(r, productOf.get(t.id)) + " are available");
        }
        Data.Order o = new Data.Order();
        o.userId = u.id;
        o.addressId = a.id;
        o.address = copy(a);
        o.paymentMethod = m.id;
        o.status = "new";
        o.date = today();
        o.lines.addAll(lines);
        totals(o, opt(r, "coupon"));
        o.id = next();
        for (Data.Line l : lines) types.get(l.typeId).stock -= l.count;
        lines.clear();
        d.orders.add(o);
        notify(r, u, o, "Your order was placed", "تم استلام طلبك");
        r.message = t(r, "Your order was placed", "تم استلام طلبك");
        return obj("payment_url", "online".equals(m.type) ? base + "/pay/" + o.id : null);
    }

    private Data.Order order(Req r, int id) {
        Data.User u = need(r);
        Data.Order o = find(d.orders, x -> x.id == id && x.userId == u.id);
        if (o == null) throw refuse("Order not found");
        return o;
    }

    JsonElement orders(Req r) {
        Data.User u = need(r);
        List<Data.Order> mine = d.orders.stream().filter(o -> o.userId == u.id).collect(Collectors.toList());
        Collections.reverse(mine);
        return page(r, mine, o -> orderView(r, o));
    }

    JsonElement orderDetails(Req r) { return orderDetailsView(r, order(r, pathInt(r))); }

    JsonElement cancelOrder(Req r) {
        Data.Order o = order(r, num(r, "order_id"));
        if (!"new".equals(o.status) && !"in_progress".equals(o.status)) throw refuse("This order can no longer be cancelled");
        o.status = "cancel_order";
        for (Data.Line l : o.lines) types.get(l.typeId).stock += l.count;
        notify(r, r.user, o, "Your order was cancelled", "تم إلغاء طلبك");
        r.message = t(r, "Your order was cancelled", "تم إلغاء طلبك");
        return orderView(r, o);
    }

    /** Rates every product of a delivered order once. */
    JsonElement rateProduct(Req r) {
        Data.Order o = order(r, num(r, "order_id"));
        if (!"done".equals(o.status)) throw refuse("You can rate an order once it is delivered");
        if (o.rated) throw refuse("You have already rated this order");
        float rate = dec(r, "rate");
        if (rate < 1 || rate > 5) throw refuse("Choose a rating from 1 to 5");
        Set<Integer> rated = new HashSet<>();
        for (Data.Line l : o.lines) {
            int productId = productOf.get(l.typeId).id;
            if (!rated.add(productId)) continue;
            Data.Rate x = new Data.Rate();
            x.id = next();
            x.productId = productId;
            x.rate = rate;
            x.comment = r.p.getOrDefault("comment", "").trim();
            x.username = r.user.name;
            x.date = today();
            d.rates.add(x);
        }
        o.rated = true;
        r.message = t(r, "Thank you for your rating", "شكرا لتقييمك");
        return new JsonObject();
    }

    /** Newest first; the notifications on the page served are marked seen afterwards. */
    JsonElement notifications(Req r) {
        Data.User u = need(r);
        List<Data.Notification> mine = d.notifications.stream().filter(n -> n.userId == u.id).collect(Collectors.toList());
        Collections.reverse(mine);
        return page(r, mine, n -> {
            JsonObject j = obj("id", n.id, "type", n.type, "notifiable_id", n.notifiableId, "title", n.title,
                    "message", n.message, "seen", n.seen, "user_id", n.userId, "date", n.date);
            n.seen = 1;
            return j;
        });
    }

    // ---- hooks for the payment page and tests --------------------------------------------------

    /** Whether the order was paid, or null when there is no such order. */
    Boolean paid(int orderId) {
        Data.Order o = find(d.orders, x -> x.id == orderId);
        return o == null ? null : o.paid;
    }

    void markPaid(int orderId) {
        Data.Order o = find(d.orders, x -> x.id == orderId);
        if (o == null) throw new IllegalArgumentException("No order " + orderId);
        o.paid = true;
    }
}
