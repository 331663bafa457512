// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import contentserver.ContentServer.Handler;
import contentserver.ContentServer.Reply;
import contentserver.ContentServer.Request;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static contentserver.Catalogue.num;
import static contentserver.Json.obj;

/**
 * The JSON API ("http://api.launcher.example/api/PATH"): replies {"status","code","message",
 * "data"}, keys in snake case. Also the pictures ("/pic/COLOR/WxH.png") and files
 * ("/files/KIND/ID.EXT") that its replies point at. Nothing is ever bought here, so paid themes
 * and papers are not handed out.
 */
final class Api {

    /**
     * One generator shared by every call to token(), so all tokens come from the same
     * SecureRandom.
     */
    static final SecureRandom RANDOM = new SecureRandom();

    private final ContentServer server;
    private final Catalogue catalogue;
    private final Store store;

    /**
     * Takes the catalogue and store from the server, so every route registered here reads and
     * writes the same data as the server.
     */
    Api(ContentServer server) {
        this.server = server;
        this.catalogue = server.catalogue;
        this.store = server.store;
    }

    // ---- replies

    static Reply ok(Object data) {
        // Every successful reply has the same envelope: status 1, code 0, message "ok", and the
        // payload under "data". A null payload still gives a "data" key.
        return Reply.json(obj("status", 1, "code", 0, "message", "ok", "data", data));
    }

    /** A refusal: status 0 with the code, error code and message, and the data. */
    static Reply fail(int code, String message, Object data) {
        // The code is written under both "code" and "error_code", and "result" is 0, so clients
        // that read any of these keys see the refusal. For example, fail(401, "sign in first",
        // null) gives status 0, code 401, error_code 401, result 0.
        return Reply.json(obj("status", 0, "code", code, "error_code", code, "result", 0,
                "message", message, "data", data));
    }

    /**
     * Builds the URL that the /pic/ route serves. A null or empty colour falls back to a fixed
     * one. For example, colour "abc123" at 120 by 200 gives BASE/pic/abc123/120x200.png.
     */
    static String picture(Request request, String color, int width, int height) {
        return request.base() + "/pic/" + (color == null || color.isEmpty() ? "607080" : color)
                + "/" + width + "x" + height + ".png";
    }

    /**
     * Builds the URL that the /files/ route serves. The id may be a number or a string, since it
     * is appended with its toString. For example, kind "theme", id 12 and extension "anall" give
     * BASE/files/theme/12.anall.
     */
    static String file(Request request, String kind, Object id, String extension) {
        return request.base() + "/files/" + kind + "/" + id + "." + extension;
    }

