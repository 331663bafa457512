// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import contentserver.ContentServer.Handler;
import contentserver.ContentServer.Reply;
import contentserver.ContentServer.Request;

import java.util.List;
import java.util.Map;

import static contentserver.Catalogue.num;

/**
 * The older line's XML requests ("/wp8/NAME.aspx" on its hosts): a {@code <resultinfo>} of
 * positional attributes (code, message text, flag), a {@code <page>} (current, size, total, more) for
 * paged lists (p from 1, pagesize), and one element per item with a child element per field.
 */
final class Legacy {

    private final Catalogue catalogue;
    private final Store store;

    Legacy(ContentServer server) {
        this.catalogue = server.catalogue;
        this.store = server.store;
    }

    /** An XML reply being built. */
    private static final class Xml {
        final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");

        Xml(int code, String message) {
            sb.append("<resultinfo code=\"").append(code).append("\" text=\"").append(escape(message))
                    .append("\" flag=\"0\"/>");
        }

        /** An item element with its fields (name, value pairs). */
        Xml item(String tag, Object... fields) {
            sb.append('<').append(tag).append('>');
            for (int i = 0; i + 1 < fields.length; i += 2) {
                sb.append('<').append(fields[i]).append('>').append(escape(String.valueOf(fields[i + 1])))
                        .append("</").append(fields[i]).append('>');
            }
            sb.append("</").append(tag).append('>');
            return this;
        }

        /** The page of the rows asked for (p from 1); calls back for each row on it. */
        List<Map<String, String>> page(Request r, List<Map<String, String>> rows, int defaultSize) {
            int size = r.getInt("pagesize", defaultSize), page = Math.max(1, r.getInt("p", 1));
            sb.append("<page current=\"").append(page).append("\" size=\"").append(size).append("\" total=\"")
                    .append(rows.size()).append("\" more=\"").append(page * size < rows.size() ? 1 : 0).append("\"/>");
            return Catalogue.page(rows, page - 1, size);
        }

        Reply reply() {
            return Reply.text("text/xml", sb.append("</root>").toString());
        }

        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    /** The search engines whose result pages the web routes below answer: name, search address, colour. */
    private static final String[][] ENGINES = {{"Bing", "http://bing.search.example/search?q=", "00809d"},
            {"Google", "http://google.search.example/search?q=", "4285f4"},
            {"Yahoo", "http://yahoo.search.example/search?p=", "6001d2"}, {"Baidu", "http://baidu.search.example/s?wd=", "2932e1"}};

    private static String order(String sort) {
        return "1".equals(sort) ? "new" : "3".equals(sort) ? "rate" : "hot";
    }

