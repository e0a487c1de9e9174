// A plain stand-in for the app's backend (JDK HttpServer + Gson): serves the API the app calls from
// in-memory state seeded by data.json beside this file.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class StandInServer {
    static final Gson G = new Gson();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String[] STATUS = {"", "Pending", "Accepted", "Delivered", "Rejected"}, MEALS = {"Breakfast", "Lunch", "Dinner"};

    static class Line { int menuItemId, qty = 1; int[] addons = {}; String note = ""; }

    static class Order {
        int id, orderDeliveryOption = 1, status = 1, refundAllowed = -1, sendOTPOn = 3, scheduleDay = -1;
        long ago;
        String orderId, timeSlot = "", tableNo = "", customerName = "Walk-in", mobile = "", email = "", address = "",
                paymentMode = "Cash", paymentStatus = "Unpaid", cardNumber = "", transactionId = "", note = "", isNeworOld = "NEW";
        double tip, couponDiscount, rewardPointDiscount, refunded, deliveryCharges = -1;
        boolean isDeliverThroughShipday;
        JsonArray fees = new JsonArray();
        List<Line> items = new ArrayList<>();
        transient LocalDateTime at, readyAt;
        transient String scheduleOrderDate = "", otp;
        transient double subtotal, tax, payable;
        transient JsonArray lines, taxes;
    }

    static class Booking {
        int id, day, tableRequested, requestStatus;
        String time, customerName, email, mobile, note = "";
        transient LocalDateTime at;
    }

    @SuppressWarnings("serial")
    static class Fail extends RuntimeException {
        final int code; final JsonObject body;
        Fail(int code, JsonObject body) { super(null, null, false, false); this.code = code; this.body = body; }
    }

    private HttpServer http;
    private final JsonObject data, account, outlet, settings, hours = new JsonObject();
    private final JsonArray menu;
    private final List<Order> orders = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final Random rnd = new Random();

    StandInServer(JsonObject d) {
        data = d;
        account = d.getAsJsonObject("account");
        outlet = d.getAsJsonObject("outlet");
        settings = d.getAsJsonObject("settings");
        menu = d.getAsJsonArray("menu");
        JsonArray week = new JsonArray(), t = d.getAsJsonArray("mealTimes");
        for (JsonElement e : d.getAsJsonArray("workingHours")) {
            JsonObject w = obj("day", e.getAsJsonArray().get(0), "isWorkingDay", e.getAsJsonArray().get(1));
            for (int i = 0; i < 3; i++)
                put(w, "is" + MEALS[i] + "Enabled", true, low(i) + "StartTime", t.get(2 * i), low(i) + "EndTime", t.get(2 * i + 1));
            week.add(w);
        }
        hours.add("workingHoursList", week);
        for (JsonElement e : d.getAsJsonArray("orders")) orders.add(seal(G.fromJson(e, Order.class)));
        for (JsonElement e : d.getAsJsonArray("bookings")) {
            Booking b = G.fromJson(e, Booking.class);
            b.at = LocalDate.now().plusDays(b.day).atTime(LocalTime.parse(b.time));
            bookings.add(b);
        }
    }

    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            http.start();
            return serve(http);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The same listener, serving a fresh state seeded from data.json. */
    public StandInServer reset() {
        http.removeContext("/");
        return serve(http);
    }

    private static StandInServer serve(HttpServer http) {
        try (InputStream res = StandInServer.class.getResourceAsStream("data.json");
             InputStream in = res != null ? res : new FileInputStream(System.getProperty("standin.data", "stubs/server/standin/data.json"))) {
            StandInServer s = new StandInServer(o(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))));
            s.http = http;
            http.createContext("/", s::handle);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at http://127.0.0.1:" + s.port() + "/ (login " + str(s.account, "email") + " / " + str(s.account, "password") + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            synchronized (this) { out = route(ex); }
        } catch (Fail f) {
            code = f.code; out = f.body.toString();
        } catch (RuntimeException e) {
            code = 500; out = obj("message", "Bad request: " + e).toString();
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private String route(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath().replaceFirst("^/api/orderdelivery/", ""), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> q = form(ex.getRequestURI().getRawQuery()), f = form(body);
        boolean old = p.contains("old");
        switch (p) {
            case "/oauth/token": {
                if (!"password".equals(f.get("grant_type")) || !str(account, "email").equalsIgnoreCase(f.getOrDefault("username", "")) || !str(account, "password").equals(f.get("password")))
                    throw fail(403, "error", "invalid_grant", "error_description", "The user name or password is incorrect.");
                String tok = UUID.randomUUID().toString().replace("-", "");
                tokens.add(tok);
                ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
                return obj("access_token", tok, "token_type", "bearer", "client_id", account.get("clientId"), "username", account.get("email"),
                        "name", account.get("name"), ".issued", DateTimeFormatter.RFC_1123_DATE_TIME.format(now),
                        ".expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(now.plusDays(14))).toString();
            }
            case "/api/accounts/forgotpassword": {
                String mail = str(json(body), "Email").trim();
                if (!str(account, "email").equalsIgnoreCase(mail)) throw fail(401, "No account is registered with " + mail + ".");
                System.out.println("[standin] password reset mail sent to " + mail);
                return "{}";
            }
            case "/api/accounts/changepassword": {
                token(ex);
                JsonObject j = json(body);
                String pw = str(j, "password");
                if (!str(account, "password").equals(str(j, "oldPassword"))) throw fail(409, "invalidCredentialsException", "The old password is incorrect.");
                if (pw.length() < 6 || pw.length() > 20) throw fail(400, "The new password must be 6 to 20 characters long.");
                if (!pw.equals(str(j, "confirmPassword"))) throw fail(400, "The new password and confirmation password do not match.");
                account.addProperty("password", pw);
                return "{}";
            }
            case "/api/outlet/profile":
                client(ex);
                return copy(settings, copy(outlet, obj("orderDeliveryOption", str(settings, "deliveryOption"), "takeOutTime", settings.get("takeoutTime")),
                        "isMerchantOpen", "isTableOrderEnable", "name", "isTableBooking", "isShipdayDefault", "isShipday"),
                        "deliveryTime", "isThirdPartyDeliveryEnabled").toString();
            case "/api/outlet/startservice", "/api/outlet/stopservice":
                token(ex);
                outlet.addProperty("isMerchantOpen", p.endsWith("startservice"));
                return obj("isMerchantOpen", outlet.get("isMerchantOpen")).toString();
            case "myorders": {
                token(ex);
                JsonArray a = new JsonArray();
                for (Order o : orders) if (o.status == 1) a.add(brief(o, false));
                return a.toString();
            }
            case "myorderdetails", "myoldorderdetails":
                token(ex);
                return detail(order(q.get("orderId"), old)).toString();
            case "rejectorder", "rejectoldorder": {
                token(ex);
                Order o = order(q.get("orderId"), old);
                if (o.status == 3) throw fail(500, "Order " + o.orderId + " was already delivered.");
                o.status = 4;
                return "true";
            }
            case "orderdelivered", "oldorderdelivered": {
                token(ex);
                Order o = order(q.get("orderId"), old);
                String ship = q.get("deliverThroughShipday"), t = q.get("customOrderTime");
                if (o.status == 4) throw fail(500, "Order " + o.orderId + " was rejected.");
                if (ship == null) o.status = 3;
                else if (o.status == 1) {
                    if (t != null) o.readyAt = LocalDateTime.now().plusMinutes(Integer.parseInt(t));
                    o.isDeliverThroughShipday = Boolean.parseBoolean(ship);
                    o.status = 2;
                }
                return "true";
            }
            case "sendotp": {
                token(ex);
                Order o = order(f.get("orderId"), null);
                int on = Integer.parseInt(f.get("SendOTPOn"));
                if (on < 1 || on > 3) throw fail(500, "SendOTPOn must be 1, 2 or 3.");
                if (o.status == 1 || o.refundAllowed == 0 || o.refunded >= o.payable) return "false";
                o.otp = String.format("%06d", rnd.nextInt(1000000));
                String to = (on != 2 ? "SMS " + o.mobile : "") + (on == 3 ? " and " : "") + (on != 1 ? "e-mail " + o.email : "");
                System.out.println("[standin] refund OTP for order " + o.orderId + " (id " + o.id + ") via " + to + ": " + o.otp);
                return "true";
            }
            case "RefundOrder": {
                token(ex);
                Order o = order(f.get("orderId"), null);
                if (o.otp == null || !sha256(o.otp + ":YOUR_OTP_SALT").equals(f.get("OTPEncription"))) return "Invalid OTP";
                double amt = Double.parseDouble(f.get("amount")), left = r(o.payable - o.refunded);
                if (amt <= 0 || amt > left) throw fail(500, "The refund amount must be between 0.01 and " + left + ".");
                if (o.refundAllowed == 2 && amt != left) throw fail(500, "Only a full refund of " + left + " is allowed.");
                if (o.refundAllowed == 1 && amt == left) throw fail(500, "Only a partial refund is allowed.");
                o.refunded = r(o.refunded + amt);
                o.otp = null;
                if (o.refunded >= o.payable) { o.refundAllowed = 0; o.paymentStatus = "Refunded"; }
                System.out.println("[standin] refunded " + amt + " on order " + o.orderId + ": " + f.get("refundReason"));
                return "true";
            }
            case "myordershistoryv2": {
                token(ex);
                JsonObject j = json(body);
                LocalDate from = LocalDate.parse(str(j, "fromdate").replace('/', '-')), to = LocalDate.parse(str(j, "todate").replace('/', '-'));
                if (to.isBefore(from)) throw fail(500, "The start date is after the end date.");
                JsonArray list = new JsonArray();
                double[] s = new double[15];
                List<Order> past = new ArrayList<>(orders);
                past.sort(Comparator.comparing((Order o) -> o.at).reversed());
                for (Order o : past) {
                    LocalDate d = o.at.toLocalDate();
                    if (o.status == 1 || d.isBefore(from) || d.isAfter(to)) continue;
                    list.add(brief(o, true));
                    if (o.status != 4)
                        for (int b : new int[]{0, "Cash".equalsIgnoreCase(o.paymentMode) ? 10 : 5}) {
                            s[b]++; s[b + 1] += o.payable; s[b + 2] += o.tax; s[b + 3] += o.tip; s[b + 4] += o.refunded;
                        }
                }
                String[] keys = {"OrdersCount", "OrdersAmount", "SalesTaxAmount", "TipsAmount", "RefundAmount"};
                JsonObject sum = new JsonObject();
                for (int i = 0; i < 15; i++)
                    sum.addProperty("total" + new String[]{"", "Prepaid", "Postpaid"}[i / 5] + keys[i % 5], i % 5 == 0 ? (Number) (int) s[i] : r(s[i]));
                return obj("summary", sum, "ordersList", list).toString();
            }
            case "OutletMenu":
                token(ex);
                return menu.toString();
            case "MenuToggle": {
                token(ex);
                JsonObject o = find(Integer.parseInt(f.get("MenuLayer")), Integer.parseInt(f.get("Id")), false);
                o.addProperty("isActive", !o.get("isActive").getAsBoolean());
                return obj("id", o.get("id"), "isActive", o.get("isActive")).toString();
            }
            case "DeleteMenu":
                token(ex);
                if (!"3".equals(f.get("MenuLayer"))) throw fail(500, "Only menu items (MenuLayer 3) can be deleted.");
                find(3, Integer.parseInt(f.get("Id")), true);
                return "true";
            case "bookedtablerequests": {
                token(ex);
                String filter = str(json(body), "filter");
                JsonArray res = new JsonArray();
                for (int i = bookings.size() - 1; i >= 0; i--) {
                    Booking b = bookings.get(i);
                    int c = b.at.toLocalDate().compareTo(LocalDate.now());
                    boolean in = switch (filter) {
                        case "Pending" -> b.requestStatus == 0 && c >= 0;
                        case "Future" -> c > 0;
                        case "Today" -> c == 0;
                        case "History" -> c < 0;
                        default -> throw fail(500, "Unknown filter " + filter + ".");
                    };
                    if (in) res.add(put(o(G.toJsonTree(b)), "day", null, "time", null,
                            "requestDateString", b.at.format(DateTimeFormatter.ofPattern("EEE hh:mm a", Locale.US))));
                }
                return obj("res", res).toString();
            }
            case "confirmtablerequest", "rejecttablerequest": {
                token(ex);
                int id = Integer.parseInt(q.get("requestId")), st = p.contains("confirm") ? 1 : 2;
                Booking b = bookings.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> fail(500, "Table request " + id + " not found."));
                if (b.requestStatus != 0 && b.requestStatus != st) throw fail(500, "Table request " + id + " was already answered.");
                b.requestStatus = st;
                return "true";
            }
            case "GetOutletWorkingHours":
                client(ex);
                return hours.toString();
            case "UpdateOutletWorkingHours": {
                client(ex);
                JsonArray week = json(body).getAsJsonArray("workingHoursList");
                if (week == null || week.size() == 0) throw fail(500, "workingHoursList is required.");
                for (JsonElement e : week)
                    for (Map.Entry<String, JsonElement> m : o(e).entrySet())
                        if (m.getKey().endsWith("Time")) {
                            String[] hm = m.getValue().getAsString().split(":");
                            m.setValue(new JsonPrimitive(LocalTime.of(Integer.parseInt(hm[0]), Integer.parseInt(hm[1])) + ":00"));
                        }
                hours.add("workingHoursList", week);
                return "1";
            }
            case "getprofile":
                token(ex);
                return put(settings.deepCopy(), "deliveryOptionList", data.get("deliveryOptionList")).toString();
            case "updateprofile": {
                token(ex);
                JsonObject j = json(body);
                int opt = j.get("deliveryOption").getAsInt();
                if (opt < 1 || opt > data.getAsJsonArray("deliveryOptionList").size()) throw fail(500, "Unknown delivery option " + opt + ".");
                String[] nums = {"deliveryCharges", "orderDeliveryRange", "minimumOrderValueForFreeDelivery", "minimumOrderValueForDelivery"};
                for (String k : nums) if (j.get(k).getAsDouble() < 0) throw fail(500, k + " must not be negative.");
                copy(j, settings, nums);
                copy(j, settings, "deliveryOption", "isThirdPartyDeliveryEnabled");
                for (String k : new String[]{"takeoutTime", "deliveryTime"})
                    if (str(j, k).matches("\\d+")) settings.addProperty(k, j.get(k).getAsInt());
                return "true";
            }
            case "/api/restaurant/restaurantprofile": {
                client(ex);
                JsonObject j = outlet.deepCopy(), first = null;
                for (JsonElement e : hours.getAsJsonArray("workingHoursList")) {
                    JsonObject w = o(e);
                    j.addProperty("is" + str(w, "day") + "Off", !w.get("isWorkingDay").getAsBoolean());
                    if (first == null && w.get("isWorkingDay").getAsBoolean()) first = w;
                }
                for (int i = 0; i < 3; i++)
                    put(j, "is" + MEALS[i] + "TimingEnabled", first != null && first.get("is" + MEALS[i] + "Enabled").getAsBoolean(),
                            low(i) + "StartTime", first == null ? "" : first.get(low(i) + "StartTime"), low(i) + "EndTime", first == null ? "" : first.get(low(i) + "EndTime"));
                return copy(settings, put(j, "isOpen", outlet.get("isMerchantOpen"), "orderDeliveryOption", settings.get("deliveryOption"), "currency", "$",
                        "orderDeliveryRadius", settings.get("orderDeliveryRange"), "takeOutTime", settings.get("takeoutTime")),
                        "deliveryCharges", "minimumOrderValueForDelivery", "minimumOrderValueForFreeDelivery", "deliveryTime").toString();
            }
            case "/standin/neworder": {
                Order o = body.isBlank() ? new Order() : G.fromJson(body, Order.class);
                o.id = orders.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                o.status = 1;
                if (o.items.isEmpty()) { Line l = new Line(); l.menuItemId = find(3, -1, false).get("id").getAsInt(); o.items.add(l); }
                orders.add(seal(o));
                return brief(o, false).toString();
            }
            default:
                throw fail(404, "No HTTP resource was found that matches the request URI " + ex.getRequestURI() + ".");
        }
    }

    private Order seal(Order o) {
        o.at = LocalDateTime.now().minusMinutes(o.ago).withNano(0);
        if (o.orderId == null) o.orderId = "HS-" + o.id;
        if (o.scheduleDay >= 0) o.scheduleOrderDate = LocalDate.now().plusDays(o.scheduleDay) + "T" + o.timeSlot;
        o.lines = new JsonArray();
        double sub = 0;
        for (Line l : o.items) {
            JsonObject mi = find(3, l.menuItemId, false);
            Map<JsonObject, JsonObject> groups = new LinkedHashMap<>();
            double unit = mi.get("unitPrice").getAsDouble(), add = 0;
            for (int a : l.addons) {
                JsonObject sel = null;
                for (JsonElement g : mi.getAsJsonArray("addons"))
                    for (JsonElement ai : o(g).getAsJsonArray("addonsItems"))
                        if (o(ai).get("id").getAsInt() == a) {
                            sel = groups.computeIfAbsent(o(g), k -> copy(k, obj("addonsSelected", new JsonArray()), "name", "id", "displayOrder"));
                            sel.getAsJsonArray("addonsSelected").add(copy(o(ai), new JsonObject(), "id", "name", "price"));
                            add += o(ai).get("price").getAsDouble();
                        }
                if (sel == null) throw fail(500, "Unknown add-on " + a + " for menu item " + l.menuItemId + ".");
            }
            JsonArray ga = new JsonArray();
            groups.values().forEach(ga::add);
            o.lines.add(obj("id", o.id * 100 + o.lines.size() + 1, "restaurantMenuItemId", l.menuItemId, "restaurantMenuItemName", mi.get("itemName"),
                    "unitsOrdered", l.qty, "unitPrice", unit, "total", r(l.qty * (unit + add)), "isOfferedItem", false,
                    "isOnPrintedPrice", false, "note", l.note, "addons", ga));
            sub += l.qty * (unit + add);
        }
        o.subtotal = r(sub);
        double base = sub - o.couponDiscount - o.rewardPointDiscount, fee = 0;
        o.taxes = new JsonArray();
        o.tax = 0;
        for (JsonElement t : data.getAsJsonArray("taxes")) {
            double amt = r(base * o(t).get("taxRate").getAsDouble() / 100);
            o.taxes.add(put(o(t).deepCopy(), "amount", amt));
            o.tax = r(o.tax + amt);
        }
        for (JsonElement e : o.fees) fee += o(e).get("amount").getAsDouble();
        if (o.deliveryCharges < 0) o.deliveryCharges = o.orderDeliveryOption == 1
                && sub < settings.get("minimumOrderValueForFreeDelivery").getAsDouble() ? settings.get("deliveryCharges").getAsDouble() : 0.0;
        o.payable = r(base + o.tax + fee + o.tip + o.deliveryCharges);
        if (o.refundAllowed < 0) o.refundAllowed = "Cash".equalsIgnoreCase(o.paymentMode) ? 0 : 3;
        return o;
    }

    private JsonObject brief(Order o, boolean history) {
        JsonObject j = obj("id", o.id, "orderId", o.orderId, "orderDate", o.at.format(TS), "orderAmount", o.subtotal,
                "customerType", o.email.isEmpty() ? "Guest" : "Registered", "customerName", o.customerName, "mobile", o.mobile,
                "orderDeliveryOption", "" + o.orderDeliveryOption, "currency", "$", "orderStatus", "" + o.status, "orderStatusText", STATUS[o.status],
                "paymentStatus", o.paymentStatus, "paymentMode", o.paymentMode, "isNeworOld", o.isNeworOld, "scheduleOrderDate", o.scheduleOrderDate);
        if (!o.scheduleOrderDate.isEmpty()) put(j, "timeSlot", o.timeSlot);
        return history ? put(j, "payableAmount", o.payable, "isDeliveryThroughShipday", o.isDeliverThroughShipday, "refundAmount", o.refunded)
                : put(j, "tableNo", o.tableNo);
    }

    private JsonObject detail(Order o) {
        double disc = o.couponDiscount + o.rewardPointDiscount;
        long prep = settings.get(o.orderDeliveryOption == 1 ? "deliveryTime" : "takeoutTime").getAsLong();
        String ready = !o.scheduleOrderDate.isEmpty() ? o.scheduleOrderDate : (o.readyAt != null ? o.readyAt : o.at.plusMinutes(prep)).withNano(0).format(TS);
        return obj("id", o.id, "orderId", o.orderId, "orderDate", o.at.format(TS), "tableNo", o.tableNo, "refundAllowed", o.refundAllowed,
                "sendOTPOn", o.sendOTPOn, "transactionId", o.transactionId, "isDeliverThroughShipday", o.isDeliverThroughShipday,
                "refundedAmount", o.refunded, "orderDeliveryOption", "" + o.orderDeliveryOption, "tipAmount", o.tip, "orderAmount", o.subtotal,
                "couponDiscount", o.couponDiscount, "rewardPointDiscount", o.rewardPointDiscount, "discountedTotal", disc > 0 ? r(o.subtotal - disc) : 0.0,
                "payableAmount", o.payable, "deliveryCharges", o.deliveryCharges, "currency", "$", "note", o.note, "scheduleOrderDate", ready,
                "timeslot", o.timeSlot, "paymentStatus", obj("paymentMode", o.paymentMode, "paymentStatus", o.paymentStatus,
                        "orderStatusText", STATUS[o.status], "orderStatus", "" + o.status, "cardNumber", o.cardNumber),
                "customerDetails", obj("customerName", o.customerName, "customerType", o.email.isEmpty() ? "Guest" : "Registered",
                        "mobile", o.mobile, "email", o.email, "address", o.address),
                "orderDetails", o.lines, "taxesList", o.taxes, "feelist", o.fees);
    }

    /** The order with that numeric id; a non-null old limits it to the orders of that endpoint variant. */
    private Order order(String id, Boolean old) {
        int n = Integer.parseInt(id);
        for (Order o : orders)
            if (o.id == n && (old == null || old != "NEW".equalsIgnoreCase(o.isNeworOld.trim()))) return o;
        throw fail(500, "Order " + id + " not found.");
    }

    /** Finds a category (layer 1), menu (2) or menu item (3) by id (item id -1: the first active one), removing an item when asked. */
    private JsonObject find(int layer, int id, boolean remove) {
        for (JsonElement c : menu) {
            if (layer == 1 && o(c).get("id").getAsInt() == id) return o(c);
            for (JsonElement m : o(c).getAsJsonArray("menus")) {
                if (layer == 2 && o(m).get("id").getAsInt() == id) return o(m);
                JsonArray items = o(m).getAsJsonArray("menuItems");
                for (int i = 0; layer == 3 && i < items.size(); i++)
                    if (id < 0 ? o(items.get(i)).get("isActive").getAsBoolean() : o(items.get(i)).get("id").getAsInt() == id)
                        return o(remove ? items.remove(i) : items.get(i));
            }
        }
        throw fail(500, "Menu entry " + id + " (layer " + layer + ") not found.");
    }

    /** Scheme A (header "Bearer") or B (Authorization: Bearer ...): the token must be one issued by oauth/token. */
    private void token(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("Bearer"), a = ex.getRequestHeaders().getFirst("Authorization");
        if (t == null && a != null && a.startsWith("Bearer ")) t = a.substring(7);
        if (!tokens.contains(t)) throw fail(401, "Authorization has been denied for this request.");
    }

    /** Scheme C: only the client_id the login handed out. */
    private void client(HttpExchange ex) {
        if (!str(account, "clientId").equals(ex.getRequestHeaders().getFirst("client_id"))) throw fail(401, "Authorization has been denied for this request.");
    }

    private static JsonObject json(String body) {
        JsonElement e = JsonParser.parseString(body);
        if (!e.isJsonObject()) throw fail(500, "A JSON object body is required.");
        return o(e);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isBlank() && !s.startsWith("{"))
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    /** Sets key/value pairs (a null value removes the key); values that are not JsonElements go through Gson. */
    private static JsonObject put(JsonObject j, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] == null) j.remove((String) kv[i]);
            else j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }

    private static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.add(k, from.get(k));
        return to;
    }

    private static JsonObject o(JsonElement e) { return e.getAsJsonObject(); }

    private static String str(JsonObject j, String k) { return j.get(k).getAsString(); }

    private static String low(int meal) { return MEALS[meal].toLowerCase(); }

    private static double r(double v) { return Math.round(v * 100) / 100.0; }

    private static Fail fail(int code, String text) { return fail(code, "message", text); }

    private static Fail fail(int code, Object... kv) { return new Fail(code, obj(kv)); }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