    /**
     * Formats the current time to the minute, in the JVM's default time zone. It is used for
     * comment, favourite, upload and feedback times.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    /**
     * Draws 16 digits, each from nextInt(16), so a token is always 16 lowercase hex characters.
     */
    static String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    /**
     * Maps request paths to handlers. Users registers into the same map last, so any path it also
     * puts replaces the one put here.
     */
    void register(Map<String, Handler> routes) {
        routes.put("/pic/", this::picture);
        routes.put("/files/", this::file);
        routes.put("/downjump", r -> {
            // Redirects with a 302 to the APK URL of the first catalogue app matching the product
            // code. It answers 404 when no app matches.
            Map<String, String> app = appByProduct(r.get("productcode", ""));
            return app == null ? Reply.status(404, "no such product")
                    : Reply.status(302, "").header("Location", file(r, "app", app.get("id"), "apk"));
        });
        // themes
        routes.put("/themes/categories", r -> ok(categories("themes", "themes", r)));
        // The keyword may be null here, unlike /themes/search, which defaults it to "". Pages
        // count from 0 and hold 18 items unless pagesize is given.
        routes.put("/themes/list", r -> ok(page(r, themes(r, r.get("keyword")), 18)));
        routes.put("/themes/search", r -> {
            List<Map<String, String>> found = themes(r, r.get("keyword", ""));
            // The page number counts from 0 here, while total_count is taken from the whole match
            // list before paging.
            return ok(obj("items", itemsOf(Catalogue.page(found, r.getInt("page", 0),
                    r.getInt("pagesize", 18)), r), "total_count", found.size()));
        });
        routes.put("/themes/subjects", r -> {
            List<Object> subjects = new ArrayList<>();
            // Subject pages count from 1, so the page parameter is lowered by one before
            // Catalogue.page. Without page, the first page of 12 is given.
            for (Map<String, String> s : Catalogue.page(catalogue.rows("subjects"),
                    r.getInt("page", 1) - 1, r.getInt("pagesize", 12))) {
                subjects.add(obj("id", num(s, "id"), "name", s.get("name"), "cover", picture(r, s.get("color"), 160, 90)));
            }
            return ok(subjects);
        });
        routes.put("/themes/subject", r -> {
            Map<String, String> subject = catalogue.find("subjects", r.get("id"));
            List<Map<String, String>> themes = new ArrayList<>();
            // A subject's "themes" column holds comma-separated theme ids. Ids not found in the
            // catalogue are skipped, and an unknown subject is split as an empty string.
            for (String id : (subject == null ? "" : subject.get("themes")).split(",")) {
                if (catalogue.find("themes", id) != null) {
                    themes.add(catalogue.find("themes", id));
                }
            }
            return ok(itemsOf(themes, r));
        });
        routes.put("/themes/detail", this::themeDetail);
        routes.put("/themes/notice", r -> {
            Map<String, String> theme = catalogue.find("themes", r.get("id"));
            // Answers ok with null data, not a refusal, for an unknown theme.
            return ok(theme == null ? null : theme.get("notice"));
        });
        routes.put("/themes/rating", r -> ok(rating(r.get("id"))));
        routes.put("/themes/comments", r -> {
            List<Object> items = new ArrayList<>();
            // Comments are stored with the theme id in the "id" column. The list from where is
            // reversed before paging, so page 1 starts from its end. Pages count from 1 and hold
            // 10 comments.
            List<Map<String, String>> comments = store.table("comments").where("id", r.get("id"));
            java.util.Collections.reverse(comments);
            for (Map<String, String> c : Catalogue.page(comments, r.getInt("page", 1) - 1, 10)) {
                items.add(obj("user_name", c.get("user_name"), "content", c.get("content"),
                        "device", c.get("device"), "rating", num(c, "rating"), "time", c.get("time")));
            }
            return ok(obj("items", items, "page", r.getInt("page", 1), "total_count", comments.size()));
        });
        routes.put("/themes/comment", r -> {
            Map<String, String> user = user(r);
            if (user == null) {
                // A sign-in is required; user(r) tries the tokens first, then the uid.
                return fail(401, "sign in first", null);
            }
            if (catalogue.find("themes", r.get("id")) == null || r.get("content", "").trim().isEmpty()) {
                // Refuses an unknown theme or a comment that is only whitespace, with code 2.
                return fail(2, "no such theme or empty comment", null);
            }
            // The star rating is clamped into 1 to 5, and a missing star counts as 5. For example,
            // star=9 stores 5 and star=0 stores 1. The display name is the user's nickname at the
            // time of posting.
            store.table("comments").add("id", r.get("id"), "uid", user.get("uid"), "user_name",
                    user.get("nickname"), "content", r.get("content"), "device", r.get("brand", ""),
                    "rating", Math.max(1, Math.min(5, r.getInt("star", 5))), "time", now());
            return ok(1);
        });
        routes.put("/themes/related", r -> {
            Map<String, String> theme = catalogue.find("themes", r.get("id"));
            String packages = theme == null ? "" : theme.getOrDefault("packages", "");
            // With no "packages" column or an empty one, the reply is an empty array rather than
            // one empty string.
            return ok(packages.isEmpty() ? new String[0] : packages.split(","));
        });
        routes.put("/apps/check", this::checkApps);
        routes.put("/themes/download", r -> {
            Map<String, String> theme = catalogue.find("themes", r.get("id"));
            if (theme == null) {
                return fail(404, "no such theme", null);
            }
            // Paid themes are refused with code 100, since nothing is bought here. Free ones get
            // the URL of their .anall file.
            return num(theme, "price") > 0 ? fail(100, "not bought", null) : ok(file(r, "theme", theme.get("id"), "anall"));
        });
        // Nothing is ever bought, so the bought check is always false.
        routes.put("/themes/bought", r -> ok(false));
        routes.put("/themes/buy", r -> refuseBuy(r, "coins"));
        routes.put("/favorites/query", r -> {
            Map<String, String> user = user(r);
            // Not signed in reads as not a favourite rather than as a refusal.
            return ok(user != null && favourite(user, r.get("id")) != null);
        });
        routes.put("/favorites/add", r -> {
            Map<String, String> user = user(r);
            // An unknown theme is refused with the same 401 as a missing sign-in.
            if (user == null || catalogue.find("themes", r.get("id")) == null) {
                return fail(401, "sign in first", obj("status", 0, "code", 0));
            }
            // Adds a row only when the user has none for that theme, so repeated adds leave one
            // row. Either way the reply is a success.
            if (favourite(user, r.get("id")) == null) {
                store.table("favorites").add("uid", user.get("uid"), "id", r.get("id"), "time", now());
            }
            return Reply.json(obj("status", 1, "code", 1, "data", obj("status", 1, "code", 1)));
        });
        routes.put("/favorites/remove", r -> {
            Map<String, String> user = user(r);
            // The reply is always status 1. Its data is 1 when a row was removed and 0 when there
            // was none, or when nobody is signed in.
            Map<String, String> favourite = user == null ? null : favourite(user, r.get("id"));
            if (favourite != null) {
                store.table("favorites").remove(favourite);
            }
            return Reply.json(obj("status", 1, "code", 1, "data", favourite != null ? 1 : 0));
        });
        routes.put("/favorites/list", r -> {
            Map<String, String> user = user(r);
            List<Map<String, String>> themes = new ArrayList<>();
            // Without a signed-in user, the uid parameter is used directly, so favourites are
            // listed even for a uid that the store has no user for.
            for (Map<String, String> f : store.table("favorites").where("uid", user == null ? r.get("uid") : user.get("uid"))) {
                if (catalogue.find("themes", f.get("id")) != null) {
                    themes.add(catalogue.find("themes", f.get("id")));
                }
            }
            return ok(pageOf(themes, r, 18));
        });
        routes.put("/themes/upload", r -> {
            Map<String, String> user = user(r);
            if (user == null) {
                return fail(401, "sign in first", obj("status", 0, "code", 401));
            }
            byte[] theme = r.files.get("file");
            // Files under 16 bytes are refused as missing, with code 2.
            if (theme == null || theme.length < 16) {
                return fail(2, "no theme file", obj("status", 0, "code", 2));
            }
            // The new id comes from the store before the file is written. The parent folders are
            // made first so that Files.write does not fail on a missing folder, and the row is
            // only added after the write has succeeded. The stored file can be fetched again as
            // kind "upload" through fileReply.
            long id = store.nextId("uploads", "id", 1);
            Legacy.uploaded(store, String.valueOf(id)).getParentFile().mkdirs();
            java.nio.file.Files.write(Legacy.uploaded(store, String.valueOf(id)).toPath(), theme);
            store.table("uploads").add("id", id, "uid", user.get("uid"), "name", r.get("name", "theme " + id),
                    "size", theme.length, "status", 1, "time", now());
            return ok(obj("status", 1, "code", 0));
        });
        // papers
        routes.put("/papers/categories", r -> ok(categories("papers" + r.get("type", "122"), "papers", r)));
        routes.put("/papers/list", r -> {
            // The category key is "papers" plus the type, so each paper type has its own
            // categories. The list is filtered to the same type through the trailing "type" column
            // pair and sorted by the order parameter, by default "hot", using the paper download
            // counts.
            List<Map<String, String>> papers = Catalogue.select(catalogue.rows("papers"),
                    num(r.params, "category"), r.getInt("price", -1), r.get("keyword"), r.get("order", "hot"),
                    store.counts("paper"), "type", r.get("type", "122"));
            int pageSize = r.getInt("pagesize", 20);
            List<Object> items = new ArrayList<>();
            for (Map<String, String> p : Catalogue.page(papers, r.getInt("page", 0), pageSize)) {
                items.add(paper(p, r));
            }
            // Pages count from 0. has_more is 1 while items remain past this page. For example,
            // page 1 with 20 per page and 45 papers gives 40 < 45, so 1.
            boolean more = (r.getInt("page", 0) + 1) * pageSize < papers.size();
            return ok(obj("items", items, "page", r.getInt("page", 0) + 1, "has_more", more ? 1 : 0));
        });
        routes.put("/papers/detail", r -> {
            Map<String, String> paper = catalogue.find("papers", r.get("id"));
            return ok(paper == null ? null : paper(paper, r));
        });
        routes.put("/papers/download", r -> {
            Map<String, String> paper = catalogue.find("papers", r.get("id"));
            if (paper == null) {
                return fail(404, "no such paper", null);
            }
            // Like themes, paid papers are refused with code 100, and free ones get a .png URL.
            if (num(paper, "price") > 0) {
                return fail(100, "not bought", null);
            }
            return ok(file(r, "paper", paper.get("id"), "png"));
        });
        routes.put("/purchase/check", r -> ok(false));
        routes.put("/purchase/buy", r -> refuseBuy(r, "balance"));
        // app store
        routes.put("/apps/banner", r -> {
            List<Object> banners = new ArrayList<>();
            // The banner list is the apps tagged with the requested slot, by default the store
            // banner slot, in download order. Each banner links to the app's APK.
            for (Map<String, String> app : Catalogue.select(catalogue.rows("apps"), 0, -1, null, "hot",
                    store.counts("app"), "slot", r.get("slot", "WPLauncher_store_banner"))) {
                banners.add(obj("id", num(app, "id"), "image_url", picture(r, app.get("color"), 480, 200),
                        "url", file(r, "app", app.get("id"), "apk")));
            }
            return ok(banners);
        });
        // The slot filter is passed as the "slot" column and its value, through the varargs of
        // apps().
        routes.put("/apps/slot", r -> apps(r, 0, null, "slot", r.get("slot", "")));
        routes.put("/ads/slot", r -> {
            List<Object> apps = new ArrayList<>();
            // Unlike /apps/slot, this slot list pages from 1 with 9 apps a page and replies only
            // {apps}.
            for (Map<String, String> app : Catalogue.page(Catalogue.select(catalogue.rows("apps"), 0, -1,
                    null, "hot", store.counts("app"), "slot", r.get("slot", "")), r.getInt("page", 1) - 1, r.getInt("pagesize", 9))) {
                apps.add(app(app, r));
            }
            return ok(obj("apps", apps));
        });
        routes.put("/apps/categories", r -> ok(categories("apps", "apps", r)));
        routes.put("/apps/category", r -> apps(r, num(r.params, "id"), null));
        routes.put("/apps/search", r -> apps(r, 0, r.get("keyword", "")));
        routes.put("/hotwords/apps", r -> apps(r, 0, null));
        // search and hot words
        routes.put("/hotwords/web", r -> {
            List<Object> groups = new ArrayList<>();
            Set<String> ids = new LinkedHashSet<>();
            // The first pass collects the group ids in the order they first appear, because of
            // LinkedHashSet. The second pass gathers each group's words in catalogue order. A
            // group id that is not a number makes Integer.parseInt throw.
            for (Map<String, String> w : catalogue.rows("hotweb")) {
                ids.add(w.get("group"));
            }
            for (String id : ids) {
                List<Object> items = new ArrayList<>();
                for (Map<String, String> w : catalogue.rows("hotweb")) {
                    if (id.equals(w.get("group"))) {
                        items.add(obj("name", w.get("name"), "url", w.get("url")));
                    }
                }
                groups.add(obj("id", Integer.parseInt(id), "items", items));
            }
            return ok(groups);
        });
        routes.put("/hotwords/search", r -> {
            // The kind defaults to "theme". hot_words is one 20-word page, counting from 1, while
            // words is the whole list.
            List<String> words = hotWords(r.get("keyword", "theme"));
            return ok(obj("hot_words", Catalogue.page(words, r.getInt("page", 1) - 1, 20), "words", words));
        });
        routes.put("/hotwords/list", r -> {
            List<String> words = new ArrayList<>();
            for (String kind : new String[]{"themes", "papers", "apps"}) {
                // Concatenates the theme, paper and app names, each part ordered by downloads. The
                // result is paged from 0, 60 at a time by default.
                words.addAll(hotWords(kind));
            }
            return ok(obj("words", Catalogue.page(words, r.getInt("page", 0), r.getInt("size", 60))));
        });
        routes.put("/search/suggestions", r -> {
            List<Object> words = new ArrayList<>();
            // Matching is a case-insensitive substring test on names across apps, themes and
            // papers. An empty keyword matches every row, and equal names from different rows are
            // all kept.
            String keyword = r.get("keyword", "").toLowerCase(Locale.ROOT);
            for (String kind : new String[]{"apps", "themes", "papers"}) {
                for (Map<String, String> row : catalogue.rows(kind)) {
                    if (row.get("name").toLowerCase(Locale.ROOT).contains(keyword)) {
                        words.add(obj("word", row.get("name")));
                    }
                }
            }
            return ok(words);
        });
        // icons
        routes.put("/icons/hd", r -> {
            List<Object> icons = new ArrayList<>();
            for (Map<String, String> app : catalogue.rows("apps")) {
                icons.add(obj("id", num(app, "id"), "package_name", app.get("package"),
                        "icon_url", picture(r, app.get("color"), 48, 48),
                        "hd_icon_url", picture(r, app.get("color"), 192, 192), "update_time", java.time.LocalDate.parse(app.get("date")).toEpochDay() * 86400));
            }
            return ok(icons);
        });
        routes.put("/icons/packages", r -> {
            List<Object> packs = new ArrayList<>();
            for (Map<String, String> pack : catalogue.rows("iconpacks")) {
                packs.add(obj("package_id", num(pack, "id"), "name", pack.get("name"), "author", pack.get("author"),
                        "file_size", Media.zip(pack.get("color"), iconEntries(pack)).length,
                        "icon_url", picture(r, pack.get("color"), 96, 96), "url", file(r, "iconpack", pack.get("id"), "zip")));
            }
            return ok(packs);
        });
        // The download is sent as iconpack followed by the id and .zip, and counted under kind
        // "iconpack".
        routes.put("/icons/download", r -> fileReply(r, "iconpack", r.get("id", ""), "iconpack" + r.get("id") + ".zip"));
        routes.put("/icons/preview", r -> {
            Map<String, String> pack = catalogue.find("iconpacks", r.get("id"));
            return pack == null ? Reply.status(404, "no such icon pack")
                    : Reply.file("image/png", Media.png(240, 400, pack.get("color")));
        });
        // Any path under /Files/ gets a 120 by 120 PNG. Its colour is the path's hash masked to
        // 0x7f7f7f and printed as six hex digits, so the same path always gets the same colour.
        routes.put("/Files/", r -> Reply.file("image/png", Media.png(120, 120,
                String.format("%06x", r.path.hashCode() & 0x7f7f7f))));
        // Removes the six characters of "/down/", so "/down/7" serves app 7 as "7.apk".
        routes.put("/down/", r -> fileReply(r, "app", r.path.substring(6), r.path.substring(6) + ".apk"));
        routes.put("/icons/list", r -> ok(icons(r, "")));
        // Icon search pages count from 0 and hold 30 icons.
        routes.put("/icons/search", r -> ok(Catalogue.page(icons(r, r.get("keyword", "")), r.getInt("page", 0), 30)));
        routes.put("/store/detail", r -> {
            Map<String, String> pack = catalogue.find("iconpacks", r.get("id"));
            // The icon count is one less than the number of entries, because the first entry is
            // the pack's text file.
            return ok(pack == null ? null : "<p>" + pack.get("name") + " by " + pack.get("author") + "</p><p>"
                    + pack.get("description") + "</p><p>" + (iconEntries(pack).length - 1) + " icons</p>");
        });
        // fonts: files copied from fonts of the machine, listed by downloads
        routes.put("/fonts/list", r -> {
            List<Object> fonts = new ArrayList<>();
            // Fonts are ordered by their download counts. Size is the length in bytes of the
            // font's file in the catalogue folder.
            for (Map<String, String> font : Catalogue.select(catalogue.rows("fonts"), 0, -1, null, "hot",
                    store.counts("font"))) {
                fonts.add(obj("id", num(font, "id"), "name", font.get("name"),
                        "size", catalogue.file("fonts", font.get("file")).length(), "url", file(r, "font", font.get("id"), "ttf")));
            }
            return ok(fonts);
        });
        // rings
        routes.put("/rings/list", r -> {
            List<Object> rings = new ArrayList<>();
            // Ring pages count from 0 and hold 20 rings. Size is the length of the WAV bytes that
            // Media.ring builds for the ring's hertz, which are the same bytes the download sends.
            List<Map<String, String>> found = Catalogue.select(catalogue.rows("rings"), 0, r.getInt("price", -1),
                    null, r.get("order", "hot"), store.counts("ring"));
            for (Map<String, String> ring : Catalogue.page(found, r.getInt("page", 0), 20)) {
                rings.add(obj("sub_id", num(ring, "id"), "type", 126, "name", ring.get("name"),
                        "size", Media.ring((int) num(ring, "hertz")).length, "int1", num(ring, "kind"),
                        "data1", ring.get("author")));
            }
            return ok(obj("list", rings, "page", r.getInt("page", 0) + 1,
                    "has_more", (r.getInt("page", 0) + 1) * 20 < found.size() ? 1 : 0));
        });
        routes.put("/rings/url", r -> {
            Map<String, String> ring = catalogue.find("rings", r.get("subid"));
            return ring == null ? fail(404, "no such ring", null)
                    : ok(obj("sub_id", num(ring, "id"), "url", file(r, "ring", ring.get("id"), "wav")));
        });
        // feedback: a message is kept under its conversation; the reply lists the conversation's
        // replies (rows of type dev_reply written into the store's feedback table)
        routes.put("/feedback", r -> {
            // A message is stored only when content is sent, so a request without content just
            // polls the replies. The default conversation is "".
            if (r.get("content") != null) {
                store.table("feedback").add("conversation", r.get("conversation", ""), "type", "user_reply",
                        "content", r.get("content"), "time", now());
            }
            List<Object> replies = new ArrayList<>();
            for (Map<String, String> row : store.table("feedback").where("conversation", r.get("conversation", ""))) {
                // Only the developer's replies are listed, and the user's own messages are left
                // out.
                if ("dev_reply".equals(row.get("type"))) {
                    replies.add(obj("content", row.get("content"), "time", row.get("time")));
                }
            }
            return ok(replies);
        });
        new Users(server).register(routes);
    }

