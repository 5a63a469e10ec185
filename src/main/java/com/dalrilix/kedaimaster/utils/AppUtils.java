/*
 * Static helpers shared across the app for reading JWT claims, formatting numbers and dates,
 * reading and writing preferences, checking permissions, compressing images and showing toasts.
 * Every token reader strips an optional "Bearer " prefix, Base64-URL-decodes the second
 * dot-separated segment as JSON and reads claims from it. On any failure they return null, an
 * empty list, or true in the expiry check. Preferences live in one private file named after the
 * package, and the readers treat a stored "null" text like a missing value. hasPermission depends
 * on "role" and "user_permissions" having been saved there earlier.
 */
package com.dalrilix.kedaimaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrilix.kedaimaster.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppUtils {

    // Membersihkan string agar null/empty/"null null"/"undefined" dianggap sama
    public static String normalizeOrNull(String input) {
        // Returns the trimmed text, or null for null, blank, or (ignoring case) "null", "null
        // null" or "undefined". For example, "  Undefined " gives null and " Ana " gives "Ana".
        // Only a single space between the two words matches, so "null  null" comes back as is.
        if (input == null) return null;
        String s = input.trim();
        if (s.isEmpty()) return null;
        if (s.equalsIgnoreCase("null")) return null;
        if (s.equalsIgnoreCase("null null")) return null;
        if (s.equalsIgnoreCase("undefined")) return null;
        return s;
    }

    // Fungsi tunggal format angka pakai separator ribuan (.) & 0 desimal
    public static String formatNumber(double number) {
        // Rounds to a whole number and groups thousands with dots, so 1234567.6 becomes
        // "1.234.568". If formatting throws, the plain double text such as "1234567.6" is returned
        // instead.
        try {
            // Locale Indonesia: ribuan = ".", desimal = ","
            NumberFormat nf = NumberFormat.getInstance(new Locale("id", "ID"));
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(0); // tidak tampil desimal
            return nf.format(number);       // contoh: 10.000
        } catch (Exception e) {
            return String.valueOf(number);
        }
    }

    /**
     * Formats a whole amount as rupiah with no decimals, so 15000 gives something like "Rp15.000".
     * Unlike formatNumber, this has no fallback if formatting throws.
     */
    public static String formatCurrency(long amount) {
        // Locale Indonesia otomatis
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("id", "ID"));
        format.setMaximumFractionDigits(0); // biar gak ada desimal
        return format.format(amount);
    }

    /**
     * Returns the first claim present among email, sub and username, in that order. A null token,
     * a token with fewer than two segments, bad Base64 or a non-JSON payload all end in the catch
     * block and give null.
     */
    public static String getUserIdentifierFromToken(String authToken) {
        try {
            // substring(7) removes exactly the seven characters of "Bearer ". The check is
            // case-sensitive, so "bearer x.y.z" is split unchanged.
            String jwt = authToken.startsWith("Bearer ") ? authToken.substring(7) : authToken;
            // split takes a regex, so the dot is escaped; for "h.p.s", parts[1] is the payload
            // "p".
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return null;

            String payload = parts[1];
            // URL_SAFE decoding reads the '-' and '_' alphabet that JWT segments use.
            byte[] decodedBytes = android.util.Base64.decode(payload, android.util.Base64.URL_SAFE);
            String decoded = new String(decodedBytes);
            JSONObject json = new JSONObject(decoded);

            if (json.has("email")) return json.getString("email");
            if (json.has("sub")) return json.getString("sub");
            if (json.has("username")) return json.getString("username");

        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static byte[] drawableToJpegBytes(Drawable drawable) {
        if (drawable == null) return null;

        try {
            // Get the Bitmap from the drawable
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null) return null;

            // Resize for smaller file size
            int maxSize = 1280;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width > maxSize || height > maxSize) {
                float ratio = Math.min((float) maxSize / width, (float) maxSize / height);
                int newWidth = Math.round(width * ratio);
                int newHeight = Math.round(height * ratio);
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }

            if (bitmap == null) return null;

            // Compress to JPEG
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                byte[] byteArray = stream.toByteArray();

                int sizeKB = byteArray.length;

                try {
                    stream.close();
                } catch (Exception e) {
                    e.getMessage();
                }

                return byteArray;
            }

        } catch (ClassCastException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

        return null;
    }

    public static String getFullNameFromToken(String authToken) {
        try {
            // Unlike getUserIdentifierFromToken, a null or empty token returns null here before
            // any parsing starts.
            if (authToken == null || authToken.isEmpty()) return null;

            // Hapus awalan "Bearer " kalau ada
            String jwt = authToken.startsWith("Bearer ") ? authToken.substring(7) : authToken;

            // Pisahkan payload bagian kedua
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return null;

            String payload = parts[1];

            // Decode Base64 URL
            byte[] decodedBytes = android.util.Base64.decode(payload, android.util.Base64.URL_SAFE);
            String decoded = new String(decodedBytes);
            JSONObject json = new JSONObject(decoded);

            // Cek field umum yang biasa berisi nama pengguna
            if (json.has("fullName") && !json.isNull("fullName")) return json.getString("fullName");
            if (json.has("full_name") && !json.isNull("full_name")) return json.getString("full_name");
            if (json.has("name") && !json.isNull("name")) return json.getString("name");
            if (json.has("username") && !json.isNull("username")) return json.getString("username");
            if (json.has("user_name") && !json.isNull("user_name")) return json.getString("user_name");
            if (json.has("sub") && !json.isNull("sub")) return json.getString("sub");
            if (json.has("email") && !json.isNull("email")) return json.getString("email");

        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Returns the strings in the payload's "permissions" array. Every path returns the same list
     * object, so callers get an empty list rather than null when the token is missing, malformed
     * or has no such claim.
     */
    public static ArrayList<String> getPermissionsFromToken(String authToken) {
        ArrayList<String> permissions = new ArrayList<>();

        try {
            if (authToken == null || authToken.isEmpty()) return permissions;

            // Hapus awalan "Bearer " jika ada
            String jwt = authToken.startsWith("Bearer ") ? authToken.substring(7) : authToken;

            // Pisahkan JWT
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return permissions;

            String payload = parts[1];

            // Decode Base64
            byte[] decodedBytes = android.util.Base64.decode(payload, android.util.Base64.URL_SAFE);
            String decoded = new String(decodedBytes);

            JSONObject json = new JSONObject(decoded);

            // A missing claim leaves the list empty. getJSONArray throws when the claim is not an
            // array, and the catch then also returns the empty list.
            if (json.has("permissions")) {
                JSONArray permArray = json.getJSONArray("permissions");
                for (int i = 0; i < permArray.length(); i++) {
                    permissions.add(permArray.getString(i));
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

        return permissions;
    }

    /**
     * Returns the payload's "role" claim as text, or null when the token is empty, malformed or
     * has no role claim.
     */
    public static String getRoleFromToken(String token) {
        try {
            if (token == null || token.isEmpty()) return null;

            // Hilangkan "Bearer " kalau ada
            String jwt = token.startsWith("Bearer ") ? token.substring(7) : token;

            // Pisahkan bagian JWT
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return null;

            String payload = parts[1];

            // Decode Base64 (URL safe)
            byte[] decodedBytes = android.util.Base64.decode(payload, android.util.Base64.URL_SAFE);
            String decoded = new String(decodedBytes);
            JSONObject json = new JSONObject(decoded);

            // Ambil field "role"
            if (json.has("role")) {
                return json.getString("role");
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static String getStoreIdFromToken(String authToken) {
        try {
            if (authToken == null || authToken.isEmpty()) return null;

            // Hapus "Bearer " jika ada
            String jwt = authToken.startsWith("Bearer ") ? authToken.substring(7) : authToken;

            // Pisahkan bagian JWT
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return null;

            String payload = parts[1];

            // Decode Base64 URL
            byte[] decodedBytes = android.util.Base64.decode(payload, android.util.Base64.URL_SAFE);
            String decoded = new String(decodedBytes);
            JSONObject json = new JSONObject(decoded);

            // Ambil "shards"
            if (json.has("shards")) {
                JSONObject shards = json.getJSONObject("shards");
                // An empty shards object skips straight to null, so keys().next() is never called
                // on no keys.
                if (shards.length() > 0) {
                    // Ambil shard pertama
                    String firstKey = shards.keys().next();
                    JSONObject shard = shards.getJSONObject(firstKey);

                    if (shard.has("storeId")) {
                        return shard.getString("storeId");
                    }
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static String getUserIdFromToken(String authToken) {
        try {
            if (authToken == null || authToken.isEmpty()) return null;

            // Hilangkan awalan "Bearer " jika ada
            String jwt = authToken.startsWith("Bearer ") ? authToken.substring(7) : authToken;

            // Pisahkan bagian JWT
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return null;

            String payload = parts[1];

            // Decode Base64 (URL safe)
            byte[] decodedBytes = android.util.Base64.decode(payload, android.util.Base64.URL_SAFE);
            String decoded = new String(decodedBytes);
            JSONObject json = new JSONObject(decoded);

            // Ambil field userId (prioritas) atau fallback ke id
            if (json.has("userId")) {
                return json.getString("userId");
            } else if (json.has("id")) {
                return json.getString("id");
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static boolean hasPermission(Context context, String permissionKey) {
        // Reads the role and permissions stored in preferences, not the token, so the answer
        // follows whatever was last saved under "role" and "user_permissions". A null context
        // throws here, outside the try.
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
        String role = prefs.getString("role", "null");

        // Business owner boleh akses semua
        if (isBusinessOwnerRole(role)) {
            return true;
        }

        ArrayList<String> perms = new ArrayList<>();
        try {
            String json = prefs.getString("user_permissions", "null");
            // The default "null" text and an empty value both mean no list was stored. A value
            // that does not parse as a JSON array is caught, which leaves perms empty so the check
            // returns false.
            if (json != null && !json.equals("null") && !json.isEmpty()) {
                org.json.JSONArray array = new org.json.JSONArray(json);
                for (int i = 0; i < array.length(); i++) perms.add(array.getString(i));
            }
        } catch (Exception e) {
            e.getMessage();
        }

        // The match is exact and case-sensitive against the stored permission strings.
        return perms.contains(permissionKey);
    }

    public static boolean isBusinessOwnerRole(String role) {
        if (role == null) return false;
        // Lowercases, then drops every character outside a-z, so "Business Owner",
        // "BUSINESS_OWNER" and "business-owner" all become "businessowner". The spelling
        // "bussinesowner" is accepted as well.
        String lower = role.toLowerCase().replaceAll("[^a-z]", "");
        return lower.equals("businessowner") || lower.equals("bussinesowner");
    }

    public static boolean isTokenExpired(String authToken) {
        try {
            // Every doubtful case counts as expired: an empty token, a missing payload, no exp
            // claim, or any parse error.
            if (authToken == null || authToken.isEmpty()) return true;

            // Hilangkan "Bearer " jika ada
            String jwt = authToken.startsWith("Bearer ") ? authToken.substring(7) : authToken;

            // Pisahkan bagian JWT
            String[] parts = jwt.split("\\.");
            if (parts.length < 2) return true;

            String payload = parts[1];

            // Decode Base64 URL
            byte[] decodedBytes = android.util.Base64.decode(payload, android.util.Base64.URL_SAFE);
            String decoded = new String(decodedBytes);
            JSONObject json = new JSONObject(decoded);

            if (!json.has("exp")) return true; // Tidak punya waktu expired

            // exp is in seconds while currentTimeMillis is in milliseconds, hence the division by
            // 1000. A token is already expired at exactly exp, so exp=1000 with now=1000 returns
            // true.
            long exp = json.getLong("exp"); // UNIX timestamp (detik)
            long now = System.currentTimeMillis() / 1000L;

            return now >= exp;

        } catch (Exception e) {
            e.getMessage();
            return true; // Anggap expired
        }
    }

    public static List getOnlineOrdersSnapshot(Context context) {
        // The snapshot and the cache go through the same parsing and differ only in the preference
        // key they read.
        return getOrderList(context, "online_orders_snapshot");
    }

    /**
     * The online orders cached by the last successful fetch.
     */
    public static List getCachedOrders(Context context) {
        return getOrderList(context, "online_orders_cache");
    }

    private static List getOrderList(Context context, String key) {
        try {
            android.content.SharedPreferences prefs =
                    context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
            String json = prefs.getString(key, "null");

            // Missing, empty or "null" stored text gives a fresh empty list, as does any exception
            // from preferences or Gson below.
            if (json == null || json.isEmpty() || "null".equals(json)) {
                return new ArrayList<>();
            }

            // Gson builds the list using the Type that OnlineOrderListType reports.
            Type type = new OnlineOrderListType().getType();
            List orders = (List) new com.google.gson.Gson().fromJson(json, type);

            // Callers therefore never receive null, even when Gson yields null.
            return orders != null ? orders : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String getPreference(Context context, String key) {
        if (context == null) return null;

        android.content.SharedPreferences prefs =
                context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);

        // With "null" as the default, a missing key, an empty value and a stored literal "null"
        // all collapse to null for the caller.
        String value = prefs.getString(key, "null");

        if (value == null || value.isEmpty() || "null".equals(value)) {
            return null;
        }

        return value;
    }

    public static String formatDate(Date date, String format) {
        // The formatter uses the device's default locale and time zone, so month names and hours
        // follow device settings. An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String generateImageFileName() {
        // Produces the pattern ddMMyyHHmmss, then "_", then 20 random characters, then ".jpg",
        // which is 37 characters in all. Two names made in the same second differ unless the
        // random tails coincide.
        String timeStamp = new SimpleDateFormat("ddMMyyHHmmss").format(new Date());
        StringBuilder randomChars = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        for (int i = 0; i < 20; i++) {
            // Math.random() lies in [0,1), so the index runs from 0 to 35 and never reaches
            // chars.length().
            randomChars.append(chars.charAt((int) (Math.random() * chars.length())));
        }

        return timeStamp + "_" + randomChars + ".jpg";
    }

    public static String shortenToEightChars(String uid) {
        // Keeps the first eight characters, so "a1b2c3d4e5" becomes "a1b2c3d4". Null and strings
        // of eight or fewer characters come back unchanged.
        if (uid != null && uid.length() > 8) {
            return uid.substring(0, 8);
        }
        return uid;
    }

    public static String reformatDateTime(String inputDateTime, String outputFormat) {
        // The input must start in yyyy-MM-dd HH:mm:ss form, and text after the seconds is ignored
        // by parse. Any other layout hits the catch and returns null.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        try {
            Date date = inputFormat.parse(inputDateTime);
            SimpleDateFormat outputSdf = new SimpleDateFormat(outputFormat);
            return outputSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void savePreference(Context context, String key, String value) {
        // A null value returns without touching the stored entry, so the earlier value stays in
        // place.
        if (context == null || value == null) return;

        android.content.SharedPreferences prefs =
                context.getApplicationContext().getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);

        prefs.edit().putString(key, value).apply();

        // waktu saat disimpan
        String timeKey = key.concat("_time");
        String timeValue = String.valueOf(System.currentTimeMillis());
        prefs.edit().putString(timeKey, timeValue).apply();
    }

    public static void showErrorMessage(Context context, String message) {
        // The message must not be null, because lowercasing happens before any check.
        String lower = message.toLowerCase();

        // Messages about lost connection, timeouts, unknown hosts or Volley errors, including the
        // Indonesian "check connection" phrases, are dropped without a toast. Empty messages are
        // dropped too, and everything else goes to showToast.
        if (lower.contains("offline") ||
                lower.contains("no connection") ||
                lower.contains("noconnection") ||
                lower.contains("networkerror") ||
                lower.contains("network error") ||
                lower.contains("com.android.volley") ||      // tangkap error volley langsung
                lower.contains("com.volley") ||
                lower.contains("unknownhost") ||
                lower.contains("timeoutexception") ||
                lower.contains("socket timeout") ||
                lower.contains("failed to connect") ||
                lower.contains("tidak ada koneksi") ||
                lower.contains("periksa koneksi") ||
                lower.contains("cek koneksi") ||
                message.isEmpty()) {
            return; // jangan tampilkan error koneksi / volley
        }

        showToast(context, message);
    }

    public static void showToast(Context context, String message) {
        // A null context returns before message is touched; with a context, a null message throws
        // at isEmpty().
        if (context == null || message.isEmpty()) return;

        try {
            android.widget.Toast toast = new android.widget.Toast(context.getApplicationContext());
            // The toast_snippet layout supplies the view, and its alertbox TextView receives the
            // text when present.
            View toastView = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.toast_snippet, null);

            TextView alertBox = toastView.findViewById(R.id.alertbox);
            if (alertBox != null) {
                alertBox.setText(message);
            }

            toast.setView(toastView);
            toast.setDuration(android.widget.Toast.LENGTH_SHORT);
            // Anchors the toast at the top centre, 0 px sideways and 120 px down.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 120);
            toast.show();
        } catch (Exception e) {
            // If building or showing the custom view throws, a standard text toast with the same
            // message is shown instead.
            android.widget.Toast.makeText(context.getApplicationContext(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
