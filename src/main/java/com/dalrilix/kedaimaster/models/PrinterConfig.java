/*
 * Stores and reads the settings of two receipt printers, kitchen and cashier, in the app's private
 * SharedPreferences file, and supplies the width figures and text helpers used to lay out lines
 * for them. Each getter opens the file through the application context and reads one key, passing
 * the literal "null" as the missing-key default; that marker, blank text or a stored "null" is
 * then mapped to a fixed default. Setters write one key with apply(), which updates the in-memory
 * copy at once, so the next getter in the same process sees the new value. The formatting helpers
 * take a paper-size string, such as the one returned by getKitchenPaperSize or
 * getCashierPaperSize, and derive the character count used for padding and dividers.
 */
package com.dalrilix.kedaimaster.models;

import android.content.Context;

public class PrinterConfig {
    // Dimensi Kertas Thermal (mm)
    public static final float WIDTH_58MM = 48f;
    public static final float WIDTH_80MM = 72f;
    
    // Resolusi printer thermal
    public static final int PRINTER_DPI = 203;

    public static final int DEFAULT_TIMEOUT_MS = 3000;

    // Kapasitas Karakter per Baris
    public static final int CHARS_58MM = 32;
    public static final int CHARS_80MM = 48;

    /**
     * Treats null, whitespace-only text and the word "null" in any case, even with surrounding
     * spaces, as absent. The getters rely on this because they pass "null" as the
     * SharedPreferences default, so a missing key, an empty save and a saved "NULL" all fall back
     * the same way.
     */
    private static boolean isEmptyOrNull(String val) {
        return val == null || val.trim().isEmpty() || "null".equalsIgnoreCase(val.trim());
    }

    // ── Kitchen Printer Preferences Helper Methods ───────

    public static boolean isKitchenEnabled(Context context) {
        // Disabled until explicitly set to true, unlike type, IP and port, which always fall back
        // to a usable value.
        return context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getBoolean("printer_kitchen_enabled", false);
    }

    public static void setKitchenEnabled(Context context, boolean enabled) {
        // apply() writes to disk in the background and returns nothing, so a failed disk write is
        // not reported to the caller.
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("printer_kitchen_enabled", enabled)
                .apply();
    }

    public static String getKitchenType(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_kitchen_type", "null");
        // Falls back to "BLUETOOTH"; otherwise the value is returned exactly as stored, so case
        // and unknown types are not normalised here.
        return isEmptyOrNull(val) ? "BLUETOOTH" : val;
    }