    // ---- themes

    private List<Map<String, String>> themes(Request r, String keyword) {
        // The shared theme query: it filters by the category, price and keyword parameters and
        // sorts by order, by default "hot", using the theme download counts.
        return Catalogue.select(catalogue.rows("themes"), num(r.params, "category"), r.getInt("price", -1),
                keyword, r.get("order", "hot"), store.counts("theme"));
    }

    /** The page of the items asked for, as {page (from 1), has_more, total_count, data/items}. */
    private Map<String, Object> page(Request r, List<Map<String, String>> themes, int pageSize) {
        // Its only job is to forward to pageOf with the arguments in the other order.
        return pageOf(themes, r, pageSize);
    }

    private Map<String, Object> pageOf(List<Map<String, String>> themes, Request r, int pageSize) {
        // Pages count from 0 and the pagesize parameter overrides the default size. For example,
        // page 1 with 18 a page and 40 themes gives page 2 and has_more 1, since 36 < 40. The same
        // items go under both "data" and "items".
        int page = r.getInt("page", 0);
        pageSize = r.getInt("pagesize", pageSize);
        List<Object> items = itemsOf(Catalogue.page(themes, page, pageSize), r);
        return obj("page", page + 1, "has_more", (page + 1) * pageSize < themes.size() ? 1 : 0,
                "total_count", themes.size(), "data", items, "items", items);
    }

