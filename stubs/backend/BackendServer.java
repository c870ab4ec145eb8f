package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the gym's backend server, which can't be had here: a small HTTP server (the JDK's
 * HttpServer and Gson) that answers the app's BackendAdapter calls under /api, computing each
 * answer from state kept in memory and seeded from seed.json beside this file. Classes are worked
 * out from each program's weekly timetable for whatever day is asked; bookings check the member's
 * password, the places left, membership expiry and credits, and a member with no plan pays per class.
 * Run alone with: java backend.BackendServer [port].
 */
public class BackendServer {

    private final HttpServer server;
    private final JsonObject seed;
    private final List<JsonObject> bookings = new ArrayList<>();
    private final Gson gson = new Gson();

    public BackendServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at " + backend.url());
    }

    /**
     * The base URL the app's backend_url setting takes.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/".length()).split("/");
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object answer;
        synchronized (this) {
            answer = route(path, params);
        }
        byte[] body = (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return values;
    }

    /**
     * The answer to a call, or null for one that names nothing known (404).
     */
    private Object route(String[] p, Map<String, String> params) {
        String call = p[0] + (p.length > 2 ? "/" + p[2] : "") + (p.length > 4 ? "/" + p[4] : "");
        if (call.equals("namespaces/branches")) {
            return seed.get("namespace").getAsString().equals(p[1]) ? branches() : new JsonArray();
        }
        if (call.equals("cards")) {
            // Every card call ends in a 404 in this stub, whatever branch or card it names.
            return null;
        }
        if (p[0].equals("users") || p[0].equals("bookings") || p[0].equals("events")) {
            return memberCall(p, params);
        }
        JsonObject branch = find(seed.getAsJsonArray("branches"), p[1]);
        if (branch == null) {
            return null;
        }
        switch (call) {
            case "branches/config":
                JsonArray rows = new JsonArray();
                for (Map.Entry<String, JsonElement> group : branch.getAsJsonObject("config").entrySet()) {
                    for (Map.Entry<String, JsonElement> entry : group.getValue().getAsJsonObject().entrySet()) {
                        JsonObject row = new JsonObject();
                        row.addProperty("name", group.getKey());
                        row.addProperty("key", entry.getKey());
                        row.addProperty("value", entry.getValue().getAsString());
                        rows.add(row);
                    }
                }
                return rows;
            case "branches/colors":
                JsonArray colors = new JsonArray();
                for (Map.Entry<String, JsonElement> entry : branch.getAsJsonObject("colors").entrySet()) {
                    JsonObject color = new JsonObject();
                    color.addProperty("id", entry.getKey());
                    color.add("value", entry.getValue());
                    colors.add(color);
                }
                return colors;
            case "branches/words":
                return branch.get("words");
            case "branches/memberships":
                return branch.get("memberships");
            case "branches/membership_groups":
            // Both always give an empty list in this stub, whatever the seed holds for the branch.
            case "branches/categories":
                return new JsonArray();
            case "branches/programs":
                JsonObject program = find(branch.getAsJsonArray("programs"), p[3]);
                return program == null ? null : programJson(program);
            case "branches/events":
                return p.length > 3 ? event(branch, p[3]) : events(branch, params.get("date"));
            case "branches/trainers":
                JsonObject trainer = find(branch.getAsJsonArray("trainers"), p[3]);
                return trainer == null ? null : userResponse(trainerJson(trainer));
            case "branches/users":
                JsonArray users = new JsonArray();
                for (JsonElement t : branch.getAsJsonArray("trainers")) {
                    users.add(userResponse(trainerJson(t.getAsJsonObject())));
                }
                for (JsonElement m : branch.getAsJsonArray("members")) {
                    users.add(userResponse(memberJson(m.getAsJsonObject())));
                }
                return users;
            case "branches/users/credits":
                return credits(find(branch.getAsJsonArray("members"), p[3]));
            case "branches/login":
                return login(branch, params);
            case "branches/register":
                return register(branch, params);
            case "branches/recover":
                for (JsonElement m : branch.getAsJsonArray("members")) {
                    if (params.getOrDefault("email", "").equalsIgnoreCase(text(m.getAsJsonObject(), "email"))) {
                        // No email is sent in this stub and the password stays as it was; only the
                        // answer says otherwise.
                        return simple(true, "We have sent you an email to reset your password", null);
                    }
                }
                return simple(false, "No member with that email", null);
            default:
                return null;
        }
    }

    private JsonArray branches() {
        JsonArray list = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("branches")) {
            JsonObject branch = new JsonObject();
            for (String key : new String[]{"id", "name", "address"}) {
                branch.add(key, b.getAsJsonObject().get(key));
            }
            list.add(branch);
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    private static JsonObject userResponse(JsonObject user) {
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.add("user", user);
        return response;
    }

    private static JsonObject simple(boolean success, String message, String code) {
        JsonObject response = new JsonObject();
        response.addProperty("success", success);
        response.addProperty("message", message);
        response.addProperty("code", code);
        return response;
    }

    private static JsonObject trainerJson(JsonObject trainer) {
        JsonObject user = trainer.deepCopy();
        user.addProperty("name", text(trainer, "firstName") + " " + text(trainer, "lastName"));
        user.addProperty("type", "TRAINER");
        return user;
    }

    /**
     * What the app is told of a member: everything but the password and credits.
     */
    private static JsonObject memberJson(JsonObject member) {
        JsonObject user = member.deepCopy();
        user.remove("password");
        user.remove("credits");
        user.addProperty("type", "MEMBER");
        return user;
    }

    private static JsonObject programJson(JsonObject program) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "price"}) {
            json.add(key, program.get(key));
        }
        return json;
    }

    private JsonObject login(JsonObject branch, Map<String, String> params) {
        String method = "phone".equals(params.get("method")) ? "phone" : "email";
        String credential = params.getOrDefault("credential", "");
        String password = params.getOrDefault("password", "");
        if (credential.isEmpty() || password.isEmpty()) {
            return simple(false, "Please enter your " + method + " and password", null);
        }
        for (JsonElement m : branch.getAsJsonArray("members")) {
            JsonObject member = m.getAsJsonObject();
            if (credential.equalsIgnoreCase(text(member, method))) {
                if (!password.equals(text(member, "password"))) {
                    return simple(false, "Wrong password", null);
                }
                return userResponse(memberJson(member));
            }
        }
        return simple(false, "No member with that " + method, null);
    }

    /**
     * A new pay-as-you-go member, whose email or phone (the method's) no member has yet.
     */
    private JsonObject register(JsonObject branch, Map<String, String> params) {
        String method = "phone".equals(params.get("method")) ? "phone" : "email";
        JsonObject member = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "credential", "password"}) {
            if (params.getOrDefault(key, "").isEmpty()) {
                return simple(false, "Please fill in every field", null);
            }
            member.addProperty(key.equals("credential") ? method : key, params.get(key));
        }
        JsonArray members = branch.getAsJsonArray("members");
        for (JsonElement m : members) {
            if (params.get("credential").equalsIgnoreCase(text(m.getAsJsonObject(), method))) {
                return simple(false, "That " + method + " is already registered", null);
            }
        }
        member.addProperty("id", text(branch, "id") + "-member-" + (members.size() + 1));
        member.add("credits", new JsonObject());
        members.add(member);
        return userResponse(memberJson(member));
    }

    private JsonObject credits(JsonObject member) {
        if (member == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : member.getAsJsonObject("credits").entrySet()) {
            if (entry.getValue().getAsInt() > 0) {
                JsonObject credit = new JsonObject();
                credit.addProperty("id", text(member, "id") + "_" + entry.getKey());
                credit.addProperty("program_id", entry.getKey());
                credit.add("num_classes", entry.getValue());
                list.add(credit);
            }
        }
        JsonObject response = new JsonObject();
        response.add("userCredits", list);
        return response;
    }

    /**
     * The branch's classes on a day ("yyyy-MM-dd"), from each program's timetable; a slot's days
     * are Calendar's days of the week (1 is Sunday).
     */
    private JsonArray events(JsonObject branch, String day) {
        JsonArray list = new JsonArray();
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (ParseException | NullPointerException e) {
            return list;
        }
        for (JsonElement p : branch.getAsJsonArray("programs")) {
            JsonObject program = p.getAsJsonObject();
            for (JsonElement s : program.getAsJsonArray("timetable")) {
                JsonObject slot = s.getAsJsonObject();
                if (slot.getAsJsonArray("days").contains(new com.google.gson.JsonPrimitive(date.get(Calendar.DAY_OF_WEEK)))) {
                    list.add(eventJson(branch, program, slot, date.getTime()));
                }
            }
        }
        return list;
    }

    /**
     * One class by its id, "program_yyyyMMdd_HHmm", or null when the timetable holds none such.
     */
    private JsonObject event(JsonObject branch, String id) {
        String[] parts = id.split("_");
        if (parts.length != 3) {
            return null;
        }
        try {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMdd").parse(parts[1]));
            for (JsonElement e : events(branch, day)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        } catch (ParseException e) {
            return null;
        }
        return null;
    }

    private JsonObject eventJson(JsonObject branch, JsonObject program, JsonObject slot, Date date) {
        JsonObject event = new JsonObject();
        String id = text(program, "id") + "_" + new SimpleDateFormat("yyyyMMdd").format(date) + "_" + text(slot, "start").replace(":", "");
        event.addProperty("id", id);
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(date));
        event.addProperty("timeStart", text(slot, "start"));
        event.addProperty("timeFinish", text(slot, "finish"));
        event.add("level", program.get("level"));
        event.add("size", program.get("size"));
        event.addProperty("totalBookings", booked(id));
        event.addProperty("total_waitings", waiting(id).size());
        event.add("allowedGuests", program.get("guests"));
        event.add("program", programJson(program));
        event.add("facility", find(branch.getAsJsonArray("facilities"), text(program, "facility")));
        JsonArray trainers = new JsonArray();
        for (JsonElement t : program.getAsJsonArray("trainers")) {
            trainers.add(trainerJson(find(branch.getAsJsonArray("trainers"), t.getAsString())));
        }
        event.add("trainers", trainers);
        return event;
    }

    /**
     * Places taken in a class: each booking with its guests.
     */
    private int booked(String eventId) {
        int places = 0;
        for (JsonObject booking : bookings) {
            if (booking.get("event_id").getAsString().equals(eventId) && text(booking, "status").equals("BOOKED")) {
                places += 1 + booking.get("guests").getAsInt();
            }
        }
        return places;
    }

    private List<JsonObject> waiting(String eventId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject booking : bookings) {
            if (booking.get("event_id").getAsString().equals(eventId) && text(booking, "status").equals("WAITING")) {
                list.add(booking);
            }
        }
        return list;
    }

    private JsonObject activeBooking(String eventId, String userId) {
        for (JsonObject booking : bookings) {
            if (booking.get("event_id").getAsString().equals(eventId) && text(booking, "user").equals(userId)
                    && !text(booking, "status").equals("CANCELED")) {
                return booking;
            }
        }
        return null;
    }

    /**
     * Calls made for a member, who must give the right password.
     */
    private Object memberCall(String[] p, Map<String, String> params) {
        String userId = p[0].equals("users") ? p[1] : params.get("user");
        JsonObject branch = null;
        JsonObject member = null;
        for (JsonElement b : seed.getAsJsonArray("branches")) {
            JsonObject found = find(b.getAsJsonObject().getAsJsonArray("members"), String.valueOf(userId));
            if (found != null) {
                branch = b.getAsJsonObject();
                member = found;
            }
        }
        if (member == null || !text(member, "password").equals(params.get("password"))) {
            return simple(false, "Wrong user or password", null);
        }
        switch (p[0] + "/" + p[2]) {
            case "users/bookings":
                JsonArray list = new JsonArray();
                for (JsonObject booking : bookings) {
                    if (text(booking, "user").equals(userId) && !text(booking, "status").equals("CANCELED")) {
                        list.add(booking);
                    }
                }
                return list;
            case "users/payg":
                JsonObject payg = new JsonObject();
                payg.addProperty("type", "payg");
                member.add("membership", payg);
                return simple(true, "You are now pay as you go", null);
            case "bookings/cancel":
                return cancel(branch, member, p[1]);
            case "events/waiting_list":
                return joinWaitingList(branch, member, p[1]);
            case "events/book":
                return book(branch, member, p[1], Boolean.parseBoolean(params.get("pay_at_desk")), Integer.parseInt(params.getOrDefault("guests", "0")));
            default:
                return null;
        }
    }

    private static String config(JsonObject branch, String name, String key) {
        JsonObject group = branch.getAsJsonObject("config").getAsJsonObject(name);
        return group == null ? null : text(group, key);
    }

    private JsonObject addBooking(String eventId, JsonObject member, String status, int guests, boolean credit) {
        JsonObject booking = new JsonObject();
        booking.addProperty("id", "bk" + (bookings.size() + 1));
        booking.addProperty("event_id", eventId);
        booking.addProperty("user", text(member, "id"));
        booking.addProperty("status", status);
        booking.addProperty("guests", guests);
        booking.addProperty("guestBookings", String.valueOf(guests));
        booking.addProperty("credit", credit);
        bookings.add(booking);
        return booking;
    }

    /**
     * Counts a class booked on the member's membership.
     */
    private static void countBooking(JsonObject member, int change) {
        JsonObject plan = member.getAsJsonObject("membership");
        if (plan != null && plan.has("boooked_events")) {
            plan.addProperty("boooked_events", plan.get("boooked_events").getAsInt() + change);
        }
    }

    private JsonObject book(JsonObject branch, JsonObject member, String eventId, boolean payAtDesk, int guests) {
        JsonObject event = event(branch, eventId);
        if (event == null) {
            return simple(false, "Class not found", null);
        }
        if (activeBooking(eventId, text(member, "id")) != null) {
            return simple(false, "You have already booked this class", null);
        }
        if (1 + guests > event.get("size").getAsInt() - event.get("totalBookings").getAsInt()) {
            return simple(false, "The class is full", null);
        }
        String programId = event.getAsJsonObject("program").get("id").getAsString();
        double price = event.getAsJsonObject("program").get("price").getAsDouble();
        JsonObject plan = member.getAsJsonObject("membership");
        boolean granted = false;
        if (plan != null && plan.has("_id")) {
            granted = find(branch.getAsJsonArray("memberships"), text(plan, "_id")).getAsJsonArray("programs").contains(new com.google.gson.JsonPrimitive(programId));
        }
        boolean expired = granted && plan.has("expiryDate") && text(plan, "expiryDate").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
        JsonObject credits = member.getAsJsonObject("credits");
        boolean credit = !(granted && !expired) && credits.has(programId) && credits.get(programId).getAsInt() > 0;
        // A member with no plan, or a pay-as-you-go one, pays the price of each class.
        boolean payg = plan == null || "payg".equals(text(plan, "type"));
        if (!(granted && !expired) && !credit && !payg) {
            return expired ? simple(false, "Your membership has expired", "membership_expired")
                    : simple(false, "Your membership does not include this class", null);
        }
        // A charge paid by card is always refused here, so a priced booking goes through only with
        // pay_at_desk; no card payment is ever taken.
        if (price * (credit ? guests : 1 + guests) > 0 && !payAtDesk) {
            return simple(false, "Card payments are not available: please pay at the desk", null);
        }
        if (credit) {
            credits.addProperty(programId, credits.get(programId).getAsInt() - 1);
        } else {
            countBooking(member, 1);
        }
        addBooking(eventId, member, "BOOKED", guests, credit);
        return simple(true, "Booked", null);
    }

    private JsonObject joinWaitingList(JsonObject branch, JsonObject member, String eventId) {
        JsonObject event = event(branch, eventId);
        if (event == null) {
            return simple(false, "Class not found", null);
        }
        if (!Boolean.parseBoolean(config(branch, "booking", "waiting_list_enabled"))) {
            return simple(false, "This gym has no waiting list", null);
        }
        if (activeBooking(eventId, text(member, "id")) != null) {
            return simple(false, "You have already booked this class", null);
        }
        if (event.get("totalBookings").getAsInt() < event.get("size").getAsInt()) {
            return simple(false, "The class still has places: book it", null);
        }
        if (waiting(eventId).size() >= Integer.parseInt(config(branch, "booking", "waiting_list"))) {
            return simple(false, "The waiting list is full", null);
        }
        addBooking(eventId, member, "WAITING", 0, false);
        return simple(true, "Added to the waiting list", null);
    }

    /**
     * Frees the member's place, gives back a credit that paid for it, and, where auto booking is
     * on, books the first member waiting who now fits.
     */
    private JsonObject cancel(JsonObject branch, JsonObject member, String bookingId) {
        for (JsonObject booking : bookings) {
            if (text(booking, "id").equals(bookingId) && text(booking, "user").equals(text(member, "id"))
                    && !text(booking, "status").equals("CANCELED")) {
                boolean wasBooked = text(booking, "status").equals("BOOKED");
                booking.addProperty("status", "CANCELED");
                String eventId = text(booking, "event_id");
                if (booking.get("credit").getAsBoolean()) {
                    String programId = eventId.split("_")[0];
                    JsonObject credits = member.getAsJsonObject("credits");
                    credits.addProperty(programId, credits.get(programId).getAsInt() + 1);
                } else if (wasBooked) {
                    countBooking(member, -1);
                }
                JsonObject event = event(branch, eventId);
                if (wasBooked && event != null && Boolean.parseBoolean(config(branch, "booking", "auto_booking_enabled"))) {
                    for (JsonObject next : waiting(eventId)) {
                        if (event.get("size").getAsInt() - booked(eventId) >= 1) {
                            next.addProperty("status", "BOOKED");
                        }
                    }
                }
                return simple(true, "Your booking has been cancelled", null);
            }
        }
        return simple(false, "Booking not found", null);
    }
}
