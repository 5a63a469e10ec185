package com.dantsu.escposprinter.textparser;

import com.dantsu.escposprinter.EscPosPrinterSize;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers. Formatted text, one printed line per "\n":
//   [L] [C] [R]   start a column aligned left, centre or right; a line with n columns splits the
//                 characters per line into n equal columns. Text before any tag is [L].
//   <b>…</b>      bold;   <font size='normal|wide|tall|big'>…</font>   character size
//   <img>HEX</img> a raster image (see PrinterTextParserImg), aligned like its column.
// A single column wider than the line wraps at spaces.
public class PrinterTextParser {

    private static final Pattern ALIGN_TAG = Pattern.compile("\\[([LCR])\\]");
    /**
     * Only <b>, <font> and <img> are recognised here. The library also parses <u>, <barcode> and
     * <qrcode>, but this pattern does not match them, so such tags are printed as literal
     * characters.
     */
    private static final Pattern STYLE_TAG = Pattern.compile("<(/?)(b|font|img)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SIZE_ATTR = Pattern.compile("size\\s*=\\s*['\"]?([a-zA-Z-]+)");

    // GS ! n: width multiplier - 1 in the high nibble, height multiplier - 1 in the low one.
    private static final byte SIZE_NORMAL = 0x00;
    private static final byte SIZE_WIDE = 0x10;
    private static final byte SIZE_TALL = 0x01;
    private static final byte SIZE_BIG = 0x11;

    private final EscPosPrinterSize printerSize;
    private final Charset charset;

    private static final class Cell {
        final char c;
        final boolean bold;
        final byte size;

        Cell(char c, boolean bold, byte size) {
            this.c = c;
            this.bold = bold;
            this.size = size;
        }

        int width() {
            return ((this.size >> 4) & 0x0F) + 1;
        }
    }

    private static final class Column {
        final char align;
        final List<Cell> cells = new ArrayList<>();
        String imageHex = null;

        Column(char align) {
            this.align = align;
        }

        int width() {
            int w = 0;
            for (Cell cell : this.cells) {
                w += cell.width();
            }
            return w;
        }
    }

    public PrinterTextParser(EscPosPrinterSize printerSize, String charsetName) throws EscPosEncodingException {
        this.printerSize = printerSize;
        try {
            this.charset = Charset.forName(charsetName);
        } catch (IllegalArgumentException e) {
            throw new EscPosEncodingException("Unsupported charset: " + charsetName);
        }
    }

    /**
     * Returns the finished ESC/POS bytes in one call. In the library, parse() takes no argument
     * (the text is set beforehand) and returns parsed line objects that the printer later turns
     * into bytes.
     */
    public byte[] parse(String text) throws EscPosParserException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] lines = text.split("\n", -1);
        // The part after the last "\n" is a line only when it holds something.
        int count = lines[lines.length - 1].isEmpty() ? lines.length - 1 : lines.length;
        for (int i = 0; i < count; i++) {
            this.printLine(lines[i], out);
        }
        return out.toByteArray();
    }

    private void printLine(String line, ByteArrayOutputStream out) throws EscPosParserException {
        List<Column> columns = new ArrayList<>();
        Matcher m = ALIGN_TAG.matcher(line);
        boolean tagged = false;
        char align = 'L';
        int last = 0;
        boolean[] bold = {false};
        byte[] size = {SIZE_NORMAL};
        while (m.find()) {
            String before = line.substring(last, m.start());
            if (tagged || !before.isEmpty()) {
                columns.add(parseColumn(align, before, bold, size));
            }
            tagged = true;
            align = m.group(1).charAt(0);
            last = m.end();
        }
        columns.add(parseColumn(align, line.substring(last), bold, size));

        boolean hasText = false;
        boolean hasImage = false;
        for (Column column : columns) {
            if (column.imageHex != null) {
                this.printImage(column, out);
                hasImage = true;
            }
            if (!column.cells.isEmpty()) {
                hasText = true;
            }
        }
        // A line that only carries an image needs no line feed: the image advances the paper.
        if (hasImage && !hasText) {
            return;
        }
        int nbrChars = this.printerSize.getPrinterNbrCharactersPerLine();
        if (columns.size() == 1 && columns.get(0).width() > nbrChars) {
            for (Column wrapped : wrap(columns.get(0), nbrChars)) {
                this.printColumns(java.util.Collections.singletonList(wrapped), nbrChars, out);
            }
            return;
        }
        this.printColumns(columns, nbrChars, out);
    }

    private static Column parseColumn(char align, String content, boolean[] bold, byte[] size) throws EscPosParserException {
        Column column = new Column(align);
        Matcher m = STYLE_TAG.matcher(content);
        int last = 0;
        while (m.find()) {
            addText(column, content.substring(last, m.start()), bold[0], size[0]);
            boolean closing = !m.group(1).isEmpty();
            String tag = m.group(2).toLowerCase();
            last = m.end();
            if (tag.equals("b")) {
                bold[0] = !closing;
            } else if (tag.equals("font")) {
                size[0] = closing ? SIZE_NORMAL : sizeOf(m.group(3));
            } else if (!closing) {
                int end = content.toLowerCase().indexOf("</img>", last);
                if (end < 0) {
                    throw new EscPosParserException("Missing </img> tag.");
                }
                column.imageHex = content.substring(last, end);
                last = end + "</img>".length();
                m.region(last, content.length());
            }
        }
        addText(column, content.substring(last), bold[0], size[0]);
        return column;
    }

