// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What users do, kept in the store folder: one table per "NAME.tsv" file. */
final class Store {

    private final File dir;
    private final Map<String, Table> tables = new HashMap<>();

    Store(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** A file of the store folder. */
    File file(String path) {
        return new File(dir, path);
    }

    /** The table, read again when its file changed since it was read or written here. */
    synchronized Table table(String name) {
        Table table = tables.get(name);
        if (table == null || table.modified != table.file.lastModified()) {
            tables.put(name, table = new Table(new File(dir, name + ".tsv")));
        }
        return table;
    }

    /** The next free number of the column in that table, from start on. */
    synchronized long nextId(String name, String column, long start) {
        long next = start;
        for (Map<String, String> row : table(name).rows) {
            next = Math.max(next, Catalogue.num(row, column) + 1);
        }
        return next;
    }

    /** Downloads counted by this server for the items of one kind, by id. */
    synchronized Map<String, Long> counts(String kind) {
        Map<String, Long> counts = new HashMap<>();
        for (Map<String, String> row : table("downloads").where("kind", kind)) {
            counts.put(row.get("id"), Catalogue.num(row, "count"));
        }
        return counts;
    }

    synchronized void countDownload(String kind, String id) {
        Table downloads = table("downloads");
        for (Map<String, String> row : downloads.where("kind", kind)) {
            if (id.equals(row.get("id"))) {
                row.put("count", String.valueOf(Catalogue.num(row, "count") + 1));
                downloads.save();
                return;
            }
        }
        downloads.add("kind", kind, "id", id, "count", 1);
    }

    /** The user row whose column holds the value, or null. */
    Map<String, String> user(String column, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        List<Map<String, String>> users = table("users").where(column, value);
        return users.isEmpty() ? null : users.get(0);
    }
}
