// Host side of the stand-in (not platform API): turns the platform's expressions into H2 SQL.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

/**
 * Expressions as the project writes them in select lists, filters and QFilter.toString():
 * field names or paths, literals, arithmetic, comparisons, and/or/not, in lists, case when.
 * Field names go through a resolver; "x = null" and "x != null" mean is null / is not null.
 */
public final class Expr {

    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("and", "or", "not", "case", "when",
        "then", "else", "end", "is", "null", "in", "like", "true", "false", "between", "as", "distinct", "escape"));

    private Expr() {
    }

    /** An item of a select list: its SQL and its name. */
    public static final class Item {
        public final String sql;
        public final String alias;

        Item(String sql, String alias) {
            this.sql = sql;
            this.alias = alias;
        }
    }

    /** Translates an expression; the resolver answers the SQL of a field name, or null. */
    public static String translate(String expression, Function<String, String> resolver) {
        List<String> tokens = tokenize(expression);
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            String token = tokens.get(i);
            String next = i + 1 < tokens.size() ? tokens.get(i + 1) : "";
            String lower = token.toLowerCase(Locale.ROOT);
            if (("=".equals(token) || "==".equals(token)) && "null".equalsIgnoreCase(next)) {
                sql.append(" is null");
                i++;
            } else if (("!=".equals(token) || "<>".equals(token)) && "null".equalsIgnoreCase(next)) {
                sql.append(" is not null");
                i++;
            } else if ("==".equals(token)) {
                sql.append(" =");
            } else if (isWord(token) && KEYWORDS.contains(lower)) {
                sql.append(' ').append(lower);
            } else if (isWord(token) && "(".equals(next)) {
                sql.append(' ').append(token);
            } else if (isWord(token)) {
                String resolved = resolver.apply(token);
                if (resolved == null) {
                    throw new IllegalArgumentException("unknown field " + token + " in: " + expression);
                }
                sql.append(' ').append(resolved);
            } else {
                sql.append(' ').append(token);
            }
        }
        return sql.toString().trim();
    }

    /** Splits a select list at its top-level commas. */
    public static List<String> splitList(String list) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                items.add(list.substring(start, i).trim());
                start = i + 1;
            }
        }
        if (list.substring(start).trim().length() > 0) {
            items.add(list.substring(start).trim());
        }
        return items;
    }

    /** Splits the items of several select lists. */
    public static List<String> splitList(String[] lists) {
        List<String> items = new ArrayList<>();
        for (String list : lists) {
            items.addAll(splitList(list));
        }
        return items;
    }

    /** A select item "expression [as alias]"; a bare field keeps its name. */
    public static Item item(String text, Function<String, String> resolver) {
        List<String> tokens = tokenize(text);
        String alias;
        String expression = text.trim();
        int n = tokens.size();
        if (n >= 3 && "as".equalsIgnoreCase(tokens.get(n - 2)) && isWord(tokens.get(n - 1))) {
            alias = tokens.get(n - 1);
            expression = text.substring(0, lastWord(text, "as")).trim();
        } else if (n == 1 && isWord(tokens.get(0))) {
            alias = tokens.get(0);
        } else {
            alias = expression;
        }
        return new Item(translate(expression, resolver), alias);
    }

    private static int lastWord(String text, String word) {
        String lower = text.toLowerCase(Locale.ROOT);
        int at = lower.length();
        while ((at = lower.lastIndexOf(word, at - 1)) >= 0) {
            boolean before = at == 0 || Character.isWhitespace(lower.charAt(at - 1));
            boolean after = at + word.length() < lower.length() && Character.isWhitespace(lower.charAt(at + word.length()));
            if (before && after) {
                return at;
            }
        }
        throw new IllegalArgumentException(text);
    }

    static boolean isWord(String token) {
        char c = token.charAt(0);
        return Character.isLetter(c) || c == '_';
    }

    static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                int j = i + 1;
                while (j < text.length()) {
                    if (text.charAt(j) == '\'' && j + 1 < text.length() && text.charAt(j + 1) == '\'') {
                        j += 2;
                    } else if (text.charAt(j) == '\'') {
                        break;
                    } else {
                        j++;
                    }
                }
                tokens.add(text.substring(i, j + 1));
                i = j + 1;
            } else if (c == '"') {
                int j = text.indexOf('"', i + 1);
                tokens.add(text.substring(i + 1, j));
                i = j + 1;
            } else if (Character.isLetter(c) || c == '_') {
                int j = i;
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'
                    || text.charAt(j) == '.')) {
                    j++;
                }
                tokens.add(text.substring(i, j));
                i = j;
            } else if (Character.isDigit(c)) {
                int j = i;
                while (j < text.length() && (Character.isDigit(text.charAt(j)) || text.charAt(j) == '.')) {
                    j++;
                }
                tokens.add(text.substring(i, j));
                i = j;
            } else if (i + 1 < text.length() && Arrays.asList("!=", "<>", "<=", ">=", "==", "||")
                .contains(text.substring(i, i + 2))) {
                tokens.add(text.substring(i, i + 2));
                i += 2;
            } else {
                tokens.add(String.valueOf(c));
                i++;
            }
        }
        return tokens;
    }
}
