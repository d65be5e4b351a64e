// Stand-in for the app's REST server, which can't be had here: a small working server in memory
// (the JDK's HTTP server and Gson) with the endpoints of api/APIManager.java that the app calls.
// The OTP a real server would send by SMS is printed on standard output and kept for tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static class User {
        public int id;
        public String key, code, phone, email, firstName, lastName, deviceId;
        public String referralCode;
        public int credits;
        public Double lat, lng;
        final Set<String> usedPromos = new HashSet<>();
        public final Set<Integer> friends = new HashSet<>();
        final Set<Integer> requestsFrom = new HashSet<>();
        final Map<Integer, JsonObject> reminders = new LinkedHashMap<>();
    }

    private final HttpServer http;
    private final Map<String, Integer> promoCredits = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private int nextReminderId = 1;

    public StubServer(int port, File promoCodes) throws IOException {
        for (String line : Files.readAllLines(promoCodes.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split(",");
            if (parts.length == 2 && !line.startsWith("#")) {
                promoCredits.put(parts[0].trim().toUpperCase(), Integer.parseInt(parts[1].trim()));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last OTP made for this number, as the SMS would carry it. */
    public synchronized String otp(String code, String phone) {
        return otps.get(code + phone);
    }

    /** The user with this number, or null. */
    public synchronized User user(String code, String phone) {
        for (User user : users.values()) {
            if (user.code.equals(code) && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The user's reminders as the server keeps them. */
    public synchronized List<JsonObject> reminders(User user) {
        return new ArrayList<>(user.reminders.values());
    }

    private static String lastTen(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private User userByNumber(String number) {
        for (User user : users.values()) {
            if (lastTen(number).length() > 0 && lastTen(number).equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int status = 200;
        try {
            String body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> form = parseForm(body);
            if (method.equals("POST") && path.equals("/api/otp")) {
                answer = generateOtp(form);
            } else if (method.equals("POST") && path.equals("/api/user")) {
                answer = registerPhone(form);
            } else {
                User me = null;
                String key = exchange.getRequestHeaders().getFirst("X-Authorization");
                for (User user : users.values()) {
                    if (user.key.equals(key)) {
                        me = user;
                    }
                }
                if (me == null) {
                    status = 401;
                    answer = result(0, "Unknown or missing X-Authorization key");
                } else {
                    answer = route(me, method, path, form, body);
                    if (answer == null) {
                        status = 404;
                        answer = result(0, "No such endpoint: " + method + " " + path);
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = result(0, "Bad request: " + e.getMessage());
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(User me, String method, String path, Map<String, String> form, String body) {
        Matcher m;
        if ((m = match("/api/user/(\\d+)", path)) != null && method.equals("PUT")) {
            return completeProfile(me, form);
        } else if (path.equals("/api/reminder") && method.equals("GET")) {
            JsonObject answer = result(1, "Reminders");
            JsonArray list = new JsonArray();
            for (JsonObject reminder : me.reminders.values()) {
                list.add(reminder);
            }
            answer.add("reminder", list);
            return answer;
        } else if (path.equals("/api/reminder") && method.equals("POST")) {
            return saveReminder(me, nextReminderId++, form, "Reminder added");
        } else if ((m = match("/api/reminder/(\\d+)", path)) != null && method.equals("PUT")) {
            int id = Integer.parseInt(m.group(1));
            return me.reminders.containsKey(id) ? saveReminder(me, id, form, "Reminder updated") : result(0, "No such reminder");
        } else if (m != null && method.equals("DELETE")) {
            JsonObject answer = result(me.reminders.remove(Integer.parseInt(m.group(1))) != null ? 1 : 0, "Reminder deleted");
            answer.addProperty("reminder", answer.get("success").getAsInt() == 1 ? "Reminder deleted" : "No such reminder");
            return answer;
        } else if ((m = match("/api/mark-complete/(\\d+)", path)) != null && method.equals("PUT")) {
            JsonObject reminder = me.reminders.get(Integer.parseInt(m.group(1)));
            if (reminder == null) {
                return result(0, "No such reminder");
            }
            reminder.addProperty("completed", Integer.parseInt(form.get("complete")));
            return result(1, "Reminder marked as complete");
        } else if (path.equals("/api/contact") && method.equals("POST")) {
            return shareContacts(me, body);
        } else if (path.equals("/api/friend") && method.equals("GET")) {
            JsonObject answer = result(1, "Friends");
            JsonArray list = new JsonArray();
            for (int id : me.friends) {
                JsonObject friend = person(users.get(id));
                friend.addProperty("friend_id", id);
                list.add(friend);
            }
            answer.add("friend", list);
            return answer;
        } else if ((m = match("/api/friend/(\\d+)", path)) != null && method.equals("DELETE")) {
            User friend = users.get(Integer.parseInt(m.group(1)));
            if (friend == null || !me.friends.remove(friend.id)) {
                return result(0, "Not a friend");
            }
            friend.friends.remove(me.id);
            return result(1, friend.firstName + " is no longer your friend");
        } else if (path.equals("/api/request") && method.equals("GET")) {
            JsonObject answer = result(1, "Friend requests");
            JsonArray list = new JsonArray();
            for (int id : me.requestsFrom) {
                JsonObject request = person(users.get(id));
                request.addProperty("user_id", String.valueOf(id));
                list.add(request);
            }
            answer.add("request", list);
            return answer;
        } else if ((m = match("/api/request/(\\d+)", path)) != null && method.equals("PUT")) {
            User from = users.get(Integer.parseInt(m.group(1)));
            if (from == null || !me.requestsFrom.remove(from.id)) {
                return result(0, "No such friend request");
            }
            if ("1".equals(form.get("accept"))) {
                me.friends.add(from.id);
                from.friends.add(me.id);
                return result(1, "You and " + from.firstName + " are now friends");
            }
            return result(1, "Friend request discarded");
        } else if (path.equals("/api/promotion") && method.equals("POST")) {
            return applyPromo(me, form.get("code"));
        } else if (match("/api/location/(\\d+)", path) != null && method.equals("PUT")) {
            me.lat = Double.parseDouble(form.get("lat"));
            me.lng = Double.parseDouble(form.get("lng"));
            return result(1, "Location updated");
        }
        return null;
    }

    private JsonObject generateOtp(Map<String, String> form) {
        String code = form.get("code"), phone = form.get("phone");
        if (code == null || phone == null || phone.length() != 10) {
            return result(0, "Please send a country code and a 10-digit phone number");
        }
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(code + phone, otp);
        System.out.println("OTP for +" + code + " " + phone + ": " + otp);
        return result(1, "A code was sent to +" + code + " " + phone);
    }

    private JsonObject registerPhone(Map<String, String> form) {
        String code = form.get("code"), phone = form.get("phone");
        String otp = otps.get(code + phone);
        if (otp == null || !otp.equals(form.get("otp"))) {
            return result(0, "The code is wrong or has expired");
        }
        otps.remove(code + phone);
        User user = user(code, phone);
        boolean existing = user != null && user.firstName != null;
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.code = code;
            user.phone = phone;
            user.referralCode = "RM" + (1000 + user.id);
            users.put(user.id, user);
        }
        user.key = UUID.randomUUID().toString();
        JsonObject json = person(user);
        json.addProperty("key", user.key);
        json.addProperty("id", user.id);
        json.addProperty("email", user.email);
        json.addProperty("existing", existing ? 1 : 0);
        json.addProperty("referral_code", user.referralCode);
        JsonObject profile = new JsonObject();
        profile.addProperty("first_name", user.firstName);
        profile.addProperty("last_name", user.lastName);
        json.add("profile", profile);
        json.add("wallet", wallet(user));
        JsonObject answer = result(1, "Phone verified");
        answer.add("user", json);
        return answer;
    }

    private JsonObject completeProfile(User me, Map<String, String> form) {
        me.email = form.get("email");
        me.firstName = form.get("firstName");
        me.lastName = form.get("lastName");
        me.deviceId = form.get("deviceId");
        String promo = form.get("promoCode");
        String message = "Profile saved";
        if (promo != null && promo.length() > 0) {
            message += ". " + applyPromo(me, promo).get("message").getAsString();
        }
        return result(1, message);
    }

    private JsonObject applyPromo(User me, String code) {
        String promo = code == null ? "" : code.trim().toUpperCase();
        if (!promoCredits.containsKey(promo)) {
            return result(0, "This promo code is not valid");
        }
        if (!me.usedPromos.add(promo)) {
            return result(0, "You have already used this promo code");
        }
        me.credits += promoCredits.get(promo);
        return result(1, promoCredits.get(promo) + " credits were added to your wallet");
    }

    private JsonObject saveReminder(User me, int id, Map<String, String> form, String message) {
        JsonObject reminder = new JsonObject();
        reminder.addProperty("id", String.valueOf(id));
        for (String key : new String[]{"for", "subject", "scheduled_start", "scheduled_end", "code", "phone", "name", "uuid"}) {
            reminder.addProperty(key, form.get(key));
        }
        for (String key : new String[]{"check_call", "check_sms", "check_location", "completed"}) {
            reminder.addProperty(key, Integer.parseInt(form.getOrDefault(key, "0")));
        }
        me.reminders.put(id, reminder);
        User other = userByNumber(form.get("phone"));
        if ("1".equals(form.get("invite")) && other != null && other != me && !other.friends.contains(me.id)) {
            other.requestsFrom.add(me.id);
        }
        JsonObject answer = result(1, message);
        answer.add("reminder", reminder);
        answer.add("wallet", wallet(me));
        return answer;
    }

    private JsonObject shareContacts(User me, String body) {
        JsonArray contacts = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (JsonElement number : gson.fromJson(body, JsonObject.class).getAsJsonArray("phone")) {
            User user = userByNumber(number.getAsString());
            if (user != null && user != me && seen.add(user.id)) {
                JsonObject contact = person(user);
                contact.addProperty("code", user.code);
                contact.addProperty("is_friend", me.friends.contains(user.id) ? 1 : 0);
                contacts.add(contact);
            }
        }
        JsonObject answer = result(1, contacts.size() + " of your contacts use RappelMe");
        answer.add("contact", contacts);
        return answer;
    }

    private JsonObject person(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("first_name", user.firstName);
        json.addProperty("last_name", user.lastName);
        json.addProperty("phone", user.phone);
        json.addProperty("photo", (String) null);
        return json;
    }

    private JsonObject wallet(User user) {
        JsonObject wallet = new JsonObject();
        wallet.addProperty("credits", user.credits);
        return wallet;
    }

    private static JsonObject result(int success, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("success", success);
        json.addProperty("message", message);
        return json;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.startsWith("{")) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Starts the server alone: java stubserver.StubServer [port] [promo-codes file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File promos = new File(args.length > 1 ? args[1] : "stubs/server/promo-codes.txt");
        StubServer server = new StubServer(port, promos).start();
        System.out.println("Stand-in server at " + server.getUrl());
    }
}
