/*
 * Holds a LAN printer host and a label, fixed at construction, that puts port 9100 next to the
 * host; toString returns that label, so list widgets show it.
 */
package app.printer;

import text.TextFormat;

public final class PrinterAddress {

    public final String host;

    public final String label;

    public PrinterAddress(String host) {
        this.host = host;
        this.label = TextFormat.concat("Printer LAN (", host, ":9100)");
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
