package app.text;

/**
 * Stand-in for the app's hidden-string table: it decodes nothing and returns a placeholder made of
 * this class's name and the id, so two tables never give the same text.
 */
public final class StringTable2 {
    public static String decode(long id) {
        return "StringTable2:" + id;
    }
}
