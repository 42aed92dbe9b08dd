// Stand-in for the shop's server, used for local runs and tests: the records it keeps in memory,
// read from seed.json (snake_case keys) and grown by the requests it serves.
package shopserver;

import java.util.ArrayList;
import java.util.List;

final class Data {
    static class Named { int id; String nameEn, nameAr; }
    static class City extends Named { }
    static class Country extends Named { String countryCode; int isDefault; List<City> cities = new ArrayList<>(); }
    static class Region extends Named { float shippingCost; }
    static class Category extends Named { int parentId; String image; }
    static class Option extends Named { String color; }
    static class Group extends Named { String type; List<Option> options = new ArrayList<>(); }
    static class PType { int id; List<Integer> options = new ArrayList<>(); float price; Float discountPrice; int stock; Boolean showCount; List<String> images = new ArrayList<>(); }
    static class Product extends Named { int categoryId; String detailsEn, detailsAr; boolean isNew, bestSeller; List<PType> types = new ArrayList<>(); }
    static class Slider { int id; String image, linkType, link; Integer categoryId, productId; }
    static class Page { int id; String key, contentEn, contentAr; }
    static class Faq { String questionEn, questionAr, answerEn, answerAr; }
    static class Contact { String phone, whatsappNumber, instagramLink; }
    static class PaymentMethod extends Named { String type, icon; int status; }
    static class Coupon { String code; float percent; boolean expired; }
    static class User { int id; String countryCode, phone, name, email, password, apiToken, language, deviceToken; int active = 1; }
    static class Address { int id, userId, regionId, cityId, defaultAddress; String countryCode, phone, streetName, buildingNumber, tradeMark; }
    static class Line { int id, typeId, count; float price, effective; }
    static class Order {
        int id, userId, addressId, paymentMethod; String status, date, coupon; boolean rated, paid;
        Address address; List<Line> lines = new ArrayList<>(); Float couponPercent; float productsTotal, shipping, discount;
    }
    static class Rate { int id, productId; float rate; String comment, username, date; }
    static class Notification { int id, type, notifiableId, userId, seen; String title, message, date; }

    /** The whole state: seed.json fills it, the server changes it. */
    static class Seed {
        List<Country> countries = new ArrayList<>();
        List<Region> regions = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Slider> sliders = new ArrayList<>();
        List<Page> pages = new ArrayList<>();
        List<Faq> faq = new ArrayList<>();
        Contact contact;
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Named> accountTypes = new ArrayList<>();
        List<Named> applications = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Rate> rates = new ArrayList<>();
        List<Notification> notifications = new ArrayList<>();
    }

    private Data() { }
}
