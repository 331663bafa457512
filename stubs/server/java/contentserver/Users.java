// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import contentserver.ContentServer.Handler;
import contentserver.ContentServer.Reply;
import contentserver.ContentServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static contentserver.Api.fail;
import static contentserver.Api.now;
import static contentserver.Api.ok;
import static contentserver.Api.picture;
import static contentserver.Catalogue.num;
import static contentserver.Json.obj;

/**
 * The user centre of the JSON API: verify codes (written to the log), registration, sign-in
 * and tokens, profile changes, tasks and coins, shares, translation commits; and the
 * translation, guide, update, config and weather data of the catalogue.
 */
final class Users {

    private final Api api;
    private final Catalogue catalogue;
    private final Store store;

    Users(ContentServer server) {
        this.api = new Api(server);
        this.catalogue = server.catalogue;
        this.store = server.store;
    }

    static long coins(Store store, String uid) {
        long coins = 0;
        for (Map<String, String> record : store.table("records").where("uid", uid)) {
            coins += num(record, "coins");
        }
        return coins;
    }

    /** A new verify code for the phone (or request), written to the log. */
    private String issueCode(String phone, String purpose) {
        String code = String.format("%06d", Api.RANDOM.nextInt(1000000));
        store.table("codes").add("phone", phone, "purpose", purpose, "code", code, "time", now());
        ContentServer.LOG.info("verify code for " + phone + " (" + purpose + "): " + code);
        return code;
    }

    private boolean codeMatches(String phone, String code) {
        List<Map<String, String>> codes = store.table("codes").where("phone", phone);
        return !codes.isEmpty() && codes.get(codes.size() - 1).get("code").equals(code);
    }

    private Map<String, Object> userInfo(Map<String, String> user, Request r) {
        return obj("status", 1, "code", 1, "user_id", user.get("uid"), "token", user.get("token"),
                "sso_token", user.get("token"), "user_key", user.get("user_key"), "nick_name", user.get("nickname"),
                "email", user.get("email"), "phone", user.get("phone"), "avatar_url", avatar(user, r),
                "coins", coins(store, user.get("uid")), "volunteer", isVolunteer(user), "error_code", 0);
    }

    /** A translation volunteer: a user whose phone the catalogue's volunteer list names. */
    private boolean isVolunteer(Map<String, String> user) {
        for (Map<String, String> volunteer : catalogue.rows("volunteers")) {
            if (volunteer.get("phone").equals(user.get("phone"))) {
                return true;
            }
        }
        return false;
    }

    private static String avatar(Map<String, String> user, Request r) {
        String avatar = user.getOrDefault("avatar", "");
        return avatar.isEmpty() ? picture(r, "5577aa", 96, 96) : r.base() + "/avatars/" + avatar + ".png";
    }

    private Map<String, String> newUser(String phone, String nickname, String password, String platform) {
        long uid = store.nextId("users", "uid", 1001);
        return store.table("users").add("uid", uid, "phone", phone, "nickname", nickname, "password", password,
                "email", "", "avatar", "", "token", Api.token(), "user_key", Api.token(), "stp", Api.token(),
                "platform", platform, "created", now());
    }

