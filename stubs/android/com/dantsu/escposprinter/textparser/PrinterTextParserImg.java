package com.dantsu.escposprinter.textparser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dantsu.escposprinter.EscPosPrinterSize;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers: turns a picture into the hexadecimal text that goes between
// <img> and </img> in formatted text.
public class PrinterTextParserImg {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bitmapToHexadecimalString(EscPosPrinterSize printerSize, Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : printerSize.getPrinterWidthPx();
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : width;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bytesToHexadecimalString(printerSize.bitmapToBytes(bitmap));
    }

    public static String bytesToHexadecimalString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    public static byte[] hexadecimalStringToBytes(String hex) throws NumberFormatException {
        String clean = hex.replaceAll("\\s", "");
        if (clean.length() % 2 != 0) {
            throw new NumberFormatException("Odd number of hexadecimal digits.");
        }
        byte[] bytes = new byte[clean.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(clean.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