    private static void addText(Column column, String text, boolean bold, byte size) {
        for (int i = 0; i < text.length(); i++) {
            column.cells.add(new Cell(text.charAt(i), bold, size));
        }
    }

    private static byte sizeOf(String attributes) {
        Matcher m = SIZE_ATTR.matcher(attributes);
        if (!m.find()) {
            return SIZE_NORMAL;
        }
        switch (m.group(1).toLowerCase()) {
            case "big":
                return SIZE_BIG;
            case "wide":
                return SIZE_WIDE;
            case "tall":
                return SIZE_TALL;
            default:
                return SIZE_NORMAL;
        }
    }

    // Splits a too-wide column at the last space that fits (a word longer than the line is cut).
    private static List<Column> wrap(Column column, int nbrChars) {
        List<Column> lines = new ArrayList<>();
        Column current = new Column(column.align);
        int width = 0;
        int lastSpace = -1;
        for (Cell cell : column.cells) {
            if (width + cell.width() > nbrChars && !current.cells.isEmpty()) {
                Column next = new Column(column.align);
                if (lastSpace >= 0) {
                    next.cells.addAll(current.cells.subList(lastSpace + 1, current.cells.size()));
                    current.cells.subList(lastSpace, current.cells.size()).clear();
                }
                lines.add(current);
                current = next;
                width = current.width();
                lastSpace = -1;
                if (cell.c == ' ' && current.cells.isEmpty()) {
                    continue;
                }
            }
            if (cell.c == ' ') {
                lastSpace = current.cells.size();
            }
            current.cells.add(cell);
            width += cell.width();
        }
        if (!current.cells.isEmpty()) {
            lines.add(current);
        }
        return lines;
    }

    private void printColumns(List<Column> columns, int nbrChars, ByteArrayOutputStream out) {
        int columnWidth = nbrChars / columns.size();
        int position = 0;
        boolean bold = false;
        byte size = SIZE_NORMAL;
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            int start = i * columnWidth;
            int width = i == columns.size() - 1 ? nbrChars - start : columnWidth;
            int textWidth = column.width();
            int offset = 0;
            if (column.align == 'C') {
                offset = (width - textWidth) / 2;
            } else if (column.align == 'R') {
                offset = width - textWidth;
            }
            int target = start + Math.max(0, offset);
            if (target > position) {
                if (size != SIZE_NORMAL) {
                    size = SIZE_NORMAL;
                    out.write(new byte[]{0x1D, 0x21, size}, 0, 3);
                }
                StringBuilder spaces = new StringBuilder();
                for (int s = position; s < target; s++) {
                    spaces.append(' ');
                }
                this.writeText(spaces.toString(), out);
                position = target;
            }
            StringBuilder run = new StringBuilder();
            for (Cell cell : column.cells) {
                if (cell.bold != bold || cell.size != size) {
                    this.writeText(run.toString(), out);
                    run.setLength(0);
                    if (cell.bold != bold) {
                        bold = cell.bold;
                        out.write(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0)}, 0, 3);
                    }
                    if (cell.size != size) {
                        size = cell.size;
                        out.write(new byte[]{0x1D, 0x21, size}, 0, 3);
                    }
                }
                run.append(cell.c);
            }
            this.writeText(run.toString(), out);
            position += textWidth;
        }
        if (bold) {
            out.write(new byte[]{0x1B, 0x45, 0x00}, 0, 3);
        }
        if (size != SIZE_NORMAL) {
            out.write(new byte[]{0x1D, 0x21, SIZE_NORMAL}, 0, 3);
        }
        out.write(0x0A);
    }

    private void writeText(String text, ByteArrayOutputStream out) {
        if (!text.isEmpty()) {
            byte[] bytes = text.getBytes(this.charset);
            out.write(bytes, 0, bytes.length);
        }
    }

    // Centred or right-aligned images get white bytes added on the left of every row.
    private void printImage(Column column, ByteArrayOutputStream out) throws EscPosParserException {
        byte[] image;
        try {
            image = PrinterTextParserImg.hexadecimalStringToBytes(column.imageHex);
        } catch (NumberFormatException e) {
            throw new EscPosParserException("Invalid hexadecimal image: " + e.getMessage());
        }
        boolean raster = image.length >= 8 && image[0] == 0x1D && image[1] == 0x76 && image[2] == 0x30;
        if (raster && column.align != 'L') {
            int bytesPerRow = (image[4] & 0xFF) | ((image[5] & 0xFF) << 8);
            int height = (image[6] & 0xFF) | ((image[7] & 0xFF) << 8);
            int paperBytes = this.printerSize.getPrinterWidthPx() / 8;
            int pad = paperBytes - bytesPerRow;
            if (column.align == 'C') {
                pad /= 2;
            }
            if (pad > 0 && image.length >= 8 + bytesPerRow * height) {
                int newRow = bytesPerRow + pad;
                byte[] padded = new byte[8 + newRow * height];
                System.arraycopy(image, 0, padded, 0, 8);
                padded[4] = (byte) (newRow & 0xFF);
                padded[5] = (byte) ((newRow >> 8) & 0xFF);
                for (int y = 0; y < height; y++) {
                    System.arraycopy(image, 8 + y * bytesPerRow, padded, 8 + y * newRow + pad, bytesPerRow);
                }
                image = padded;
            }
        }
        out.write(image, 0, image.length);
    }
}
