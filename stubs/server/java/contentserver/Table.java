// Part of the local replacement of the program's content servers (stubs/server; see ContentServer).
package contentserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of a tab-separated file whose first line names the columns; lines starting with '#' are
 * comments. A table of the store is written back whole after each change.
 */
final class Table {

    final File file;
    final List<Map<String, String>> rows = new ArrayList<>();
    /** The file's time when it was last read or written here. */
    long modified;

    Table(File file) {
        this.file = file;
        modified = file.lastModified();
        if (!file.isFile()) {
            return;
        }
        try {
            String[] columns = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                if (columns == null) {
                    columns = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], i < cells.length ? unescape(cells[i]) : "");
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The rows whose column holds the value. */
    synchronized List<Map<String, String>> where(String column, Object value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (String.valueOf(value).equals(row.get(column))) {
                found.add(row);
            }
        }
        return found;
    }

    synchronized Map<String, String> first(String column, Object value) {
        List<Map<String, String>> found = where(column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the row (name, value pairs) and saves; returns it. */
    synchronized Map<String, String> add(Object... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            row.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
        }
        rows.add(row);
        save();
        return row;
    }

    synchronized void remove(Map<String, String> row) {
        rows.remove(row);
        save();
    }

    synchronized void save() {
        Set<String> columns = new LinkedHashSet<>();
        for (Map<String, String> row : rows) {
            columns.addAll(row.keySet());
        }
        StringBuilder sb = new StringBuilder(String.join("\t", columns)).append('\n');
        for (Map<String, String> row : rows) {
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                String value = row.get(column);
                cells.add(value == null ? "" : escape(value));
            }
            sb.append(String.join("\t", cells)).append('\n');
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            modified = file.lastModified();
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "");
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