    void register(Map<String, Handler> routes) {
        routes.put("/user/verifycode", r -> {
            String phone = r.get("phone", "");
            if (!phone.matches("\\d{11}")) {
                return ok(11);
            }
            if ("register".equals(r.get("type")) && store.user("phone", phone) != null) {
                return ok(5);
            }
            issueCode(phone, r.get("type", "register"));
            return ok(0);
        });
        routes.put("/user/register", r -> {
            String phone = r.get("phone", "");
            if (!codeMatches(phone, r.get("verifycode", ""))) {
                return ok(obj("code", 0, "message", "The verify code is wrong."));
            }
            if (store.user("phone", phone) != null) {
                return ok(obj("code", 0, "message", "This phone is registered already."));
            }
            if (r.get("password", "").length() < 6 || r.get("nickname", "").trim().isEmpty()) {
                return ok(obj("code", 0, "message", "A nickname and a password of 6 or more characters are needed."));
            }
            Map<String, String> user = newUser(phone, r.get("nickname").trim(), r.get("password"), "phone");
            Map<String, Object> info = userInfo(user, r);
            info.put("message", "Registered.");
            return ok(info);
        });
        routes.put("/user/login", r -> {
            Map<String, String> user = store.user("phone", r.get("phone"));
            if (user == null || !user.get("password").equals(r.get("password"))) {
                return ok(obj("code", 0, "status", 0, "error_code", 5, "message", "Wrong phone or password."));
            }
            return ok(userInfo(user, r));
        });
        routes.put("/user/sso", r -> {
            Map<String, String> user = store.user("token", r.get("token"));
            if (user == null && r.get("platform") != null && r.get("openid") != null) {
                String key = r.get("platform") + ":" + r.get("openid");
                user = store.user("platform", key);
                if (user == null) {
                    user = newUser("", r.get("name", key), "", key);
                }
            }
            return user == null ? Reply.status(401, "unknown token") : ok(userInfo(user, r));
        });
        routes.put("/user/info", r -> {
            Map<String, String> user = api.user(r);
            return ok(user == null ? obj("status", 0, "error_code", 404) : userInfo(user, r));
        });
        routes.put("/user/profile", r -> {
            Map<String, String> user = api.user(r);
            return user == null ? Reply.status(401, "sign in first") : ok(userInfo(user, r));
        });
        routes.put("/user/nickname", r -> change(r, "nickname", r.get("nickname", "").trim(), !r.get("nickname", "").trim().isEmpty()));
        routes.put("/user/email", r -> change(r, "email", r.get("email", ""), r.get("email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")));
        routes.put("/user/avatar", r -> change(r, "avatar", r.get("fileid", ""),
                store.file("avatars/" + r.get("fileid", "") + ".png").isFile()));
        routes.put("/UploadImage.axd", r -> {
            byte[] image = r.files.get("Filedata");
            if (image == null || image.length == 0) {
                return Reply.status(400, "no image");
            }
            String id = Api.token();
            File file = store.file("avatars/" + id + ".png");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), image);
            return Reply.json(obj("file_id", id, "avatar_url", r.base() + "/avatars/" + id + ".png"));
        });
        routes.put("/avatars/", r -> {
            File file = store.file("avatars/" + new File(r.path).getName());
            return file.isFile() ? Reply.file("image/png", Files.readAllBytes(file.toPath())) : Reply.status(404, "no avatar");
        });
        routes.put("/user/password", r -> {
            Map<String, String> user = store.user("reset", r.get("origin"));
            if (user == null) {
                user = api.user(r);
                user = user != null && user.get("password").equals(r.get("origin")) ? user : null;
            }
            if (user == null || r.get("password", "").length() < 6) {
                return ok(obj("code", 5, "message", "The old password or the reset is not valid."));
            }
            user.put("password", r.get("password"));
            user.put("reset", "");
            store.table("users").save();
            return ok(obj("code", 1, "message", "The password is changed.", "token", user.get("token")));
        });
        routes.put("/auth/request", r -> {
            Map<String, String> user = store.user("phone", r.get("phone"));
            if (r.get("phone") != null && user == null) {
                return Reply.json(obj("status", 1, "code", 9, "message", "This phone is not registered."));
            }
            issueCode(r.get("phone", r.get("requestid", "")), r.get("type", "getpwd"));
            return Reply.json(obj("status", 1, "code", 1));
        });
        routes.put("/auth/check", r -> {
            String phone = r.get("phone", "");
            boolean match = codeMatches(phone, r.get("code", ""));
            for (Map<String, String> code : store.table("codes").where("code", r.get("code", ""))) {
                match |= "getpwd".equals(code.get("purpose"));
            }
            if (!match || store.user("phone", phone) == null) {
                return Reply.json(obj("status", 0, "code", 0));
            }
            String token = Api.token();
            store.table("codes").add("phone", phone, "purpose", "checked", "code", token, "time", now());
            return Reply.json(obj("status", 1, "code", 1, "token", token));
        });
        routes.put("/auth/submit", r -> {
            Map<String, String> user = store.user("phone", r.get("phone"));
            if (user == null || !codeMatches(r.get("phone", ""), r.get("token", ""))) {
                return Reply.json(obj("status", 0, "code", 0));
            }
            String reset = Api.token();
            user.put("reset", reset);
            store.table("users").save();
            return Reply.json(obj("status", 1, "code", 1, "token", reset));
        });
        // coins and tasks
        routes.put("/coins/info", r -> withUser(r, user -> ok(userInfo(user, r))));
        routes.put("/coins/records", r -> withUser(r, user -> {
            List<Map<String, String>> records = new ArrayList<>(store.table("records").where("uid", user.get("uid")));
            java.util.Collections.reverse(records);
            List<Object> items = new ArrayList<>();
            int start = r.getInt("start", 0);
            for (int i = start; i < records.size() && i < start + r.getInt("count", 100); i++) {
                items.add(obj("title", records.get(i).get("title"), "coins", num(records.get(i), "coins"),
                        "time", num(records.get(i), "time")));
            }
            return ok(items);
        }));
        routes.put("/coins/goods", r -> {
            List<Object> goods = new ArrayList<>();
            for (Map<String, String> g : catalogue.rows("goods")) {
                goods.add(obj("id", num(g, "id"), "name", g.get("name"), "description", g.get("description"),
                        "price", num(g, "price"), "stock", num(g, "stock")));
            }
            return ok(goods);
        });
        routes.put("/coins/exchange", r -> withUser(r, user -> {
            Map<String, String> goods = catalogue.find("goods", r.get("id"));
            if (goods == null) {
                return fail(105, "no such goods", null);
            }
            if (coins(store, user.get("uid")) < num(goods, "price")) {
                return fail(100, "not enough coins", null);
            }
            return fail(2, "none left", null);
        }));
        routes.put("/user/tasks", r -> withUser(r, user -> {
            List<Object> tasks = new ArrayList<>();
            for (Map<String, String> t : catalogue.rows("tasks")) {
                tasks.add(obj("title", t.get("title"), "coins", num(t, "points"), "done", done(user, t),
                        "priority", num(t, "priority"), "type", t.get("type"), "description", t.get("description"),
                        "icon_url", picture(r, t.get("color"), 48, 48)));
            }
            return ok(obj("tasks", tasks));
        }));
        routes.put("/user/tasklist", r -> {
            Map<String, String> user = api.user(r);
            List<Object> tasks = new ArrayList<>();
            for (Map<String, String> t : catalogue.rows("tasks")) {
                tasks.add(obj("type", t.get("type"), "title", t.get("title"), "description", t.get("description"),
                        "icon_url", picture(r, t.get("color"), 48, 48), "points", num(t, "points"),
                        "action", t.get("action"), "completed", user != null && done(user, t)));
            }
            return ok(tasks);
        });
        routes.put("/user/task", r -> withUser(r, user -> {
            for (Map<String, String> t : catalogue.rows("tasks")) {
                if (t.get("report").equals(r.get("type"))) {
                    if (done(user, t)) {
                        return fail(3, "done already", null);
                    }
                    store.table("tasks").add("uid", user.get("uid"), "type", t.get("type"), "key", r.get("key", ""),
                            "value", r.get("value", ""), "time", now());
                    store.table("records").add("uid", user.get("uid"), "title", t.get("title"),
                            "coins", t.get("points"), "time", System.currentTimeMillis() / 1000);
                    return Reply.json(obj("status", 1, "code", 1, "result", 1, "data", num(t, "points")));
                }
            }
            return fail(105, "no such task", null);
        }));
        routes.put("/vip/products", r -> {
            List<Object> products = new ArrayList<>();
            for (Map<String, String> p : catalogue.rows("vip")) {
                products.add(obj("product_id", p.get("id"), "title", p.get("title"), "name", p.get("title"),
                        "price", num(p, "price"), "order", num(p, "order"),
                        "icon_url", picture(r, p.get("color"), 48, 48), "enabled", num(p, "enabled") == 1));
            }
            return ok(products);
        });
        // shares
        routes.put("/share/info", r -> {
            Map<String, String> user = api.user(r);
            List<Object> plans = new ArrayList<>();
            for (Map<String, String> p : catalogue.rows("shareplans")) {
                plans.add(obj("title", p.get("title"), "sub_title", p.get("sub_title")));
            }
            return ok(obj("banner_url", picture(r, "cc6633", 480, 160), "share_count",
                    user == null ? 0 : store.table("uploads").where("uid", user.get("uid")).size(), "plans", plans));
        });
        routes.put("/share/tools", r -> {
            List<String> tools = new ArrayList<>();
            for (Map<String, String> p : catalogue.rows("shareplans")) {
                if (p.get("type").equals(r.get("type", "1"))) {
                    tools.add(p.get("tools"));
                }
            }
            return ok(String.join(",", tools));
        });
        routes.put("/share/exchange", r -> withUser(r, user -> {
            int shares = store.table("uploads").where("uid", user.get("uid")).size();
            return Reply.json(obj("status", 0, "code", 300, "error_code", 300, "result", 0,
                    "message", "not enough passed shares", "data", shares));
        }));
        routes.put("/share/list", r -> {
            Map<String, String> user = api.user(r);
            List<Object> items = new ArrayList<>();
            for (Map<String, String> u : store.table("uploads").where("uid", user == null ? "" : user.get("uid"))) {
                if (u.get("status").equals(r.get("status", "0"))) {
                    items.add(obj("id", num(u, "id"), "name", u.get("name"), "filesize", num(u, "size"),
                            "smallcover", picture(r, "888888", 120, 200), "preview", picture(r, "888888", 240, 400)));
                }
            }
            return ok(obj("items", Catalogue.page(items, r.getInt("page", 0), 18), "page", r.getInt("page", 0) + 1));
        });
        routes.put("/share/url", r -> ok(r.base() + "/share/" + r.get("uid", "0") + "?type=" + r.get("type", "3")));
        routes.put("/share/stats", r -> {
            Map<String, String> user = api.user(r);
            int[] counts = new int[3];
            for (Map<String, String> u : store.table("uploads").where("uid", user == null ? "" : user.get("uid"))) {
                counts[(int) Math.min(2, num(u, "status"))]++;
            }
            return ok(obj("first_count", counts[0], "second_count", counts[1], "third_count", counts[2]));
        });
        registerData(routes);
    }

    private boolean done(Map<String, String> user, Map<String, String> task) {
        for (Map<String, String> t : store.table("tasks").where("uid", user.get("uid"))) {
            if (t.get("type").equals(task.get("type"))) {
                return true;
            }
        }
        return false;
    }

    private interface UserHandler {
        Reply handle(Map<String, String> user) throws IOException;
    }

    private Reply withUser(Request r, UserHandler handler) throws IOException {
        Map<String, String> user = api.user(r);
        return user == null ? Reply.status(401, "sign in first") : handler.handle(user);
    }

    /** Sets the column of the user when the value is valid: code 1 done, else sub code 3. */
    private Reply change(Request r, String column, String value, boolean valid) throws IOException {
        return withUser(r, user -> {
            if (!valid) {
                return Reply.json(obj("status", 0, "code", 0, "sub_code", 3, "error_code", 3,
                        "message", "not valid: " + column));
            }
            user.put(column, value);
            store.table("users").save();
            return Reply.json(obj("status", 1, "code", 1, "message", "ok", "data", userInfo(user, r)));
        });
    }

    // ---- translation, guide, update, config, weather

    private void registerData(Map<String, Handler> routes) {
        routes.put("/translate/languages", r -> {
            List<Object> languages = new ArrayList<>();
            for (Map<String, String> l : catalogue.rows("languages")) {
                languages.add(obj("id", num(l, "id"), "code", l.get("code"), "name", l.get("name"),
                        "flag_url", picture(r, l.get("color"), 48, 32), "total_count", catalogue.rows("strings").size(),
                        "translated_count", translations(l.get("code"), null).size()));
            }
            return ok(languages);
        });
        routes.put("/translate/files", r -> {
            Map<String, Integer> totals = new LinkedHashMap<>();
            for (Map<String, String> s : catalogue.rows("strings")) {
                totals.merge(s.get("file"), 1, Integer::sum);
            }
            List<Object> files = new ArrayList<>();
            int id = 1;
            for (Map.Entry<String, Integer> file : totals.entrySet()) {
                files.add(obj("id", id++, "name", file.getKey(), "total_count", file.getValue(),
                        "translated_count", translations(languageCode(r.get("lang")), file.getKey()).size()));
            }
            return ok(files);
        });
        routes.put("/translate/items", r -> {
            Map<String, String> done = translations(languageCode(r.get("lang")), fileName(r.get("file")));
            List<Object> items = new ArrayList<>();
            for (Map<String, String> s : catalogue.rows("strings")) {
                if (s.get("file").equals(fileName(r.get("file")))) {
                    items.add(obj("id", num(s, "id"), "origin", s.get("origin"), "translation", done.get(s.get("id"))));
                }
            }
            return ok(items);
        });
        routes.put("/translate/commit", r -> {
            boolean known = false;
            for (Map<String, String> s : catalogue.rows("strings")) {
                known |= s.get("id").equals(r.get("item"));
            }
            if (!known || r.get("text", "").trim().isEmpty() || r.get("lang") == null) {
                return fail(2, "no such string or empty text", null);
            }
            Map<String, String> user = api.user(r);
            store.table("translations").add("lang", languageCode(r.get("lang")), "file", fileName(r.get("file")),
                    "item", r.get("item"), "text", r.get("text"), "uid", user == null ? "" : user.get("uid"), "time", now());
            return Reply.json(obj("status", 1, "code", 1, "message", "ok"));
        });
        routes.put("/guide/videos", r -> {
            List<Object> videos = new ArrayList<>();
            for (Map<String, String> v : catalogue.rows("videos")) {
                videos.add(obj("title", v.get("title"), "image_url", picture(r, v.get("color"), 320, 180), "url", v.get("url")));
            }
            return ok(videos);
        });
        routes.put("/update/check", r -> ok(update(r, r.get("product", ""), r.getInt("versioncode", 0))));
        routes.put("/checkupdate", r -> {
            Map<String, Object> update = update(r, r.get("productCode", ""), r.getInt("versionCode", 0));
            return Reply.json(update == null ? obj("hasUpdate", false)
                    : obj("hasUpdate", true, "md5", update.get("md5"), "versionName", update.get("version_name"),
                    "downloadUrl", update.get("download_url"), "description", update.get("description")));
        });
        routes.put("/wp8/config", r -> {
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map<String, String> c : catalogue.rows("config")) {
                String value = c.get("value");
                values.put(c.get("name"), value.matches("-?\\d+") ? (Object) Long.parseLong(value)
                        : value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value) : value);
            }
            return ok(values);
        });
        routes.put("/launcher/layout/check", r -> {
            for (Map<String, String> c : catalogue.rows("config")) {
                if ("layout_check".equals(c.get("name"))) {
                    return ok(Boolean.valueOf(c.get("value")));
                }
            }
            return ok(false);
        });
        routes.put("/weather/forecast", r -> {
            List<Object> days = new ArrayList<>();
            String name = null;
            for (Map<String, String> w : catalogue.rows("weather")) {
                if (w.get("city").equals(r.get("city"))) {
                    name = w.get("name");
                    days.add(obj("day", num(w, "day"), "condition", num(w, "condition"),
                            "temperature", num(w, "high"), "low", num(w, "low"), "high", num(w, "high")));
                }
            }
            return name == null ? fail(404, "no weather for that city", null)
                    : ok(obj("city", r.get("city"), "name", name, "days", days));
        });
    }

    /** The file of the id that /translate/files hands out (its place among the strings' files), or the name given. */
    private String fileName(String file) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> s : catalogue.rows("strings")) {
            if (!names.contains(s.get("file"))) {
                names.add(s.get("file"));
            }
        }
        int id = file != null && file.matches("\\d+") ? Integer.parseInt(file) : 0;
        return id > 0 && id <= names.size() ? names.get(id - 1) : file == null ? "" : file;
    }

    /** The code of the language id that /translate/languages hands out, or the code given. */
    private String languageCode(String lang) {
        Map<String, String> language = catalogue.find("languages", lang);
        return language == null ? lang : language.get("code");
    }

    /** Latest translation by string id of the language (and file, when given). */
    private Map<String, String> translations(String lang, String file) {
        Map<String, String> done = new LinkedHashMap<>();
        for (Map<String, String> t : store.table("translations").where("lang", lang)) {
            if (file == null || file.equals(t.get("file"))) {
                done.put(t.get("item"), t.get("text"));
            }
        }
        return done;
    }

    private Map<String, Object> update(Request r, String product, int versionCode) {
        for (Map<String, String> u : catalogue.rows("update")) {
            if ((product.isEmpty() || u.get("product").equals(product)) && num(u, "version_code") > versionCode) {
                byte[] apk = Media.zip("336699", "update-" + u.get("version_code") + ".txt");
                return obj("md5", md5(apk), "description", u.get("description"), "version_name", u.get("version_name"),
                        "download_url", Api.file(r, "update", u.get("version_code"), "apk"));
            }
        }
        return null;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
