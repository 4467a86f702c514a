/*
 * One helper starts a builder with a string, the other with two strings joined.
 */
package app.text;

/**
 * StringBuilder factories.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
