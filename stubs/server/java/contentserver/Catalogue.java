// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The shipped catalogue: one table per "NAME.tsv" file of the data folder. */
final class Catalogue {

    private final File dir;
    private final Map<String, Table> tables = new HashMap<>();

    Catalogue(File dir) {
        this.dir = dir;
        if (!new File(dir, "themes.tsv").isFile()) {
            throw new IllegalArgumentException("no catalogue in " + dir.getAbsolutePath());
        }
    }

    synchronized List<Map<String, String>> rows(String name) {
        return tables.computeIfAbsent(name, n -> new Table(new File(dir, n + ".tsv"))).rows;
    }

    /** A file the catalogue ships in the folder of that name. */
    File file(String folder, String name) {
        return new File(new File(dir, folder), name);
    }

    Map<String, String> find(String name, Object id) {
        for (Map<String, String> row : rows(name)) {
            if (String.valueOf(id).equals(row.get("id"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The rows of the table that match: a category (none when 0 or less), a price (0 free,
     * 1 paid, else all), a keyword in the name or author, other columns' values; sorted by the
     * order (hot = downloads, new = date, rate/best = score).
     */
    static List<Map<String, String>> select(List<Map<String, String>> rows, long category, int price,
                                            String keyword, String order, Map<String, Long> counts,
                                            String... columnValues) {
        List<Map<String, String>> found = new ArrayList<>();
        String word = keyword == null ? null : keyword.toLowerCase(Locale.ROOT);
        for (Map<String, String> row : rows) {
            if (category > 0 && category != num(row, "category")) {
                continue;
            }
            if (price == 0 && num(row, "price") != 0 || price == 1 && num(row, "price") == 0) {
                continue;
            }
            if (word != null && !(row.getOrDefault("name", "") + " " + row.getOrDefault("author", "")
                    + " " + row.getOrDefault("package", "")).toLowerCase(Locale.ROOT).contains(word)) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i + 1 < columnValues.length; i += 2) {
                String value = row.getOrDefault(columnValues[i], "");
                match &= ("," + value + ",").contains("," + columnValues[i + 1] + ",");
            }
            if (match) {
                found.add(row);
            }
        }
        Comparator<Map<String, String>> by;
        if ("new".equals(order)) {
            by = Comparator.comparing(row -> row.getOrDefault("date", ""));
        } else if ("rate".equals(order) || "best".equals(order)) {
            by = Comparator.comparingLong(row -> num(row, "score") * 1000000 + downloads(row, counts));
        } else if ("hot".equals(order)) {
            by = Comparator.comparingLong(row -> downloads(row, counts));
        } else {
            return found;
        }
        found.sort(by.reversed());
        return found;
    }

    /** Downloads of the catalogue plus those counted by this server. */
    static long downloads(Map<String, String> row, Map<String, Long> counts) {
        Long counted = counts == null ? null : counts.get(row.get("id"));
        return num(row, "downloads") + (counted == null ? 0 : counted);
    }

    /** The page (from 0) of the list. */
    static <T> List<T> page(List<T> items, int page, int pageSize) {
        int from = Math.max(0, page) * pageSize;
        return from >= items.size() ? new ArrayList<T>()
                : new ArrayList<>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    static long num(Map<String, String> row, String column) {
        try {
            return Long.parseLong(row.getOrDefault(column, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