    void register(Map<String, Handler> routes) {
        routes.put("/wp8/ThemeList.aspx", r -> {
            Xml xml = new Xml(1, "");
            for (Map<String, String> t : xml.page(r, Catalogue.select(catalogue.rows("themes"), num(r.params, "classid"),
                    -1, r.get("keywords"), order(r.get("sort")), store.counts("theme")), 10)) {
                xml.item("theme", "themeid", t.get("id"), "themename", t.get("name"), "nick", t.get("author"),
                        "partimg", Api.picture(r, t.get("color"), 120, 200), "lockimg", Api.picture(r, t.get("lock"), 120, 200),
                        "downcount", Catalogue.downloads(t, store.counts("theme")), "usecount", num(t, "downloads") / 2);
            }
            return xml.reply();
        });
        routes.put("/wp8/ThemeClass.aspx", r -> {
            Xml xml = new Xml(1, "");
            for (Map<String, String> c : catalogue.rows("categories")) {
                if ("themes".equals(c.get("kind"))) {
                    xml.item("themeclass", "classid", c.get("id"), "classname", c.get("name"),
                            "nums", Catalogue.select(catalogue.rows("themes"), num(c, "id"), -1, null, null, null).size());
                }
            }
            return xml.reply();
        });
        routes.put("/wp8/ThemeDetail.aspx", r -> {
            Map<String, String> t = catalogue.find("themes", r.get("themeid"));
            if (t == null) {
                return new Xml(0, "").reply();
            }
            String wall = Api.picture(r, t.get("wall"), 240, 400), lock = Api.picture(r, t.get("lock"), 240, 400);
            String part = Api.picture(r, t.get("color"), 120, 200), full = Api.picture(r, t.get("color"), 240, 400);
            return new Xml(1, "").item("theme", "themeid", t.get("id"), "themename", t.get("name"), "nick", t.get("author"),
                    "filesize", Api.themeFile(t, true).length, "vsname", "1.0", "package", "", "downfrom", 1,
                    "date", t.get("date"), "downurl", Api.file(r, "desktheme", t.get("id"), "anall"),
                    "partimg", part, "actpartimg", part, "fullimg", full, "actfullimg", full, "wallimg", wall,
                    "actwallimg", wall, "lockimg", lock, "actlockimg", lock,
                    "downcount", Catalogue.downloads(t, store.counts("theme")), "usecount", num(t, "downloads") / 2,
                    "rlycount", store.table("comments").where("id", t.get("id")).size(), "star", num(t, "score"),
                    "apkurl", "", "cellcount", 0, "score", num(t, "score")).reply();
        });
        routes.put("/wp8/ThemeApply.aspx", r -> new Xml(1, "").reply());
        routes.put("/wp8/ThemeRlyList.aspx", r -> {
            Xml xml = new Xml(1, "");
            List<Map<String, String>> comments = store.table("comments").where("id", r.get("themeid"));
            java.util.Collections.reverse(comments);
            for (Map<String, String> c : xml.page(r, comments, 20)) {
                xml.item("reply", "nick", c.get("user_name"), "content", c.get("content"),
                        "writetime", c.get("time"), "star", c.get("rating"));
            }
            return xml.reply();
        });
        routes.put("/wp8/ThemeRlyAdd.aspx", r -> {
            if (catalogue.find("themes", r.get("themeid")) == null || r.get("content", "").trim().isEmpty()) {
                return new Xml(0, r.get("content", "").trim().isEmpty() ? "Write a comment first" : "No such theme").reply();
            }
            store.table("comments").add("id", r.get("themeid"), "uid", "", "user_name", "guest",
                    "content", r.get("content"), "device", "", "rating", Math.max(1, Math.min(5, r.getInt("star", 5))),
                    "time", Api.now());
            return new Xml(1, "Comment posted").reply();
        });
        routes.put("/wp8/ThemeUser.aspx", r -> new Xml(1, "").item("themeuser", "downcount", 0, "usecount", 0,
                "pass", store.table("uploads").where("status", "0").size(), "audit",
                store.table("uploads").where("status", "1").size(), "notpass", store.table("uploads").where("status", "2").size()).reply());
        routes.put("/wp8/PicList.aspx", r -> {
            Xml xml = new Xml(1, "");
            String type = "1".equals(r.get("typeid")) ? "123" : "122";
            for (Map<String, String> p : xml.page(r, Catalogue.select(catalogue.rows("papers"), num(r.params, "classid"), -1,
                    r.get("keywords"), "1".equals(r.get("order")) ? "new" : "hot", store.counts("paper"), "type", type), 21)) {
                xml.item("pic", "picid", p.get("id"), "title", p.get("name"),
                        "hot", Catalogue.downloads(p, store.counts("paper")), "prevurl", Api.picture(r, p.get("color"), 90, 150),
                        "acturl", Api.file(r, "paper", p.get("id"), "png"), "downstat", Api.file(r, "paper", p.get("id"), "png"));
            }
            return xml.reply();
        });
        routes.put("/wp8/PicClass.aspx", r -> {
            Xml xml = new Xml(1, "");
            String kind = "papers" + ("1".equals(r.get("typeid")) ? "123" : "122");
            for (Map<String, String> c : catalogue.rows("categories")) {
                if (kind.equals(c.get("kind"))) {
                    xml.item("picclass", "classid", c.get("id"), "classname", c.get("name"), "nums",
                            Catalogue.select(catalogue.rows("papers"), num(c, "id"), -1, null, null, null,
                                    "type", kind.substring(6)).size(), "imgurl", Api.picture(r, c.get("color"), 90, 90));
                }
            }
            return xml.reply();
        });
        routes.put("/wp8/TopAppCate.aspx", r -> {
            Xml xml = new Xml(1, "");
            for (Map<String, String> c : catalogue.rows("categories")) {
                if ("apps".equals(c.get("kind"))) {
                    xml.item("cate", "cateid", c.get("id"), "catename", c.get("name"), "ename", c.get("title"),
                            "imad", 0, "wapsad", 0, "paad", 0);
                }
            }
            return xml.reply();
        });
        routes.put("/wp8/TopAppList.aspx", r -> apps(r, num(r.params, "cateid"), null));
        routes.put("/wp8/SearchList.aspx", r -> apps(r, 0, r.get("keywords", "")));
        routes.put("/wp8/ThemeCheck.aspx", r -> new Xml(store.table("uploads").where("key", r.get("tkeyvalue", "")).isEmpty()
                || r.get("tkeyvalue", "").isEmpty() ? 1 : 0, "").reply());
        routes.put("/wp8/ThemeUpload.aspx", r -> share(r, true));
        routes.put("/wp8/ThemeAdd.aspx", r -> share(r, true));
        routes.put("/wp8/ThemeAddNoUp.aspx", r -> share(r, false));
        routes.put("/wp8/ThemeListByUser.aspx", r -> {
            Xml xml = new Xml(1, "");
            Map<String, String> user = store.user("token", r.get("lxt"));
            for (Map<String, String> u : xml.page(r, store.table("uploads").where("uid", user == null ? "-" : user.get("uid")), 12)) {
                if (u.get("status").equals(r.get("status", u.get("status")))) {
                    xml.item("theme", "themeid", u.get("id"), "themename", u.get("name"), "nick", user.get("nickname"),
                            "partimg", Api.picture(r, "888888", 120, 200), "lockimg", Api.picture(r, "888888", 120, 200),
                            "downcount", 0, "usecount", 0);
                }
            }
            return xml.reply();
        });
        routes.put("/wp8/ShareUrl.aspx", r -> new Xml(1, "").item("share", "friend", "Try this launcher: " + r.base() + "/",
                "url", r.base() + "/", "package", "com.lx.launcher", "switch", 1, "status", 1, "cellstatus", 1,
                "bannerad", 0, "browserurl", r.base() + "/", "adstatus", 0, "adtime", 0).reply());
        routes.put("/wp8/ToUrl.aspx", r -> Reply.status(302, "").header("Location", r.base() + "/"));
        routes.put("/fw/", r -> page("Agreement", "<p>Use the launcher, its stores and its account as they are offered;"
                + " what you share must be yours to share.</p>"));
        routes.put("/jiaocheng/", r -> page("Help", "<p>Press and hold a tile to move, resize or unpin it.</p>"));
        // The web hosts' page and the search engines' results (Baidu "/s?wd=", Bing and Google "/search?q=", Yahoo "/search?p=").
        Handler results = r -> {
            String keyword = r.get("Keywords", r.get("q", r.get("wd", r.get("p", ""))));
            StringBuilder items = new StringBuilder("<ul>");
            for (String table : new String[]{"themes", "papers", "apps"}) {
                for (Map<String, String> row : Catalogue.select(catalogue.rows(table), 0, -1, keyword, "hot", null)) {
                    items.append("<li>").append(row.get("name")).append("</li>");
                }
            }
            return page(keyword.isEmpty() ? "Launcher" : "Results for " + keyword, items.append("</ul>").toString());
        };
        routes.put("/", results);
        routes.put("/search", results);
        routes.put("/s", results);
        routes.put("/wp8/UrlList.aspx", r -> {
            Xml xml = new Xml(1, "");
            for (Map<String, String> w : catalogue.rows("hotweb")) {
                String group = w.get("group");
                for (Map<String, String> c : catalogue.rows("categories")) {
                    if ("hotweb".equals(c.get("kind")) && group.equals(c.get("id"))) {
                        group = c.get("name");
                    }
                }
                xml.item("url", "linkname", w.get("name"), "linkurl", w.get("url"),
                        "imgurl", Api.picture(r, "c4412b", 48, 48), "classname", group);
            }
            return xml.reply();
        });
        routes.put("/wp8/EngineList.aspx", r -> {
            Xml xml = new Xml(1, "");
            for (String[] e : ENGINES) {
                xml.item("engine", "enginename", e[0], "engineurl", e[1], "imgurl", Api.picture(r, e[2], 32, 32));
            }
            return xml.reply();
        });
    }

