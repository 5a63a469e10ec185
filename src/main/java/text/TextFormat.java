/*
 * Static text helpers that read a field's trimmed text, build a header value from a stored
 * preference, and join text with numbers or padded receipt columns. Most methods only forward to
 * trimmedText, putHeader, concatToBuilder or concatWithInt, so a change to one of those four
 * reaches all of its aliases.
 */
package text;

import android.widget.EditText;

import java.util.Map;

import prefs.PreferenceStore;

// Text helpers shared by the screens, the requests and the receipts.
public final class TextFormat {

    /**
     * No instances are made; every member is static.
     */
    private TextFormat() {
    }

    /**
     * The field's text without leading or trailing spaces.
     */
    public static String trimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String readText(EditText editText) {
        return trimmedText(editText);
    }

    public static String getText(EditText editText) {
        return trimmedText(editText);
    }

    /**
     * Puts header name = prefix + the stored value of key, e.g. "Authorization: Bearer <token>".
     */
    public static void putHeader(PreferenceStore store, String key, StringBuilder prefix, Map<String, String> headers, String name) {
        // Appends to the caller's builder rather than copying it, so prefix holds the full value
        // afterwards. "Bearer " with a stored "abc" gives the header "Bearer abc", and passing
        // that same builder again would append a second time.
        prefix.append(store.getString(key));
        headers.put(name, prefix.toString());
    }

    public static void putTokenHeader(PreferenceStore store, String key, StringBuilder prefix, Map<String, String> headers, String name) {
        putHeader(store, key, prefix, headers, name);
    }

    public static void putBearerHeader(PreferenceStore store, String key, StringBuilder prefix, Map<String, String> headers, String name) {
        putHeader(store, key, prefix, headers, name);
    }

    public static void appendAuthHeader(PreferenceStore store, String key, StringBuilder prefix, Map<String, String> headers, String name) {
        putHeader(store, key, prefix, headers, name);
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * prefix + number + suffix, left open for more.
     */
    public static StringBuilder concatToBuilder(String prefix, String suffix, int number) {
        // The number sits between prefix and suffix: ("Total ", " item", 3) gives "Total 3 item".
        return new StringBuilder(prefix).append(number).append(suffix);
    }

    public static StringBuilder builderWithNumber(String prefix, String suffix, int number) {
        return concatToBuilder(prefix, suffix, number);
    }

    public static String concatWithInt(String prefix, String suffix, int number) {
        return concatToBuilder(prefix, suffix, number).toString();
    }

    public static String textWithNumber(String prefix, String suffix, int number) {
        return concatWithInt(prefix, suffix, number);
    }

    public static String formatLabel(String prefix, String suffix, int number) {
        return concatWithInt(prefix, suffix, number);
    }

    public static String format(int number, String prefix) {
        // The number is the first argument, yet the output puts prefix first: (5, "No. ") gives
        // "No. 5".
        return prefix + number;
    }

    /**
     * One receipt row: label and value padded to width (PrinterConfig.formatLabelValue), then end.
     */
    public static StringBuilder appendLabelValue(String label, String value, int width, StringBuilder builder, String end) {
        // Appends to and returns the given builder, so several rows can be chained onto one
        // receipt.
        return builder.append(com.dalrilix.kedaimaster.models.PrinterConfig.formatLabelValue(label, value, width)).append(end);
    }

    /**
     * A builder holding text, left open for more.
     */
    public static StringBuilder create(String text) {
        // A new builder on each call, so nothing is shared between callers.
        return new StringBuilder(text);
    }

    public static StringBuilder startWith(String text) {
        return create(text);
    }
}
