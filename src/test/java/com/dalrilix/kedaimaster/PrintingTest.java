/*
 * Checks what reaches printers by capturing the bytes the app writes. lanPrinter listens on local
 * port 9100 in a background thread. bluetoothPrinter registers a bonded device whose socket writes
 * into a buffer, and text turns the captured ESC/POS bytes back into plain lines. Printer choices
 * are set through PrinterConfig or the settings dialog before the printing screens are driven, and
 * logIn must run before helpers that use the main field. The tests compare the captured text with
 * regular expressions for names, quantities, prices and totals.
 */
package com.dalrilix.kedaimaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.adapters.ProductViewHolder;
import com.dalrilix.kedaimaster.fragments.AccountFragment;
import com.dalrilix.kedaimaster.fragments.CatalogFragment;
import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;
import com.dalrilix.kedaimaster.models.HistoryTransaction;
import com.dalrilix.kedaimaster.models.PrinterConfig;
import com.google.gson.JsonParser;

import com.dantsu.escposprinter.textparser.PrinterTextParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import printing.PrintJob;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/** Printing: receipt after checkout (J15), online order (J19), reprint (J21), sales recap (J23), printer settings (J45). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PrintingTest {
    private AppRunner app;
    private MainActivity main;
    private ServerSocket lan;

    @Before
    public void setUp() throws Exception { app = new AppRunner(); }

    @After
    public void tearDown() throws Exception {
        app.stop();
        // Closing the listener ends the accept loop in the printer thread and frees the port for
        // the next test; it is null when a test used no LAN printer.
        if (lan != null) lan.close();
    }

    /** J15: after a cash checkout, CETAK prints the receipt on the paired Bluetooth printer and the app returns to the catalog. */
    @Test
    public void receiptAfterCashCheckoutPrintsOnBluetoothPrinter() throws Exception {
        // The printer is registered before login so that it is already bonded when the app looks
        // for it.
        ByteArrayOutputStream paper = bluetoothPrinter();
        CatalogFragment catalog = logIn();
        // Two taps on one product and one on another give the 2x and 1x rows on the receipt.
        order(catalog, "p-1");
        order(catalog, "p-1");
        order(catalog, "p-2");
        catalog.b.checkoutButton.performClick();
        OrdersActivity orders = (OrdersActivity) app.next(5000);
        ((View) orders.binding.currentRequests).performClick();
        idle();
        // Paying opens a dialog whose print button is awaited before it is tapped.
        orders.activeDialog.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_print) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_print).performClick();
        // After printing, the next activity started is MainActivity, the return to the catalog.
        assertTrue(app.next(10000) instanceof MainActivity);
        String printed = text(paper);
        // 2 x 18000 + 8000 = 44000, plus 10 % tax
        assertTrue(printed, printed.contains("Kedai Kopi Senja") && printed.matches("(?s).*Kopi Susu\n +2x Rp18\\.000 +Rp36\\.000\n.*")
                && printed.matches("(?s).*Teh Manis\n +1x Rp8\\.000 +Rp8\\.000\n.*") && printed.matches("(?s).*TOTAL +Rp48\\.400.*"));
    }

    /** J19: after an online order's payment is confirmed, its CETAK prints on the cashier printer and on the LAN kitchen printer. */
    @Test
    public void onlineOrderPrintsOnCashierAndKitchenPrinters() throws Exception {
        ByteArrayOutputStream cashier = bluetoothPrinter();
        ByteArrayOutputStream kitchen = lanPrinter();
        Context context = RuntimeEnvironment.getApplication();
        // Only the kitchen IP is set; its ticket lands in the LAN buffer, so the kitchen
        // connection reaches the listener on port 9100.
        PrinterConfig.setKitchenEnabled(context, true);
        PrinterConfig.setKitchenType(context, "ETHERNET");
        PrinterConfig.setKitchenIp(context, "127.0.0.1");
        logIn();
        ((ViewGroup) main.binding.primaryView).getChildAt(1).performClick();
        // The order is created after switching to the orders tab, so it arrives while that list is
        // shown.
        app.backend.createTransaction(JsonParser.parseString("{items:[{productId:'p-1',qty:2}],customerName:'Budi',paymentType:'CASH'}").getAsJsonObject(), "unknown");
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(main.getWindow().getDecorView(), "Budi") != null, 10000));
        AppRunner.tap(main.getWindow().getDecorView(), "Budi");
        // Confirming opens a payment dialog whose positive button settles the order and triggers
        // both prints.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive) != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Each buffer is awaited until its closing text appears: "powered by" ends the receipt and
        // "Total Item" ends the kitchen ticket.
        assertTrue(AppRunner.waitFor(() -> text(cashier).contains("powered by") && text(kitchen).contains("Total Item"), 10000));
        assertTrue(text(cashier), text(cashier).matches("(?s).*Customer +Budi\\n.*Kopi Susu\\n +2x Rp18\\.000 +Rp36\\.000\\n.*"));
        assertTrue(text(kitchen), text(kitchen).contains(" 2x Kopi Susu\n") && text(kitchen).contains("Total Item: 2 pcs"));
    }

    /** J21: CETAK in a paid sale's history detail reprints its receipt on the LAN cashier printer. */
    @Test
    public void historyDetailReprintsOnLanCashierPrinter() throws Exception {
        ByteArrayOutputStream paper = lanPrinter();
        reprintFromHistory();
        assertTrue(AppRunner.waitFor(() -> text(paper).contains("powered by"), 10000));
        // 18000 plus 10 % tax
        assertTrue(text(paper), text(paper).matches("(?s).*Customer +Ani\n.*Kopi Susu\n +1x Rp18\\.000 +Rp18\\.000\n.*TOTAL +Rp19\\.800\n.*"));
    }

    /** J21: with the LAN cashier printer switched off the cashier is told the receipt did not print. */
    @Test
    public void reprintWithPrinterOffTellsTheCashier() throws Exception {
        reprintFromHistory();
        assertTrue(AppRunner.waitFor(() -> "Gagal mencetak struk kasir. Cek koneksi printer.".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** J23: the history FAB's recap shows the grand total and prints the day's paid sales, split by payment type, with the products sold. */
    @Test
    public void salesRecapPrintsTheDaysTotals() throws Exception {
        ByteArrayOutputStream paper = bluetoothPrinter();
        // Two paid sales of 18000 each; with 10 % tax each is 19800 and together 39600, one per
        // payment type.
        sale("Ani", "CASH");
        sale("Cici", "CASHLESS");
        TransactionHistoryFragment history = openHistory();
        // Both sales must be in the repository before the FAB builds the recap.
        assertTrue(AppRunner.waitFor(() -> history.orderRepository.historyTransactions.size() == 2, 10000));
        history.binding.fabExtended.performClick();
        assertEquals("GRAND TOTAL: Rp39.600", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_grand_total)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_print).performClick();
        assertTrue(AppRunner.waitFor(() -> text(paper).contains("powered by"), 10000));
        // Both sales of the same product merge into one 2x row of 36000 in the recap.
        assertTrue(text(paper), text(paper).matches("(?s).*REKAP PENJUALAN\n.*Total Trx +2 trx\n.*CASH \\(1\\) +Rp19\\.800\n"
                + "CASHLESS \\(1\\) +Rp19\\.800\n.*Kopi Susu\n +2x +Rp36\\.000\n.*TOTAL +Rp39\\.600\n.*"));
    }

    /** J45: LAN cashier printer settings at this machine's address survive a restart of the activity, and its test print arrives. */
    @Test
    public void lanPrinterSettingsSurviveRestartAndTestPrintArrives() throws Exception {
        ByteArrayOutputStream paper = lanPrinter();
        logIn();
        Dialog settings = printerSettings();
        settings.findViewById(R.id.rb_cashier_ethernet).performClick();
        ((EditText) settings.findViewById(R.id.et_cashier_ip)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.et_cashier_port)).setText("9100");
        settings.findViewById(R.id.rb_cashier_80mm).performClick();
        settings.findViewById(R.id.btn_save_printer).performClick();
        // The new activity is built with the same intent, so the checked values must come from
        // stored settings.
        main.finish();
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        settings = printerSettings();
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_cashier_ethernet)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_cashier_80mm)).isChecked());
        assertEquals("127.0.0.1:9100", ((EditText) settings.findViewById(R.id.et_cashier_ip)).getText() + ":"
                + ((EditText) settings.findViewById(R.id.et_cashier_port)).getText());
        settings.findViewById(R.id.btn_cashier_test).performClick();
        assertTrue(AppRunner.waitFor(() -> text(paper).contains("KONEKSI KASIR BERHASIL"), 10000));
        assertTrue(text(paper), text(paper).contains("\nIP Address" + " ".repeat(48 - 24) + "127.0.0.1:9100\n"));
    }

    /** The receipt markup: values end at the paper's last column, titles are centred, rules span the width (58 and 80 mm). */
    @Test
    public void receiptRowsFitThePaperWidth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The store name is written straight to preferences because no login happens in this test.
        context.getSharedPreferences("com.dalrilix.kedaimaster", 0).edit().putString("selected_store_name", "Kedai Kopi Senja").apply();
        HistoryTransaction sale = new HistoryTransaction();
        sale.setTotal(18000);
        sale.setPaymentType("CASH");
        for (String size : new String[]{"58MM", "80MM"}) {
            PrinterConfig.setCashierPaperSize(context, size);
            // The recap job is built directly, so only its markup is checked and no printer is
            // contacted.
            PrintJob job = new ReceiptPrinter(context, null).createSalesRecapJob(null, new ArrayList<>(Collections.singletonList(sale)), "Hari Ini", "-");
            // Each paper size sets its own number of columns: 32 for 58 mm and 48 for 80 mm.
            int width = size.equals("58MM") ? 32 : 48;
            // The parser turns the first markup text into ESC/POS bytes in the same charset that
            // text decodes with.
            String printed = text(new PrinterTextParser(job, "windows-1252").parse(job.textsToPrint.get(0)));
            // At 32 columns, the 16-character name gets (32 - 16) / 2 = 8 leading spaces, and
            // TOTAL plus 19 spaces plus the 8-character amount fills 32. At 48 columns the padding
            // is 16 and 35.
            assertTrue(printed, printed.contains("\n" + " ".repeat((width - 16) / 2) + "Kedai Kopi Senja\n")
                    && printed.contains("\nTOTAL" + " ".repeat(width - 13) + "Rp18.000\n") && printed.contains("\n" + "=".repeat(width) + "\n"));
        }
    }

    // ---- helpers

    /** A paid sale of one Kopi Susu by the cashier. */
    private void sale(String customer, String paymentType) {
        // The names are spliced into single-quoted lenient JSON, so they must not contain a single
        // quote; paid is true and the source is "kasir".
        app.backend.createTransaction(JsonParser.parseString("{items:[{productId:'p-1',qty:1}],paid:true,customerName:'" + customer
                + "',paymentType:'" + paymentType + "'}").getAsJsonObject(), "kasir");
    }

    /** Logs in and opens the history of the CART tab. */
    private TransactionHistoryFragment openHistory() throws Exception {
        logIn();
        ((ViewGroup) main.binding.primaryView).getChildAt(1).performClick();
        // The cart tab's fragment is a TransactionHistoryFragment, and tapping its title opens the
        // history.
        TransactionHistoryFragment history = (TransactionHistoryFragment) main.cartFragment;
        history.binding.titleText.performClick();
        return history;
    }

    /** With the cashier printer on LAN at 127.0.0.1, taps CETAK in the detail of a paid cash sale in the history. */
    private void reprintFromHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the type and IP are set, so the connection uses the configured port, which the
        // listener expects to be 9100.
        PrinterConfig.setCashierType(context, "ETHERNET");
        PrinterConfig.setCashierIp(context, "127.0.0.1");
        sale("Ani", "CASH");
        openHistory();
        // The history row is awaited by its text, then tapped to open the detail dialog, where the
        // button is pressed.
        assertTrue(AppRunner.waitFor(() -> AppRunner.find(main.getWindow().getDecorView(), "KASIR ✓") != null, 10000));
        AppRunner.tap(main.getWindow().getDecorView(), "KASIR ✓");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnFlowDots).performClick();
    }

    /** Opens the printer settings from the Profile tab's help row. */
    private Dialog printerSettings() throws Exception {
        ((ViewGroup) main.binding.primaryView).getChildAt(3).performClick();
        idle();
        ((AccountFragment) main.profileFragment).binding.layoutHelp.performClick();
        idle();
        // The settings are the latest dialog once the help row has been tapped.
        return ShadowDialog.getLatestDialog();
    }

    /** A LAN printer on 127.0.0.1:9100; returns what it receives. */
    private ByteArrayOutputStream lanPrinter() throws Exception {
        lan = new ServerSocket();
        // Address reuse has to be set before bind to take effect, so the fixed port can be bound
        // again soon after the previous test closed it.
        lan.setReuseAddress(true);
        lan.bind(new InetSocketAddress("127.0.0.1", 9100));
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        // Each connection is accepted in turn and all of its input is copied into one buffer until
        // the peer closes. Errors, including the one when the listener closes, are ignored, and
        // the loop ends once the listener is closed.
        Thread printer = new Thread(() -> {
            while (!lan.isClosed()) {
                try (Socket socket = lan.accept()) {
                    // transferTo reads to end of stream, so the tests poll the buffer;
                    // ByteArrayOutputStream methods are synchronized, so reading from the test
                    // thread while this thread writes works.
                    socket.getInputStream().transferTo(paper);
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // As a daemon, a thread blocked in accept does not keep the JVM alive.
        printer.setDaemon(true);
        printer.start();
        return paper;
    }

    /** A bonded Bluetooth printer (device class imaging/printer); returns what its socket receives. */
    private static ByteArrayOutputStream bluetoothPrinter() throws Exception {
        // Without the connect and scan permissions, the app's Bluetooth calls would be refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("66:02:BD:06:18:7B");
        shadowOf(device).setName("RPP02N");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The device class is created from a parcel holding one int, the only way it is built
        // here, and the read position is rewound before reading.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0x0680);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        // Listing the device as bonded is what makes it visible to the app's printer lookup.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    // Both write forms go straight to the buffer, and flush and close do nothing.
                    // So this unconnected pipe never runs its pipe code, and the buffer stays
                    // readable after the app closes the socket.
                    @Override public void write(int b) { paper.write(b); }
                    @Override public void write(byte[] b, int off, int len) { paper.write(b, off, len); }
                    @Override public void flush() { }
                    @Override public void close() { }
                });
        return paper;
    }

    private static String text(ByteArrayOutputStream paper) {
        // Decoding the whole buffer on each call means polling sees everything written so far.
        return text(paper.toByteArray());
    }

    /** The printed lines: ESC/POS commands and raster images left out. */
    private static String text(byte[] b) {
        // Text bytes are copied and command bytes skipped. For the raster command (0x1D 0x76),
        // bytes 4-5 and 6-7 are little-endian factors: 48 and 10 give 480 data bytes, and with the
        // loop's i++ the scan jumps 488 bytes. 0x1D 0x56 drops 4 bytes, 0x1B or 0x1D followed by
        // 0x40 drops 2, and any other 0x1B or 0x1D drops 3.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == 0x1D && i + 7 < b.length && b[i + 1] == 0x76) {
                i += 7 + ((b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8) * ((b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8);
            } else if (b[i] == 0x1D && i + 1 < b.length && b[i + 1] == 0x56) {
                i += 3;
            } else if (b[i] == 0x1B || b[i] == 0x1D) {
                i += b[i + 1] == 0x40 ? 1 : 2;
            } else {
                out.write(b[i]);
            }
        }
        // Decoded with the same charset the parser and the expected strings use, so currency and
        // spacing compare byte for byte.
        return new String(out.toByteArray(), Charset.forName("windows-1252"));
    }

    /** Logs in as the cashier from the start and waits for the catalog with the stand-in's products. */
    private CatalogFragment logIn() throws Exception {
        main = app.openMain("kasir@kedai.test", "kasir123");
        CatalogFragment catalog = (CatalogFragment) main.homeFragment;
        // Waiting for the third product shows the catalog's product load has filled the adapter.
        assertTrue(AppRunner.waitFor(() -> catalog.productAdapter.indexOfProduct("p-3") >= 0, 10000));
        idle();
        return catalog;
    }

    /** Taps the product card's order (or plus) button. */
    private static void order(CatalogFragment catalog, String productId) throws Exception {
        // Scrolling first makes the view holder exist; the tap goes to the order card when it is
        // visible, otherwise to the plus button.
        int position = catalog.productAdapter.indexOfProduct(productId);
        catalog.b.productList.scrollToPosition(position);
        idle();
        ProductViewHolder holder = (ProductViewHolder) catalog.b.productList.findViewHolderForAdapterPosition(position);
        (holder.orderCard.getVisibility() == View.VISIBLE ? holder.orderCard : holder.plusButton).performClick();
        idle();
    }

    private static void idle() throws InterruptedException {
        // The condition never holds, so each call is a 300 ms pause for queued UI work.
        AppRunner.waitFor(() -> false, 300);
    }
}