    public static void setKitchenType(Context context, String type) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_kitchen_type", type)
                .apply();
    }

    public static String getKitchenBtName(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_kitchen_bt_name", "null");
        // An unset Bluetooth name yields "" rather than null, so callers can test isEmpty()
        // without a null check.
        return isEmptyOrNull(val) ? "" : val;
    }

    public static void setKitchenBtName(Context context, String name) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_kitchen_bt_name", name)
                .apply();
    }

    public static String getKitchenBtMac(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_kitchen_bt_mac", "null");
        // Same empty-string fallback as the name; a stored MAC is returned untrimmed, since only
        // the emptiness test trims.
        return isEmptyOrNull(val) ? "" : val;
    }

    public static void setKitchenBtMac(Context context, String mac) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_kitchen_bt_mac", mac)
                .apply();
    }

    public static String getKitchenIp(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_kitchen_ip", "null");
        // A missing or blank IP falls back to a fixed LAN default that differs from the cashier
        // default.
        return isEmptyOrNull(val) ? "192.168.1.201" : val;
    }

    public static void setKitchenIp(Context context, String ip) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_kitchen_ip", ip)
                .apply();
    }

    /**
     * The port is kept as a string rather than an int preference, so it is read with getString and
     * parsed. For example, " 9101 " trims and parses to 9101, while "abc" or a missing key gives
     * 9100.
     */
    public static int getKitchenPort(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_kitchen_port", "null");
        if (isEmptyOrNull(val)) return 9100;
        // Trimming is needed because Integer.parseInt rejects surrounding spaces; text outside the
        // int range also throws NumberFormatException and lands on 9100.
        try {
            return Integer.parseInt(val.trim());
        } catch (NumberFormatException e) {
            return 9100;
        }
    }

    public static void setKitchenPort(Context context, int port) {
        // Stores the int as its decimal string to match the getString read in getKitchenPort; an
        // int written under this key would make that getString throw ClassCastException. No range
        // check is made, so any int is saved as given.
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_kitchen_port", String.valueOf(port))
                .apply();
    }

    public static String getKitchenPaperSize(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_kitchen_paper_size", "null");
        // The kitchen printer defaults to 80MM paper. The result feeds getCharPerLine and
        // getPaperWidthMM, which match only "80MM", ignoring case.
        return isEmptyOrNull(val) ? "80MM" : val;
    }

    public static void setKitchenPaperSize(Context context, String size) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_kitchen_paper_size", size)
                .apply();
    }

    public static boolean isKitchenAutoCut(Context context) {
        // Auto-cut defaults to on for the kitchen printer, while isCashierAutoCut defaults to off.
        return context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getBoolean("printer_kitchen_auto_cut", true);
    }

    public static void setKitchenAutoCut(Context context, boolean autoCut) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("printer_kitchen_auto_cut", autoCut)
                .apply();
    }

    // ── Cashier Printer Preferences Helper Methods ───────

    public static String getCashierType(Context context) {
        // Cashier accessors follow the kitchen ones key for key under a "printer_cashier_" prefix,
        // using the same "null"-marker fallback.
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_cashier_type", "null");
        return isEmptyOrNull(val) ? "BLUETOOTH" : val;
    }

    public static void setCashierType(Context context, String type) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_cashier_type", type)
                .apply();
    }

    public static String getCashierBtName(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_cashier_bt_name", "null");
        return isEmptyOrNull(val) ? "" : val;
    }

    public static void setCashierBtName(Context context, String name) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_cashier_bt_name", name)
                .apply();
    }

    public static String getCashierBtMac(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_cashier_bt_mac", "null");
        return isEmptyOrNull(val) ? "" : val;
    }

    public static void setCashierBtMac(Context context, String mac) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_cashier_bt_mac", mac)
                .apply();
    }

    public static String getCashierIp(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_cashier_ip", "null");
        // A blank or missing value gives this printer's own default host, separate from the
        // kitchen default.
        return isEmptyOrNull(val) ? "192.168.1.200" : val;
    }

    public static void setCashierIp(Context context, String ip) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_cashier_ip", ip)
                .apply();
    }

    public static int getCashierPort(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_cashier_port", "null");
        if (isEmptyOrNull(val)) return 9100;
        try {
            // Same trim-then-parse path as getKitchenPort, with 9100 for missing, blank or
            // unparsable text.
            return Integer.parseInt(val.trim());
        } catch (NumberFormatException e) {
            return 9100;
        }
    }

    public static void setCashierPort(Context context, int port) {
        // Saved as a string so that getCashierPort's getString read matches the stored type.
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_cashier_port", String.valueOf(port))
                .apply();
    }

    public static String getCashierPaperSize(Context context) {
        String val = context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getString("printer_cashier_paper_size", "null");
        // Narrower default than the kitchen printer, which gives 32 characters per line and 48 mm
        // through the helpers below.
        return isEmptyOrNull(val) ? "58MM" : val;
    }

    public static void setCashierPaperSize(Context context, String size) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putString("printer_cashier_paper_size", size)
                .apply();
    }

    public static boolean isCashierAutoCut(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .getBoolean("printer_cashier_auto_cut", false);
    }

    public static void setCashierAutoCut(Context context, boolean autoCut) {
        context.getApplicationContext()
                .getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("printer_cashier_auto_cut", autoCut)
                .apply();
    }

    // Method pembantu untuk mendapatkan lebar karakter per baris perangkat aktif
    public static int getCharPerLine(String sizeStr) {
        // Any other input gives 32, including null, "58MM" and unknown sizes; "80mm" in any case
        // gives 48. A null input is harmless because the literal is the receiver of
        // equalsIgnoreCase.
        if ("80MM".equalsIgnoreCase(sizeStr)) {
            return CHARS_80MM;
        }
        return CHARS_58MM;
    }

    public static float getPaperWidthMM(String sizeStr) {
        // Same mapping as getCharPerLine: "80MM" in any case gives 72, and everything else, null
        // included, gives 48.
        if ("80MM".equalsIgnoreCase(sizeStr)) {
            return WIDTH_80MM;
        }
        return WIDTH_58MM;
    }

    // Method pembantu untuk menghasilkan baris garis pembatas proporsional
    public static String getDivider(char dashChar, int charLineWidth) {
        // The capacity equals the line length, so the builder never resizes. A negative width
        // throws NegativeArraySizeException here, and a width of zero yields just "[C]\n". For
        // example, getDivider('-', 32) returns "[C]" followed by 32 dashes and a newline, 36
        // characters in all.
        StringBuilder sb = new StringBuilder(charLineWidth);
        for (int i = 0; i < charLineWidth; i++) sb.append(dashChar);
        return "[C]" + sb.toString() + "\n";
    }

    // Method untuk menyusun tag baris rata kiri-kanan otomatis dinamis berbasis lebar printer
    public static String formatLabelValue(String label, String value, int totalChars) {
        // A null value becomes "", but label has no such guard, so a null label throws
        // NullPointerException at label.length().
        String safeValue = (value != null) ? value : "";
        int labelLen = label.length();
        int valLen = safeValue.length();
        // The padding makes label plus value span exactly totalChars: "Total" and "15000" at 32
        // characters give 32 − 5 − 5 = 22 spaces.
        int spaces = totalChars - labelLen - valLen;
        // An exact fit (spaces 0) or an overflow, such as a 20-character label and a 15-character
        // value at 32 (spaces −3), takes this branch with a single space, so the returned text is
        // longer than totalChars.
        if (spaces <= 0) {
            // Jika teks memanjang melebihi kapasitas karakter, kirim sebagai baris tunggal spasi 1
            return label + " " + safeValue;
        }
        StringBuilder sb = new StringBuilder(label);
        for (int i = 0; i < spaces; i++) {
            sb.append(" ");
        }
        sb.append(safeValue);
        return sb.toString();
    }
}
