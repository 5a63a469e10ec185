package app.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes QRIS text (EMV string) as a square QR matrix, SIZE × SIZE pixels, with a 1-module margin.
 */
public final class QrEncoder {

    public static final int SIZE = 512;

    private QrEncoder() {
    }

    public static BitMatrix encode(String contents) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
    }
}
