// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import contentserver.ContentServer.Handler;
import contentserver.ContentServer.Reply;
import contentserver.ContentServer.Request;

import java.util.Map;

import static contentserver.Json.obj;

/**
 * The older passport requests ("passport.example", "sso.example"): form parameters in, plain
 * JSON out, the sso token in the "Token" header. Accounts are the JSON API's users.
 */
final class Passport {

    private final Store store;

    Passport(ContentServer server) {
        this.store = server.store;
    }

    private Map<String, String> byName(String name) {
        Map<String, String> user = store.user("phone", name);
        return user != null ? user : store.user("email", name);
    }

    void register(Map<String, Handler> routes) {
        routes.put("/proxy", r -> {
            Map<String, String> user = byName(r.get("Username"));
            if (user == null || !user.get("password").equals(r.get("Password"))) {
                return Reply.json(obj("error", "wrong user name or password"));
            }
            return Reply.json(obj("userid", user.get("uid"), "UserFace", face(user, r),
                    "NickName", user.get("nickname"), "msg", user.get("stp")));
        });
        routes.put("/proxy/getinfo", r -> {
            Map<String, String> user = store.user("stp", r.get("stp"));
            if (user == null) {
                return Reply.json(obj("error", "not signed in"));
            }
            return Reply.json(obj("UserFace", face(user, r), "UserId", user.get("uid"), "Email", user.get("email"),
                    "Phone", user.get("phone"), "Avatar", face(user, r), "NickName", user.get("nickname")));
        });
        routes.put("/wp8/ssologin.aspx", r -> {
            Map<String, String> user = store.user("stp", r.get("stp"));
            return user == null ? Reply.json(obj("result", "no"))
                    : Reply.json(obj("result", "ok")).header("Token", user.get("token"));
        });
        routes.put("/Register/SendVerifyCode", r -> {
            String phone = r.get("Phone", "");
            if (!phone.matches("\\d{11}")) {
                return Reply.json(obj("msg", 1));
            }
            if ("register".equals(r.get("type")) && store.user("phone", phone) != null) {
                return Reply.json(obj("msg", 5));
            }
            String code = String.format("%06d", Api.RANDOM.nextInt(1000000));
            store.table("codes").add("phone", phone, "purpose", r.get("type", "register"), "code", code, "time", Api.now());
            // Unlike a real verification service, which sends the code to the phone, this stub
            // only stores it and writes it to the server log, so the code has to be read from that
            // log.
            ContentServer.LOG.info("verify code for " + phone + ": " + code);
            return Reply.json(obj("msg", 0));
        });
        routes.put("/Register", r -> {
            String name = r.get("Phone", r.get("Username", ""));
            if (name.isEmpty() || byName(name) != null) {
                return Reply.json(obj("Flag", 0, "msg", "This account is registered already."));
            }
            if (r.get("Phone") != null && !lastCode(name).equals(r.get("VerifyCode"))) {
                return Reply.json(obj("Flag", 0, "msg", "The verify code is wrong."));
            }
            if (r.get("Password", "").length() < 6) {
                return Reply.json(obj("Flag", 0, "msg", "The password needs 6 or more characters."));
            }
            long uid = store.nextId("users", "uid", 1001);
            boolean phone = r.get("Phone") != null;
            store.table("users").add("uid", uid, "phone", phone ? name : "", "nickname", r.get("NickName", name),
                    "password", r.get("Password"), "email", phone ? "" : name, "avatar", "", "token", Api.token(),
                    "user_key", Api.token(), "stp", Api.token(), "platform", phone ? "phone" : "email", "created", Api.now());
            return Reply.json(obj("Flag", 2));
        });
        routes.put("/Register/AnewSendEmail", r -> Reply.json(obj("result", byName(r.get("username", "")) == null ? "no" : "ok")));
        routes.put("/wp8/GetPwd_Phone", r -> {
            if ("POST".equals(r.exchange.getRequestMethod())) {
                Map<String, String> user = store.user("phone", r.get("Phone"));
                boolean ok = user != null && lastCode(r.get("Phone")).equals(r.get("VerifyCode"));
                return Reply.json(obj("result", ok ? "ok" : "no"));
            }
            return Reply.text("text/html", "<html><body><h3>Find password</h3><form method=\"post\">"
                    + "Phone <input name=\"Phone\"/> Verify code <input name=\"VerifyCode\"/>"
                    + "<input type=\"submit\" value=\"Next\"/></form></body></html>");
        });
        // the web login page: a signed-in account goes to the page's external.tellUserInfo
        routes.put("/wp8/login", r -> {
            Map<String, String> user = store.user("phone", r.get("Phone"));
            boolean post = "POST".equals(r.exchange.getRequestMethod());
            if (post && user != null && user.get("password").equals(r.get("Password"))) {
                return Reply.text("text/html", "<html><body><script>external.tellUserInfo(JSON.stringify("
                        + Json.write(obj("status", 1, "code", 1, "user_id", user.get("uid"), "token", user.get("token"),
                        "sso_token", user.get("token"), "user_key", user.get("user_key"), "nick_name", user.get("nickname"),
                        "email", user.get("email"), "avatar_url", face(user, r))) + "));</script></body></html>");
            }
            return Reply.text("text/html", "<html><body><h3>Sign in</h3>" + (post ? "<p>Wrong phone or password.</p>" : "")
                    + "<form method=\"post\">Phone <input name=\"Phone\"/> Password <input name=\"Password\" type=\"password\"/>"
                    + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
        });
    }

    private String lastCode(String phone) {
        java.util.List<Map<String, String>> codes = store.table("codes").where("phone", phone);
        return codes.isEmpty() ? "" : codes.get(codes.size() - 1).get("code");
    }

    private static String face(Map<String, String> user, Request r) {
        String avatar = user.getOrDefault("avatar", "");
        return avatar.isEmpty() ? Api.picture(r, "5577aa", 96, 96) : r.base() + "/avatars/" + avatar + ".png";
    }
}
