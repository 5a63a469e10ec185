package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.exceptions.EscPosEncodingException;
import com.dantsu.escposprinter.exceptions.EscPosParserException;
import com.dantsu.escposprinter.textparser.PrinterTextParser;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers: connects on creation, then prints formatted text (see
// PrinterTextParser) as ESC/POS bytes on the connection.
public class EscPosPrinter extends EscPosPrinterSize {

    // Text goes out as Windows-1252, code page 16 of the usual ESC/POS printers.
    private static final String CHARSET = "windows-1252";
    private static final byte CHARSET_CODE_PAGE = 16;

    private DeviceConnection printer;

    public EscPosPrinter(DeviceConnection printer, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) throws EscPosConnectionException {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        if (printer == null) {
            throw new EscPosConnectionException("No printer connection.");
        }
        this.printer = printer.connect();
        // ESC @ resets the printer, ESC t selects the code page.
        this.printer.write(new byte[]{0x1B, 0x40, 0x1B, 0x74, CHARSET_CODE_PAGE});
    }

    public void disconnectPrinter() {
        if (this.printer != null) {
            this.printer.disconnect();
            this.printer = null;
        }
    }

    public EscPosPrinter printFormattedText(String text) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException {
        return this.print(text, false);
    }

    public EscPosPrinter printFormattedTextAndCut(String text) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException {
        return this.print(text, true);
    }

    private EscPosPrinter print(String text, boolean cut) throws EscPosConnectionException, EscPosParserException, EscPosEncodingException {
        if (this.printer == null) {
            throw new EscPosConnectionException("Printer is disconnected.");
        }
        this.printer.write(new PrinterTextParser(this, CHARSET).parse(text));
        if (cut) {
            // GS V 66 0: feed to the cutter, then partial cut.
            this.printer.write(new byte[]{0x1D, 0x56, 0x42, 0x00});
        }
        this.printer.send();
        return this;
    }
}