    private List<Object> itemsOf(List<Map<String, String>> themes, Request r) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> t : themes) {
            // The id is sent both as id and as themeid. filesize is the length of the generated
            // theme file. Paid themes get an empty url.
            items.add(obj("id", num(t, "id"), "themeid", num(t, "id"), "name", t.get("name"),
                    "category", num(t, "category"), "price", num(t, "price"), "filesize", themeFile(t).length,
                    "smallcover", picture(r, t.get("color"), 120, 200), "preview", picture(r, t.get("wall"), 240, 400),
                    "url", num(t, "price") > 0 ? "" : file(r, "theme", t.get("id"), "anall"), "score", num(t, "score")));
        }
        return items;
    }

    static byte[] themeFile(Map<String, String> theme) {
        // The new desk's file, with colours rather than settings.
        return themeFile(theme, false);
    }

    /** The theme's file; the older desk's ({@code desk}) keeps its settings where the new line keeps colours. */
    static byte[] themeFile(Map<String, String> theme, boolean desk) {
        // The file is built from the theme's id and its three colours. The desk flag selects the
        // older layout.
        return Media.theme("theme" + theme.get("id"), theme.get("color"), theme.get("wall"), theme.get("lock"), desk);
    }

    private Reply themeDetail(Request r) {
        Map<String, String> t = catalogue.find("themes", r.get("id"));
        if (t == null) {
            // An unknown theme gives ok with null data.
            return ok(null);
        }
        int[] stars = rating(t.get("id"));
        int count = 0, sum = 0;
        // Index i of stars holds the count of (5 - i)-star comments. For example, two 5-star
        // comments and one 3-star give stars [2,0,1,0,0], count 3, sum 2*5 + 1*3 = 13, and a
        // rating of 13/3, about 4.33. With no comments, the catalogue score is shown instead.
        for (int i = 0; i < 5; i++) {
            count += stars[i];
            sum += stars[i] * (5 - i);
        }
        long size = themeFile(t).length;
        List<String> shots = new ArrayList<>();
        for (String color : new String[]{t.get("color"), t.get("wall"), t.get("lock")}) {
            shots.add(picture(r, color, 240, 400));
        }
        // formatted_size is in KB to one decimal; for example, 2560 bytes gives "2.5 KB". The same
        // three pictures, from colour, wall and lock, are sent as both screenshots and
        // preview_urls.
        return ok(obj("name", t.get("name"), "author", t.get("author"),
                "formatted_size", String.format(Locale.ROOT, "%.1f KB", size / 1024f),
                "free", num(t, "price") == 0, "price", num(t, "price"), "description", t.get("description"),
                "rating", count == 0 ? (float) num(t, "score") : (float) sum / count, "rating_count", count,
                "screenshots", shots, "preview_urls", shots));
    }

    /** Comments of the theme by stars, 5 stars first. */
    private int[] rating(String id) {
        int[] stars = new int[5];
        for (Map<String, String> c : store.table("comments").where("id", id)) {
            // Stored ratings are clamped again into 1 to 5, so a 5 goes to index 0 and a 1 to
            // index 4. No value can index outside the array.
            int star = (int) Math.max(1, Math.min(5, num(c, "rating")));
            stars[5 - star]++;
        }
        return stars;
    }

    /**
     * Returns the user's favourite row for that theme id, or null if there is none.
     */
    private Map<String, String> favourite(Map<String, String> user, String id) {
        for (Map<String, String> f : store.table("favorites").where("uid", user.get("uid"))) {
            if (f.get("id").equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** No purchase is paid here: every buy is refused for want of coins (code 100). */
    private Reply refuseBuy(Request r, String balanceKey) {
        Map<String, String> user = user(r);
        if (user == null) {
            // Not signed in gives 401. Otherwise the refusal is always code 100, with the user's
            // current coins under the key the caller names ("coins" for themes, "balance" for
            // papers).
            return fail(401, "sign in first", obj("status", 0, "code", 401, balanceKey, 0));
        }
        long coins = Users.coins(store, user.get("uid"));
        return fail(100, "not enough coins", obj("status", 0, "code", 100, balanceKey, coins));
    }

    // ---- papers, apps, icons

    private Map<String, Object> paper(Map<String, String> p, Request r) {
        // filesize is the length of the same 480 by 800 PNG that the paper download sends.
        // downtimes comes from the store's paper counts.
        return obj("id", num(p, "id"), "name", p.get("name"), "price", num(p, "price"),
                "filesize", Media.png(480, 800, p.get("color")).length,
                "downtimes", Catalogue.downloads(p, store.counts("paper")),
                "smallcover", picture(r, p.get("color"), 90, 150), "preview", picture(r, p.get("color"), 240, 400));
    }

    private Reply apps(Request r, long category, String keyword, String... columnValues) {
        // A shared app list. The varargs are column and value pairs that narrow the list, such as
        // "slot" and a slot name.
        List<Map<String, String>> found = Catalogue.select(catalogue.rows("apps"), category, -1, keyword,
                r.get("order", "hot"), store.counts("app"), columnValues);
        // The page size comes from pagesize, else from size, else 18. Pages count from 0, and
        // page_type is 1 only for the first page.
        int pageSize = r.getInt("pagesize", r.getInt("size", 18));
        int page = r.getInt("page", 0);
        List<Object> items = new ArrayList<>();
        for (Map<String, String> app : Catalogue.page(found, page, pageSize)) {
            items.add(app(app, r));
        }
        return ok(obj("items", items, "page", page + 1, "page_type", page == 0 ? 1 : 0,
                "has_more", (page + 1) * pageSize < found.size() ? 1 : 0, "total_count", found.size()));
    }

    private Map<String, Object> app(Map<String, String> app, Request r) {
        // Every app entry links to its generated APK through the /files/app route. Its downloads
        // come from the store's app counts.
        return obj("id", num(app, "id"), "category_id", num(app, "category"), "name", app.get("name"),
                "icon_url", picture(r, app.get("color"), 72, 72), "package_name", app.get("package"),
                "version_code", num(app, "version"), "download_url", file(r, "app", app.get("id"), "apk"),
                "downloads", Catalogue.downloads(app, store.counts("app")), "intro", app.get("intro"));
    }

    /** The app whose package is the product code or ends in it. */
    private Map<String, String> appByProduct(String name) {
        for (Map<String, String> app : catalogue.rows("apps")) {
            // The test with "." + name stops partial matches. For example, product "mail" matches
            // "com.a.mail" but not "com.agmail". The first match in catalogue order wins.
            if (app.get("package").equals(name) || app.get("package").endsWith("." + name)) {
                return app;
            }
        }
        return null;
    }

    /** The catalogue's apps among the packages asked for that are newer than the version given. */
    private Reply checkApps(Request r) {
        // Reads the apps parameter as text. Each "packagename" may be followed directly by a
        // "versioncode"; without one the version counts as 0. For example,
        // {"packagename":"a.b","versioncode":3} lists catalogue app a.b when its version is above
        // 3.
        Matcher m = Pattern.compile("\"packagename\"\\s*:\\s*\"([^\"]*)\"(?:\\s*,\\s*\"versioncode\"\\s*:\\s*(\\d+))?")
                .matcher(r.get("apps", ""));
        List<Object> apps = new ArrayList<>();
        while (m.find()) {
            for (Map<String, String> app : catalogue.rows("apps")) {
                long version = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
                if (app.get("package").equals(m.group(1)) && num(app, "version") > version) {
                    apps.add(app(app, r));
                }
            }
        }
        return ok(apps);
    }

    static String[] iconEntries(Map<String, String> pack) {
        // Entry 0 is always the pack's text file, followed by one PNG per comma-separated package.
        // For example, two packages give three entries.
        String[] packages = pack.getOrDefault("packages", "").split(",");
        String[] entries = new String[packages.length + 1];
        entries[0] = "iconpack.txt";
        for (int i = 0; i < packages.length; i++) {
            entries[i + 1] = packages[i] + ".png";
        }
        return entries;
    }

    private List<Object> icons(Request r, String keyword) {
        List<Object> icons = new ArrayList<>();
        String word = keyword.toLowerCase(Locale.ROOT);
        for (Map<String, String> pack : catalogue.rows("iconpacks")) {
            for (String name : pack.getOrDefault("packages", "").split(",")) {
                // The label is the pack name plus the last dot-separated part of the package. For
                // example, "com.a.mail" in pack "Soft" gives "Soft mail". An empty keyword matches
                // every icon.
                String label = pack.get("name") + " " + name.substring(name.lastIndexOf('.') + 1);
                if (label.toLowerCase(Locale.ROOT).contains(word)) {
                    // icons.size() counts the icons gathered over all packs so far. So pack 3,
                    // when 5 icons are already listed, gives id 3005.
                    icons.add(obj("id", num(pack, "id") * 1000 + icons.size(), "name", label,
                            "icon_url", picture(r, pack.get("color"), 72, 72), "package_name", name));
                }
            }
        }
        return icons;
    }

    private List<Object> categories(String kind, String table, Request r) {
        List<Object> categories = new ArrayList<>();
        for (Map<String, String> c : catalogue.rows("categories")) {
            if (!kind.equals(c.get("kind"))) {
                continue;
            }
            int count = 0;
            for (Map<String, String> item : catalogue.rows(table)) {
                // Papers count toward a category only when their type matches the one named in the
                // kind. Other tables count every item whose category equals the category id.
                boolean sameType = !table.equals("papers") || kind.equals("papers" + item.get("type"));
                count += sameType && c.get("id").equals(item.get("category")) ? 1 : 0;
            }
            categories.add(obj("id", num(c, "id"), "name", c.get("name"), "title", c.get("title"),
                    "count", count, "hidden", num(c, "hidden"), "cover", picture(r, c.get("color"), 160, 90)));
        }
        return categories;
    }

    /** Names of the catalogue's items of that kind ("theme", "paper", "app" ...), most downloaded first. */
    private List<String> hotWords(String kind) {
        // The kind is pluralised, so "theme" becomes "themes". Any table outside the four known
        // ones falls back to themes. The count key drops the trailing "s" again.
        String table = kind.endsWith("s") ? kind : kind + "s";
        List<String> words = new ArrayList<>();
        if (!java.util.Arrays.asList("themes", "papers", "apps", "rings").contains(table)) {
            table = "themes";
        }
        for (Map<String, String> row : Catalogue.select(catalogue.rows(table), 0, -1, null, "hot",
                store.counts(table.substring(0, table.length() - 1)))) {
            words.add(row.get("name"));
        }
        return words;
    }

    // ---- users

    /** The signed-in user of the request: by its token (token, sso), or its id (uid). */
    Map<String, String> user(Request r) {
        // The lookups go in order: the token parameter, the sso parameter, the Token header, then
        // the uid parameter. The first user found wins.
        for (String name : new String[]{"token", "sso"}) {
            Map<String, String> user = store.user("token", r.get(name));
            if (user != null) {
                return user;
            }
        }
        Map<String, String> user = store.user("token", r.exchange.getRequestHeaders().getFirst("Token"));
        return user != null ? user : store.user("uid", r.get("uid"));
    }

    // ---- pictures and files

    private Reply picture(Request r) {
        String[] parts = r.path.split("/");
        // The path "/pic/abc123/120x200.png" splits into "", "pic", "abc123" and "120x200.png", so
        // exactly four parts and one to four digits per side are required. A size of 0 is raised
        // to 1.
        if (parts.length != 4 || !parts[3].matches("\\d{1,4}x\\d{1,4}\\.png")) {
            return Reply.status(404, "no such picture");
        }
        String[] size = parts[3].substring(0, parts[3].length() - 4).split("x");
        return Reply.file("image/png", Media.png(Math.max(1, Integer.parseInt(size[0])),
                Math.max(1, Integer.parseInt(size[1])), parts[2]));
    }

    private Reply file(Request r) throws IOException {
        String[] parts = r.path.split("/");
        // For "/files/theme/12.anall", the kind is "theme", the id is what comes before the first
        // dot ("12"), and the whole last part is kept as the file name.
        if (parts.length != 4 || parts[3].indexOf('.') < 0) {
            return Reply.status(404, "no such file");
        }
        return fileReply(r, parts[2], parts[3].substring(0, parts[3].indexOf('.')), parts[3]);
    }

    /** The file of that kind and id, counted as a download when sent from its start. */
    Reply fileReply(Request r, String kind, String id, String fileName) throws IOException {
        // Paid themes, in either desk form, and paid papers are refused with 403 before any bytes
        // are built. Other kinds have no price check.
        Map<String, String> item = kind.endsWith("theme") ? catalogue.find("themes", id)
                : kind.equals("paper") ? catalogue.find("papers", id) : null;
        if (item != null && num(item, "price") > 0) {
            return Reply.status(403, "not bought");
        }
        Reply reply = null;
        // Any kind ending in "theme" serves a theme. "desktheme" selects the older desk layout.
        // Unknown kinds or ids leave reply null, which gives 404.
        if (kind.endsWith("theme") && catalogue.find("themes", id) != null) {
            reply = Reply.file("application/octet-stream", themeFile(catalogue.find("themes", id), kind.equals("desktheme")));
        } else if (kind.equals("paper") && catalogue.find("papers", id) != null) {
            reply = Reply.file("image/png", Media.png(480, 800, catalogue.find("papers", id).get("color")));
        } else if (kind.equals("app") && catalogue.find("apps", id) != null) {
            Map<String, String> app = catalogue.find("apps", id);
            reply = Reply.file("application/vnd.android.package-archive", Media.zip(app.get("color"),
                    "package.txt", app.get("package") + ".png"));
        } else if (kind.equals("font") && catalogue.find("fonts", id) != null) {
            reply = Reply.file("font/ttf", java.nio.file.Files.readAllBytes(
                    catalogue.file("fonts", catalogue.find("fonts", id).get("file")).toPath()));
        } else if (kind.equals("ring") && catalogue.find("rings", id) != null) {
            reply = Reply.file("audio/wav", Media.ring((int) num(catalogue.find("rings", id), "hertz")));
        } else if (kind.equals("iconpack") && catalogue.find("iconpacks", id) != null) {
            Map<String, String> pack = catalogue.find("iconpacks", id);
            reply = Reply.file("application/zip", Media.zip(pack.get("color"), iconEntries(pack)));
        } else if (kind.equals("upload") && Legacy.uploaded(store, id).isFile()) {
            reply = Reply.file("application/octet-stream", java.nio.file.Files.readAllBytes(Legacy.uploaded(store, id).toPath()));
        } else if (kind.equals("update")) {
            reply = Reply.file("application/vnd.android.package-archive", Media.zip("336699", "update-" + id + ".txt"));
        }
        if (reply == null) {
            return Reply.status(404, "no such file");
        }
        String range = r.exchange.getRequestHeaders().getFirst("Range");
        // HEAD requests and ranged requests that do not start at byte 0 are not counted, so a
        // resumed download is not counted twice. Both theme kinds are counted as "theme".
        if (!"HEAD".equals(r.exchange.getRequestMethod()) && (range == null || range.startsWith("bytes=0-"))) {
            store.countDownload(kind.endsWith("theme") ? "theme" : kind, id);
        }
        // The file name sent in Content-Disposition is the one the caller passed, not one built
        // from the kind.
        reply.header("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        return reply;
    }
}
