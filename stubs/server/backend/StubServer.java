/*
 * Stand-in for the app's backend server, which cannot be had: a small HTTP server on 127.0.0.1
 * that answers the app's calls from its own data (stubs/server/data.json, loaded at start) and
 * keeps what the app sends in memory. It checks passwords, issues login tokens and checks them.
 * Answers are {"errorCode": 0 | code, "errorMsg": ..., "data": ...} as the app's entities read them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    static final int PAGE_SIZE = 10;

    private final JsonObject data;
    private final Path filesDir;
    private final Map<String, String> tokens = new HashMap<>();
    /** Files the app uploaded, by their path under /files/. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Users who have an order opened by order/prepare. */
    private final java.util.Set<String> preparedOrders = new java.util.HashSet<>();
    private HttpServer http;

    public StubServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = dataFile.resolveSibling("files");
    }

    /** Starts on the given port of 127.0.0.1 (0: a free one). */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/app/", this::handleApi);
        http.createContext("/files/", this::handleFile);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The root the app is pointed at. */
    public String apiRoot() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
    }

    public String fileUrl(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    /** The data the server holds now, with what the app has sent. */
    public synchronized JsonObject data() {
        return data;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/app/".length());
        byte[] body = readBytes(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = contentType != null && contentType.startsWith("multipart/form-data")
                ? parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                : parseForm(new String(body, StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(parseForm(query));
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        JsonObject answer;
        synchronized (this) {
            answer = answer(call, params, tokens.get(token == null ? "" : token), exchange);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String call, Map<String, String> params, String userId, HttpExchange exchange) {
        switch (call) {
            case "user/login":
                return login(params, exchange);
            case "user/third_login":
                return thirdPartyLogin(params, exchange);
            case "user/bind":
                return bind(params, exchange);
            case "sms/send":
                return sendSms(params);
            case "sms/verify":
                return verifySms(params);
            case "user/register":
                return register(params);
            case "app/update":
                return appUpdate();
            case "app/config":
                return ok(data.getAsJsonObject("config"));
            default:
                break;
        }
        if (userId == null) {
            return error(401, "请先登录");
        }
        switch (call) {
            case "coupon/usable":
                return usableCoupons(userId);
            case "coupon/apply":
                return setCouponApplied(userId, params.get("id"), true);
            case "coupon/release":
                return setCouponApplied(userId, params.get("id"), false);
            case "feedback/list":
                return feedbackPage(userId, params.get("page"));
            case "class/booked":
                return bookedClasses(userId, params.get("page"));
            case "class/cancel":
                return cancelClass(userId, params.get("id"), false);
            case "biz/class/cancel":
                return cancelClass(userId, params.get("id"), true);
            case "class/enter":
                return enterClass(userId, params.get("id"));
            case "class/prepare":
                return prepareClass(userId, params.get("id"), params.get("status"));
            case "biz/lesson":
                return bizLesson(userId, params.get("id"));
            case "biz/packs":
                return bizPacks(userId);
            case "biz/units":
                return bizUnits(userId, params.get("id"));
            case "zone/list":
                return zone(userId);
            case "message/list":
                return messagePage(userId, params.get("type"), params.get("page"));
            case "message/read":
                return readMessage(userId, params.get("id"), params.get("type"));
            case "community/list":
                return page(objects("posts"), params.get("page"));
            case "service/conf":
                return serviceConf(userId);
            case "store/prices":
                return find("users", "id", userId).get("level").getAsInt() == 0
                        ? error(411, "请先完成水平测试") : ok(withFileUrls(objects("prices"), "image"));
            case "store/business":
                return business();
            case "store/business/packages":
                return ok(withFileUrls(packages(params.get("business_id"), params.get("teacher_type"), params.get("class_type")), "pic"));
            case "order/prepare":
                preparedOrders.add(userId);
                return ok(null);
            case "order/create":
                return createOrder(userId, params);
            case "order/newest":
                return newestOrder(userId);
            case "feedback/submit":
                return submitFeedback(userId, params);
            case "teacher/bound":
                return boundTeachers(userId);
            case "teacher/fav/add":
                return favorite(userId, params.get("user_id"), java.util.Collections.singletonList(params.get("fav_id")), true);
            case "teacher/fav/remove":
                return favorite(userId, params.get("user_id"), java.util.Arrays.asList(params.getOrDefault("fav_ids", "").split(",")), false);
            case "teacher/unbind_time":
                return unbindTime(userId, params.get("id"));
            case "textbook/collection": {
                JsonElement sections = data.getAsJsonObject("textbooks").getAsJsonObject("collection").get(userId);
                return ok(sections == null ? null : withBookCovers(sections.getAsJsonArray()));
            }
            case "textbook/other":
                return ok(withBookCovers(data.getAsJsonObject("textbooks").getAsJsonArray("other")));
            case "translate":
                return translate(params.getOrDefault("q", ""));
            case "class/memo":
                return memo(userId, params);
            case "comment/bad_items":
            case "comment/bad_reasons":
                return ok(data.getAsJsonArray("bad_items"));
            case "comment/post":
                return postComment(userId, params);
            case "user/profile":
                return profile(userId);
            case "message/important":
                return importantMessage(userId);
            case "ad/list":
                return ads(params.getOrDefault("types", ""), null);
            case "ad/nav":
                return ads("2", params.get("id"));
            case "push/client":
                return pushClient(userId, params);
            case "log/upload":
                return params.containsKey("file") ? ok(null) : error(400, "没有文件");
            default:
                return error(404, "没有这个接口: " + call);
        }
    }

    /** mobile may be the user's mobile or e-mail; password is the MD5 hex the app sends. */
    private JsonObject login(Map<String, String> params, HttpExchange exchange) {
        String account = params.getOrDefault("mobile", "");
        for (JsonObject user : objects("users")) {
            if (account.equals(string(user, "mobile")) || account.equalsIgnoreCase(string(user, "email"))) {
                if (!string(user, "password").equals(params.get("password"))) {
                    return error(400, "密码错误");
                }
                return loggedIn(user, exchange);
            }
        }
        return error(404, "用户不存在");
    }

    /** A new token for the user, and the user's profile. */
    private JsonObject loggedIn(JsonObject user, HttpExchange exchange) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, string(user, "id"));
        exchange.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        JsonObject login = new JsonObject();
        login.addProperty("id", string(user, "id"));
        login.addProperty("token", token);
        login.addProperty("mobile", string(user, "mobile"));
        for (String key : new String[]{"nickname", "level", "sub_level", "acoin", "study_ability", "medal"}) {
            login.add(key, user.get(key));
        }
        login.addProperty("avatar", string(user, "avatar").isEmpty() ? "" : fileUrl(string(user, "avatar")));
        login.add("gt_id", user.get("gt_id"));
        return ok(login);
    }

    /** A bound account logs its user in; an account bound to no one answers 201. */
    private JsonObject thirdPartyLogin(Map<String, String> params, HttpExchange exchange) {
        String openId = params.getOrDefault("openid", "");
        if (openId.isEmpty() || !params.getOrDefault("access_token", "").equals("token_of_" + openId)) {
            return error(403, "授权失败");
        }
        JsonObject account = find("third_accounts", "openid", openId);
        if (account == null) {
            return error(201, "请绑定账号");
        }
        return loggedIn(find("users", "id", string(account, "user")), exchange);
    }

    /** Binds the third-party account to the user of the mobile (or e-mail) and password, then logs in. */
    private JsonObject bind(Map<String, String> params, HttpExchange exchange) {
        String openId = params.getOrDefault("openid", "");
        JsonObject answer = login(params, exchange);
        if (answer.get("errorCode").getAsInt() != 0 || openId.isEmpty()) {
            return openId.isEmpty() ? error(400, "没有要绑定的账号") : answer;
        }
        JsonObject account = find("third_accounts", "openid", openId);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("openid", openId);
            data.getAsJsonArray("third_accounts").add(account);
        }
        account.addProperty("user", answer.getAsJsonObject("data").get("id").getAsString());
        return answer;
    }

    private static final java.util.regex.Pattern MOBILE = java.util.regex.Pattern.compile("1[3-9]\\d{9}");

    /** Keeps a new 6-digit code for the mobile and prints it, as the text message it stands for. */
    private JsonObject sendSms(Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        if (!MOBILE.matcher(mobile).matches()) {
            return error(400, "手机号格式错误");
        }
        if (find("users", "mobile", mobile) != null) {
            return error(409, "该手机号已注册");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("type", params.get("type"));
        sms.addProperty("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        sms.addProperty("verified", false);
        data.getAsJsonArray("sms").add(sms);
        System.out.println("stand-in SMS to " + mobile + ": " + string(sms, "code"));
        return ok(null);
    }

    private JsonObject lastSms(String mobile) {
        JsonObject last = null;
        for (JsonObject sms : objects("sms")) {
            if (string(sms, "mobile").equals(mobile)) {
                last = sms;
            }
        }
        return last;
    }

    private JsonObject verifySms(Map<String, String> params) {
        JsonObject sms = lastSms(params.getOrDefault("mobile", ""));
        if (sms == null || !string(sms, "code").equals(params.get("code"))) {
            return error(400, "验证码错误");
        }
        sms.addProperty("verified", true);
        return ok(null);
    }

    /** Needs the mobile's verified code; a referral code must be a user's invite code. */
    private JsonObject register(Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        JsonObject sms = lastSms(mobile);
        if (sms == null || !sms.get("verified").getAsBoolean() || !string(sms, "code").equals(params.get("code"))) {
            return error(400, "验证码错误");
        }
        if (find("users", "mobile", mobile) != null) {
            return error(409, "该手机号已注册");
        }
        String referral = params.getOrDefault("recommend_code", "");
        if (!referral.isEmpty() && find("users", "invite_code", referral) == null) {
            return error(400, "推荐码无效");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(1001 + data.getAsJsonArray("users").size()));
        user.addProperty("mobile", mobile);
        user.addProperty("email", "");
        user.addProperty("password", params.getOrDefault("password", ""));
        user.addProperty("nickname", mobile.substring(7));
        user.addProperty("avatar", "");
        user.addProperty("level", 0);
        user.addProperty("sub_level", "");
        user.addProperty("acoin", 0);
        user.addProperty("study_ability", "0");
        user.addProperty("medal", 0);
        user.addProperty("invite_code", "U" + mobile.substring(5));
        user.addProperty("referrer", referral);
        user.addProperty("gt_id", "");
        data.getAsJsonArray("users").add(user);
        return ok(null);
    }

    private JsonObject appUpdate() {
        JsonObject app = data.getAsJsonObject("app").deepCopy();
        app.addProperty("url", fileUrl(string(app, "url")));
        return ok(app);
    }

    private JsonObject usableCoupons(String userId) {
        long now = System.currentTimeMillis() / 1000L;
        JsonArray list = new JsonArray();
        for (JsonObject coupon : objects("coupons")) {
            if (userId.equals(string(coupon, "user")) && coupon.get("deadline").getAsLong() > now) {
                JsonObject item = new JsonObject();
                item.addProperty("id", string(coupon, "id"));
                item.addProperty("amount", string(coupon, "amount"));
                item.addProperty("deadline", coupon.get("deadline").getAsString());
                list.add(item);
            }
        }
        return ok(list);
    }

    private JsonObject setCouponApplied(String userId, String couponId, boolean applied) {
        for (JsonObject coupon : objects("coupons")) {
            if (string(coupon, "id").equals(couponId) && userId.equals(string(coupon, "user"))) {
                if (coupon.get("applied").getAsBoolean() == applied) {
                    return error(400, applied ? "优惠券已使用" : "优惠券未使用");
                }
                coupon.addProperty("applied", applied);
                return ok(null);
            }
        }
        return error(404, "没有这张优惠券");
    }

    /** Newest first, PAGE_SIZE a page, pages from 1; pictures as full URLs. */
    private JsonObject feedbackPage(String userId, String page) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject item : objects("feedback")) {
            if (userId.equals(string(item, "user"))) {
                mine.add(item);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        int pageNo;
        try {
            pageNo = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            return error(400, "页码错误");
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * PAGE_SIZE); i < Math.min(mine.size(), pageNo * PAGE_SIZE); i++) {
            JsonObject item = mine.get(i).deepCopy();
            item.remove("user");
            String pic = string(item, "pic");
            if (!pic.isEmpty() && !pic.contains("://")) {
                item.addProperty("pic", fileUrl(pic));
            }
            list.add(item);
        }
        return ok(list);
    }

    /** Classes not cancelled and not over (an hour after their start), soonest first, PAGE_SIZE a page. */
    private JsonObject bookedClasses(String userId, String page) {
        int pageNo;
        try {
            pageNo = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            return error(400, "页码错误");
        }
        long now = System.currentTimeMillis() / 1000L;
        List<JsonObject> booked = new ArrayList<>();
        for (JsonObject item : objects("classes")) {
            if (userId.equals(string(item, "user")) && !item.get("cancelled").getAsBoolean()
                    && item.get("begin_time").getAsLong() + 3600 > now) {
                booked.add(item);
            }
        }
        booked.sort((a, b) -> Long.compare(a.get("begin_time").getAsLong(), b.get("begin_time").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * PAGE_SIZE); i < Math.min(booked.size(), pageNo * PAGE_SIZE); i++) {
            JsonObject item = booked.get(i).deepCopy();
            item.remove("user");
            item.remove("cancelled");
            item.remove("entries");
            JsonObject teacher = find("teachers", "tid", string(item, "teacher")).deepCopy();
            teacher.addProperty("pic", fileUrl(string(teacher, "pic")));
            item.add("teacher", teacher);
            if (!string(item, "pdf").isEmpty()) {
                item.addProperty("pdf", fileUrl(string(item, "pdf")));
            }
            for (JsonElement sound : item.getAsJsonArray("soundFiles")) {
                sound.getAsJsonObject().addProperty("url", fileUrl(string(sound.getAsJsonObject(), "url")));
            }
            list.add(item);
        }
        return ok(list);
    }

    /** A trial class (course 0) cannot be cancelled, nor one that has begun; business classes go by the business call. */
    private JsonObject cancelClass(String userId, String classId, boolean business) {
        JsonObject item = userClass(userId, classId);
        if (item == null || item.get("cancelled").getAsBoolean() || (item.get("course").getAsInt() == 2) != business) {
            return error(404, "没有这节课");
        }
        if (item.get("course").getAsInt() == 0) {
            return error(403, "测试课不能退课");
        }
        if (item.get("begin_time").getAsLong() <= System.currentTimeMillis() / 1000L) {
            return error(400, "课程已开始，不能退课");
        }
        item.addProperty("cancelled", true);
        return ok(null);
    }

    /** Counts the user's entries into the class's room. */
    private JsonObject enterClass(String userId, String classId) {
        JsonObject item = userClass(userId, classId);
        if (item == null || item.get("cancelled").getAsBoolean()) {
            return error(404, "没有这节课");
        }
        item.addProperty("entries", item.get("entries").getAsInt() + 1);
        return ok(null);
    }

    private JsonObject prepareClass(String userId, String classId, String status) {
        JsonObject item = userClass(userId, classId);
        if (item == null) {
            return error(404, "没有这节课");
        }
        if (!"0".equals(status) && !"1".equals(status)) {
            return error(400, "预习状态错误");
        }
        item.addProperty("preview_status", status);
        return ok(null);
    }

    private JsonObject bizLesson(String userId, String lessonId) {
        for (JsonObject lesson : objects("biz_lessons")) {
            if (string(lesson, "id").equals(lessonId) && userId.equals(string(lesson, "user"))) {
                JsonObject data = lesson.deepCopy();
                data.remove("user");
                data.addProperty("background", fileUrl(string(data, "background")));
                return ok(data);
            }
        }
        return error(404, "没有这节课");
    }

    /**
     * The message groups: study circle, activity page, course assistant, bulletin and customer
     * service. A group of messages or posts shows its newest one.
     */
    private JsonObject zone(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject group : objects("zone")) {
            JsonObject item = group.deepCopy();
            int type = item.get("msg_type").getAsInt();
            JsonObject newest = null;
            List<JsonObject> entries = type == 1 ? objects("posts") : type == 3 || type == 4 ? messages(userId, type) : new ArrayList<>();
            for (JsonObject entry : entries) {
                if (newest == null || entry.get("create_time").getAsLong() > newest.get("create_time").getAsLong()) {
                    newest = entry;
                }
            }
            if (newest != null) {
                item.addProperty("description", string(newest, "title"));
                item.add("create_time", newest.get("create_time"));
            }
            item.addProperty("id", String.valueOf(type));
            item.addProperty("image", fileUrl(string(item, "image")));
            if (!string(item, "url").isEmpty()) {
                item.addProperty("url", fileUrl(string(item, "url")));
            }
            list.add(item);
        }
        return ok(list);
    }

    private List<JsonObject> messages(String userId, int type) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject message : objects("messages")) {
            if (userId.equals(string(message, "user")) && message.get("type").getAsInt() == type) {
                mine.add(message);
            }
        }
        return mine;
    }

    /** The user's messages of the type as MessagesEntity reads them; display 1 once read. */
    private JsonObject messagePage(String userId, String type, String page) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject message : messages(userId, Integer.parseInt(type))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", string(message, "id"));
            row.addProperty("title", string(message, "title"));
            row.addProperty("content", string(message, "content"));
            row.addProperty("url", string(message, "url").isEmpty() ? "" : fileUrl(string(message, "url")));
            row.add("createTime", message.get("create_time"));
            row.add("create_time", message.get("create_time"));
            row.addProperty("display", message.get("read").getAsBoolean() ? 1 : 0);
            rows.add(row);
        }
        return page(rows, page);
    }

    private JsonObject readMessage(String userId, String messageId, String type) {
        for (JsonObject message : objects("messages")) {
            if (string(message, "id").equals(messageId) && userId.equals(string(message, "user"))
                    && string(message, "type").equals(type)) {
                message.addProperty("read", true);
                return ok(null);
            }
        }
        return error(404, "没有这条消息");
    }

    /** Newest first (by create_time), PAGE_SIZE a page; files as full URLs. */
    private JsonObject page(List<JsonObject> rows, String page) {
        int pageNo;
        try {
            pageNo = Integer.parseInt(page);
        } catch (NumberFormatException e) {
            return error(400, "页码错误");
        }
        rows.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * PAGE_SIZE); i < Math.min(rows.size(), pageNo * PAGE_SIZE); i++) {
            JsonObject row = rows.get(i).deepCopy();
            for (String key : new String[]{"image", "url"}) {
                if (!string(row, key).isEmpty() && !string(row, key).contains("://")) {
                    row.addProperty(key, fileUrl(string(row, key)));
                }
            }
            list.add(row);
        }
        return ok(list);
    }

    /** The user's details as the customer service takes them: a JSON text of key, value pairs. */
    private JsonObject serviceConf(String userId) {
        JsonObject user = find("users", "id", userId);
        JsonArray details = new JsonArray();
        for (String[] pair : new String[][]{{"real_name", "nickname"}, {"mobile_phone", "mobile"}, {"email", "email"}}) {
            JsonObject detail = new JsonObject();
            detail.addProperty("key", pair[0]);
            detail.addProperty("value", string(user, pair[1]));
            details.add(detail);
        }
        JsonObject answer = error(0, "");
        answer.addProperty("data", details.toString());
        return answer;
    }

    private JsonArray withFileUrls(List<JsonObject> rows, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            copy.addProperty(key, fileUrl(string(copy, key)));
            list.add(copy);
        }
        return list;
    }

    /** The business kinds, each with its packages for the first choices (teachers 2, class type 2). */
    private JsonObject business() {
        JsonObject business = data.getAsJsonObject("business");
        JsonObject detail = new JsonObject();
        JsonArray content = new JsonArray();
        for (JsonElement pic : business.getAsJsonArray("content")) {
            content.add(fileUrl(pic.getAsString()));
        }
        detail.add("content", content);
        JsonArray kinds = new JsonArray();
        for (JsonElement element : business.getAsJsonArray("kinds")) {
            JsonObject kind = element.getAsJsonObject().deepCopy();
            kind.add("data", withFileUrls(packages(string(kind, "id"), "2", "2"), "pic"));
            kinds.add(kind);
        }
        detail.add("data", kinds);
        return ok(detail);
    }

    private List<JsonObject> packages(String businessId, String teacherType, String classType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : objects("business_packages")) {
            if (string(item, "business_id").equals(businessId) && string(item, "teacher_type").equals(teacherType)
                    && string(item, "class_type").equals(classType)) {
                list.add(item);
            }
        }
        return list;
    }

    /** Needs an order opened by order/prepare, a package of the bought kind and a start not before today. */
    private JsonObject createOrder(String userId, Map<String, String> params) {
        if (!preparedOrders.contains(userId)) {
            return error(409, "请先提交订单");
        }
        JsonObject item = find("business_packages", "id", params.get("package_id"));
        JsonObject kind = null;
        for (JsonElement element : data.getAsJsonObject("business").getAsJsonArray("kinds")) {
            if (item != null && string(element.getAsJsonObject(), "id").equals(string(item, "business_id"))) {
                kind = element.getAsJsonObject();
            }
        }
        if (kind == null || !string(kind, "type").equals(params.get("buy_type"))) {
            return error(404, "没有这个套餐");
        }
        java.time.LocalDate start;
        try {
            start = java.time.LocalDate.parse(params.getOrDefault("start_date", ""));
        } catch (java.time.format.DateTimeParseException e) {
            return error(400, "开始日期错误");
        }
        if (start.isBefore(java.time.LocalDate.now())) {
            return error(400, "开始日期不能早于今天");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", "o" + (data.getAsJsonArray("orders").size() + 1));
        order.addProperty("user", userId);
        order.addProperty("name", string(item, "name"));
        order.addProperty("price", string(item, "price"));
        order.addProperty("start_date", start.toString());
        order.addProperty("paid", false);
        data.getAsJsonArray("orders").add(order);
        preparedOrders.remove(userId);
        return ok(null);
    }

    private JsonObject newestOrder(String userId) {
        JsonObject newest = null;
        for (JsonObject order : objects("orders")) {
            if (userId.equals(string(order, "user"))) {
                newest = order;
            }
        }
        return newest == null ? error(404, "没有订单") : ok(newest);
    }

    private static final String[] FEEDBACK_TYPES = {"表扬", "投诉", "建议", "月度学习报告"};

    /** Stores the user's feedback, newest; the picture, when sent, is kept among the uploads. */
    private JsonObject submitFeedback(String userId, Map<String, String> params) {
        String content = params.getOrDefault("content", "").trim();
        int type;
        try {
            type = Integer.parseInt(params.get("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (!userId.equals(params.get("user_id"))) {
            return error(403, "用户不符");
        }
        if (type < 1 || type > FEEDBACK_TYPES.length || content.length() < 5) {
            return error(400, type < 1 || type > FEEDBACK_TYPES.length ? "反馈类型错误" : "反馈内容太短");
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(data.getAsJsonArray("feedback").size() + 1));
        item.addProperty("user", userId);
        item.addProperty("type", FEEDBACK_TYPES[type - 1]);
        item.addProperty("content", content);
        item.addProperty("pic", params.getOrDefault("pic", ""));
        item.addProperty("create_time", System.currentTimeMillis() / 1000L);
        item.addProperty("reply", "");
        item.addProperty("reply_time", 0);
        data.getAsJsonArray("feedback").add(item);
        return ok(null);
    }

    /**
     * The user's course packs: the days left, whether the user's level reaches the pack's, and the
     * share of steps done over its lessons, each lesson with its steps.
     */
    private JsonObject bizPacks(String userId) {
        int userLevel = find("users", "id", userId).get("level").getAsInt();
        long now = System.currentTimeMillis() / 1000L;
        JsonArray list = new JsonArray();
        for (JsonObject pack : objects("biz_packs")) {
            if (!userId.equals(string(pack, "user"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "level", "is_pay", "is_lsn_active", "description", "comb_begin_time", "tch_from"}) {
                item.add(key, pack.get(key));
            }
            item.addProperty("background", fileUrl(string(pack, "background")));
            long secondsLeft = pack.get("end_time").getAsLong() - now;
            item.addProperty("left_days", secondsLeft <= 0 ? 0 : (secondsLeft + 86399) / 86400);
            item.addProperty("is_level_match", userLevel >= Integer.parseInt(string(pack, "level")) ? 1 : 0);
            item.addProperty("is_time_match", secondsLeft > 0 ? 1 : 0);
            List<JsonObject> units = packUnits(pack.get("id").getAsInt());
            int lessons = 0;
            for (JsonObject unit : units) {
                lessons += unit.get("count").getAsInt();
            }
            item.addProperty("unit_count", String.valueOf(units.size()));
            item.addProperty("lesson_count", String.valueOf(lessons));
            JsonArray content = new JsonArray();
            int steps = 0;
            int done = 0;
            for (JsonElement lessonId : pack.getAsJsonArray("lessons")) {
                JsonObject lesson = find("biz_lessons", "id", lessonId.getAsString());
                int finished = 0;
                for (JsonElement step : lesson.getAsJsonArray("list")) {
                    finished += step.getAsJsonObject().get("status").getAsInt() == 3 ? 1 : 0;
                }
                JsonObject row = new JsonObject();
                row.add("id", lesson.get("id"));
                row.add("course_pack_id", pack.get("id"));
                row.add("title_cn", lesson.get("title_cn"));
                row.add("title_en", lesson.get("title_en"));
                row.addProperty("steps", lesson.getAsJsonArray("list").size());
                row.addProperty("steped", finished);
                row.addProperty("steps_finished", finished);
                content.add(row);
                steps += lesson.getAsJsonArray("list").size();
                done += finished;
            }
            item.add("content", content);
            item.addProperty("percent", steps == 0 ? 0 : done * 100 / steps);
            list.add(item);
        }
        return ok(list);
    }

    private List<JsonObject> packUnits(int packId) {
        List<JsonObject> units = new ArrayList<>();
        for (JsonObject unit : objects("biz_units")) {
            if (unit.get("pack").getAsInt() == packId) {
                units.add(unit);
            }
        }
        units.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        return units;
    }

    /**
     * A pack's units in order. A certificate test unit (class_type 3) has status -1 until every
     * other unit's lessons are done.
     */
    private JsonObject bizUnits(String userId, String packId) {
        JsonObject pack = find("biz_packs", "id", packId);
        if (pack == null || !userId.equals(string(pack, "user"))) {
            return error(404, "没有这个课程包");
        }
        List<JsonObject> units = packUnits(pack.get("id").getAsInt());
        boolean lessonsDone = true;
        int lessons = 0;
        for (JsonObject unit : units) {
            lessons += unit.get("count").getAsInt();
            if (unit.get("class_type").getAsInt() != 3 && unit.get("cur_lesson").getAsInt() < unit.get("count").getAsInt()) {
                lessonsDone = false;
            }
        }
        JsonArray content = new JsonArray();
        for (JsonObject unit : units) {
            JsonObject row = unit.deepCopy();
            row.remove("pack");
            row.addProperty("image", fileUrl(string(row, "image")));
            row.add("std_cmb_id", pack.get("std_cmb_id"));
            row.addProperty("status", unit.get("class_type").getAsInt() == 3 && !lessonsDone ? -1 : 1);
            content.add(row);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "name", "description", "level", "is_pay", "std_cmb_id", "cur_unit"}) {
            data.add(key, pack.get(key));
        }
        data.addProperty("background", fileUrl(string(pack, "background")));
        data.addProperty("unit_count", units.size());
        data.addProperty("lesson_count", lessons);
        data.add("content", content);
        return ok(data);
    }

    /**
     * English to Chinese and back, from the word list in the data. Codes as the translation
     * service's: 20 too long, 40 neither English nor Chinese, 60 not in the word list.
     */
    private JsonObject translate(String text) {
        String query = text.trim().toLowerCase().replaceAll("[.!?,]+$", "");
        if (query.length() > 200) {
            return error(20, "文本过长");
        }
        if (!query.matches(".*[a-z\\u4e00-\\u9fa5].*")) {
            return error(40, "不支持的语言");
        }
        JsonArray translations = new JsonArray();
        for (Map.Entry<String, JsonElement> word : data.getAsJsonObject("dictionary").entrySet()) {
            if (word.getKey().equals(query)) {
                translations.add(word.getValue().getAsString());
            } else if (word.getValue().getAsString().equals(query)) {
                translations.add(word.getKey());
            }
        }
        return translations.size() == 0 ? error(60, "词典中没有结果") : ok(translations);
    }

    /** The user's bound teachers: days left and bound so far (-1 with no end), the follow state and count. */
    private JsonObject boundTeachers(String userId) {
        long now = System.currentTimeMillis() / 1000L;
        JsonArray list = new JsonArray();
        for (JsonObject bound : objects("bound_teachers")) {
            if (!userId.equals(string(bound, "user"))) {
                continue;
            }
            JsonObject teacher = find("teachers", "tid", string(bound, "tid"));
            JsonObject row = new JsonObject();
            for (String key : new String[]{"tid", "catalog", "begin_time", "end_time"}) {
                row.addProperty(key, string(bound, key));
            }
            row.addProperty("nickname", string(teacher, "nickname"));
            row.addProperty("avatar", fileUrl(string(teacher, "pic")));
            row.addProperty("voice", fileUrl(string(teacher, "voice")));
            row.addProperty("good_cmt_rate", string(teacher, "good_cmt_rate"));
            long end = bound.get("end_time").getAsLong();
            row.addProperty("left_days", end < 0 ? "-1" : String.valueOf(Math.max(0, (end - now) / 86400)));
            row.addProperty("days", end < 0 ? "-1" : String.valueOf((end - bound.get("begin_time").getAsLong()) / 86400));
            int followers = 0;
            boolean mine = false;
            for (JsonObject fav : objects("favorites")) {
                if (string(fav, "tid").equals(string(bound, "tid"))) {
                    followers++;
                    mine |= userId.equals(string(fav, "user"));
                }
            }
            row.addProperty("fav", String.valueOf(followers));
            row.addProperty("isMyFave", mine ? "1" : "0");
            row.add("lsn", bound.get("lsn").deepCopy());
            list.add(row);
        }
        return ok(list.size() == 0 ? null : list);
    }

    private JsonObject favorite(String userId, String sentUser, List<String> teacherIds, boolean follow) {
        if (!userId.equals(sentUser)) {
            return error(403, "用户不符");
        }
        JsonArray favorites = data.getAsJsonArray("favorites");
        for (String tid : teacherIds) {
            if (find("teachers", "tid", tid) == null) {
                return error(404, "没有这位老师");
            }
            for (int i = favorites.size() - 1; i >= 0; i--) {
                JsonObject fav = favorites.get(i).getAsJsonObject();
                if (userId.equals(string(fav, "user")) && tid.equals(string(fav, "tid"))) {
                    favorites.remove(i);
                }
            }
            if (follow) {
                JsonObject fav = new JsonObject();
                fav.addProperty("user", userId);
                fav.addProperty("tid", tid);
                favorites.add(fav);
            }
        }
        return ok(null);
    }

    /** Releases the user's bound time slot; a teacher with none left is unbound. */
    private JsonObject unbindTime(String userId, String timeId) {
        JsonArray bounds = data.getAsJsonArray("bound_teachers");
        for (int i = 0; i < bounds.size(); i++) {
            JsonObject bound = bounds.get(i).getAsJsonObject();
            JsonArray slots = bound.getAsJsonArray("lsn");
            for (int j = 0; j < slots.size() && userId.equals(string(bound, "user")); j++) {
                if (string(slots.get(j).getAsJsonObject(), "id").equals(timeId)) {
                    slots.remove(j);
                    if (slots.size() == 0) {
                        bounds.remove(i);
                    }
                    return ok(null);
                }
            }
        }
        return error(404, "没有这个时间");
    }

    private JsonArray withBookCovers(JsonArray sections) {
        JsonArray copy = sections.deepCopy();
        for (JsonElement section : copy) {
            for (JsonElement book : section.getAsJsonObject().getAsJsonArray("data")) {
                book.getAsJsonObject().addProperty("img_url", fileUrl(string(book.getAsJsonObject(), "img_url")));
            }
        }
        return copy;
    }

    private JsonObject memo(String userId, Map<String, String> params) {
        JsonObject memo = find("memos", "id", params.get("id"));
        if (memo == null || !userId.equals(string(memo, "user")) || !userId.equals(params.get("user_id"))) {
            return error(404, "没有这节课的笔记");
        }
        JsonObject row = memo.deepCopy();
        row.remove("user");
        for (String key : new String[]{"pic", "pdf", "memoVoice"}) {
            if (!string(row, key).isEmpty()) {
                row.addProperty(key, fileUrl(string(row, key)));
            }
        }
        return ok(row);
    }

    /** A class is rated once; a low rating (-1 or below) needs the options chosen, and a text is needed. */
    private JsonObject postComment(String userId, Map<String, String> params) {
        JsonObject memo = find("memos", "id", params.get("class_id"));
        if (memo == null || !userId.equals(string(memo, "user"))) {
            return error(404, "没有这节课");
        }
        if (!memo.get("canCom").getAsBoolean()) {
            return error(409, "已评价");
        }
        int level = Integer.parseInt(params.getOrDefault("level", "0"));
        if (params.getOrDefault("comment", "").trim().isEmpty() || (level < 0 && params.getOrDefault("bad_values", "").isEmpty())) {
            return error(400, "评价不完整");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("class_id", string(memo, "id"));
        comment.addProperty("level", level);
        comment.addProperty("comment", params.get("comment"));
        comment.addProperty("bad_values", params.getOrDefault("bad_values", ""));
        JsonArray pics = new JsonArray();
        for (int i = 0; params.containsKey("pic" + i); i++) {
            pics.add(params.get("pic" + i));
        }
        comment.add("pics", pics);
        data.getAsJsonArray("comments").add(comment);
        memo.addProperty("canCom", false);
        memo.addProperty("choice", level);
        return ok(null);
    }

    private JsonObject profile(String userId) {
        JsonObject user = find("users", "id", userId);
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"id", "nickname", "sub_level", "level", "lsns_per_day", "lsns_per_day_eu", "use_tool"}) {
            profile.add(key, user.get(key));
        }
        profile.addProperty("acoin", string(user, "acoin"));
        profile.addProperty("study_level", string(user, "study_ability"));
        profile.addProperty("avatar", string(user, "avatar").isEmpty() ? "" : fileUrl(string(user, "avatar")));
        return ok(profile);
    }

    /** The user's newest important message not read yet; none answers no data. */
    private JsonObject importantMessage(String userId) {
        JsonObject newest = null;
        for (JsonObject message : objects("messages")) {
            if (userId.equals(string(message, "user")) && message.get("important").getAsBoolean()
                    && !message.get("read").getAsBoolean()
                    && (newest == null || message.get("create_time").getAsLong() > newest.get("create_time").getAsLong())) {
                newest = message;
            }
        }
        if (newest == null) {
            return ok(null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", string(newest, "id"));
        row.add("msgType", newest.get("type"));
        row.addProperty("title", string(newest, "title"));
        row.addProperty("content", string(newest, "content"));
        row.addProperty("url", string(newest, "url").isEmpty() ? "" : fileUrl(string(newest, "url")));
        row.add("createTime", newest.get("create_time"));
        return ok(row);
    }

    /** The promotions of the given show types, or the one of the id. */
    private JsonObject ads(String types, String id) {
        List<String> wanted = java.util.Arrays.asList(types.split(","));
        JsonArray list = new JsonArray();
        for (JsonObject ad : objects("ads")) {
            if (wanted.contains(string(ad, "show_type")) && (id == null || string(ad, "id").equals(id))) {
                JsonObject row = ad.deepCopy();
                row.addProperty("image", fileUrl(string(row, "image")));
                list.add(row);
            }
        }
        return id != null && list.size() == 0 ? error(412, "没有这个活动") : ok(list);
    }

    private JsonObject pushClient(String userId, Map<String, String> params) {
        if (!userId.equals(params.get("user_id")) || params.getOrDefault("client_id", "").isEmpty()) {
            return error(400, "参数错误");
        }
        find("users", "id", userId).addProperty("gt_id", params.get("client_id"));
        return ok(null);
    }

    private JsonObject userClass(String userId, String classId) {
        JsonObject item = find("classes", "id", classId);
        return item != null && userId.equals(string(item, "user")) ? item : null;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject item : objects(table)) {
            if (string(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] uploaded;
        synchronized (this) {
            uploaded = uploads.get(name);
        }
        if (uploaded != null) {
            send(exchange, 200, "application/octet-stream", uploaded);
            return;
        }
        Path file = filesDir.resolve(name).normalize();
        if (name.isEmpty() || !file.startsWith(filesDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private List<JsonObject> objects(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(table)) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = error(0, "");
        if (payload != null) {
            answer.add("data", payload);
        }
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMsg", message);
        return answer;
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The text fields of a multipart form; each file field is kept among the uploads and stands
     * as its path under files/.
     */
    private Map<String, String> parseMultipart(byte[] body, String boundary) {
        Map<String, String> params = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary.replace("\"", "")))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, headerEnd).contains("filename=")) {
                String path = "upload/" + UUID.randomUUID() + ".jpg";
                synchronized (this) {
                    uploads.put(path, value.getBytes(StandardCharsets.ISO_8859_1));
                }
                params.put(name.group(1), fileUrl("files/" + path));
            } else {
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java backend.StubServer [port] [data file]: runs until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2140;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        StubServer server = new StubServer(dataFile).start(port);
        System.out.println("stand-in server at " + server.apiRoot());
    }
}
