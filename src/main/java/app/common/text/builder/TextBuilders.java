/*
 * Two static helpers that start a StringBuilder from one string, or from two joined in order.
 */
package app.common.text.builder;

/** StringBuilder shorthands. */
public class TextBuilders {

    public static StringBuilder from(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