    /** The file of a theme shared by upload. */
    static java.io.File uploaded(Store store, String id) {
        return store.file("uploads/" + id + ".anall");
    }

    /** Keeps a shared theme (its file when sent) and answers with its record. */
    private Reply share(Request r, boolean withFile) throws java.io.IOException {
        byte[] theme = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (withFile && (theme == null || theme.length < 16)) {
            return new Xml(0, "No theme file was sent").reply();
        }
        long id = store.nextId("uploads", "id", 1);
        if (theme != null) {
            uploaded(store, String.valueOf(id)).getParentFile().mkdirs();
            java.nio.file.Files.write(uploaded(store, String.valueOf(id)).toPath(), theme);
        }
        Map<String, String> user = store.user("token", r.get("lxt", r.exchange.getRequestHeaders().getFirst("Token")));
        store.table("uploads").add("id", id, "uid", user == null ? "" : user.get("uid"),
                "name", r.get("themename", "theme " + id), "key", r.get("tkeyvalue", ""),
                "category", r.get("classid", "0"), "size", theme == null ? 0 : theme.length, "status", 1, "time", Api.now());
        String picture = Api.picture(r, "888888", 120, 200);
        return new Xml(1, "Theme shared").item("theme", "filesize", theme == null ? 0 : theme.length, "vsname", "1.0",
                "downurl", Api.file(r, "upload", id, "anall"), "partimg", picture, "actpartimg", picture,
                "fullimg", picture, "actfullimg", picture, "wallimg", picture, "actwallimg", picture,
                "lockimg", picture, "actlockimg", picture, "cellcount", 0, "partsize", 0, "fullsize", 0,
                "wallsize", 0, "locksize", 0, "icons", "").reply();
    }

    /** A plain web page of the program's web hosts. */
    private static Reply page(String title, String body) {
        return Reply.text("text/html", "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    private Reply apps(Request r, long category, String keyword) {
        Xml xml = new Xml(0, "");
        for (Map<String, String> a : xml.page(r, Catalogue.select(catalogue.rows("apps"), category, -1, keyword, "hot",
                store.counts("app")), 20)) {
            String icon = Api.picture(r, a.get("color"), 72, 72);
            xml.item("app", "appid", a.get("id"), "cname", a.get("name"), "package", a.get("package"),
                    "vsname", "1." + a.get("version"), "icons", icon, "imgurl", icon, "downurl", Api.file(r, "app", a.get("id"), "apk"),
                    "downcount", Catalogue.downloads(a, store.counts("app")), "star", num(a, "score"), "intro", a.get("intro"));
        }
        return xml.reply();
    }
}
