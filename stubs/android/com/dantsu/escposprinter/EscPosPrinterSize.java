package com.dantsu.escposprinter;

import android.graphics.Bitmap;
import android.graphics.Color;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers: the paper geometry (dpi, printable width, characters per line)
// and the conversion of a bitmap into an ESC/POS raster image for that width.
public class EscPosPrinterSize {

    public static final float INCH_TO_MM = 25.4f;

    protected int printerDpi;
    protected float printerWidthMM;
    protected int printerNbrCharactersPerLine;
    protected int printerWidthPx;

    public EscPosPrinterSize(int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
        // Whole bytes of 8 dots: 48 mm at 203 dpi gives 384 dots, 72 mm gives 576.
        this.printerWidthPx = (this.mmToPx(printerWidthMM) + 7) / 8 * 8;
    }

    public int getPrinterDpi() {
        return this.printerDpi;
    }

    public float getPrinterWidthMM() {
        return this.printerWidthMM;
    }

    public int getPrinterNbrCharactersPerLine() {
        return this.printerNbrCharactersPerLine;
    }

    public int getPrinterWidthPx() {
        return this.printerWidthPx;
    }

    public int mmToPx(float mm) {
        return Math.round(mm * this.printerDpi / INCH_TO_MM);
    }

    // "GS v 0" raster bit image: 8 header bytes, then one bit per dot (1 = black), row by row.
    // A bitmap wider than the paper is scaled down to the paper width first.
    public byte[] bitmapToBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > this.printerWidthPx) {
            height = Math.max(1, Math.round((float) height * this.printerWidthPx / width));
            width = this.printerWidthPx;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int bytesPerRow = (width + 7) / 8;
        byte[] image = new byte[8 + bytesPerRow * height];
        image[0] = 0x1D;
        image[1] = 0x76;
        image[2] = 0x30;
        image[3] = 0x00;
        image[4] = (byte) (bytesPerRow & 0xFF);
        image[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        image[6] = (byte) (height & 0xFF);
        image[7] = (byte) ((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                // Transparent dots stay white; the rest is black below mid grey.
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int grey = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (grey < 128) {
                    image[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return image;
    }
}
