package printing;

import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.dantsu.escposprinter.EscPosPrinterSize;
import com.dantsu.escposprinter.connection.DeviceConnection;

import java.util.ArrayList;

/**
 * One print job: the printer connection, the paper geometry (PrinterConfig.PRINTER_DPI, width in
 * mm, characters per line) and the formatted texts to print, each as one receipt. Run it with
 * PrintJobTask. A job without connection only serves as paper size for image encoding.
 */
public class PrintJob extends EscPosPrinterSize {

    public final DeviceConnection printerConnection;
    public final ArrayList<String> textsToPrint = new ArrayList<>();
    /** Cut the paper after each text. */
    public boolean autoCut = false;

    public PrintJob(DeviceConnection printerConnection, float printerWidthMM, int printerNbrCharactersPerLine) {
        super(PrinterConfig.PRINTER_DPI, printerWidthMM, printerNbrCharactersPerLine);
        this.printerConnection = printerConnection;
    }

    public final PrintJob addText(String text) {
        this.textsToPrint.add(text);
        return this;
    }
}
