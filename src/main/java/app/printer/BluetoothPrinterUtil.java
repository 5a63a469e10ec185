/*
 * Static helpers for the printer settings screen. They list bonded Bluetooth devices, run a
 * Classic plus BLE scan, bond a chosen device, probe the local IPv4 /24 for network printers, save
 * cashier and kitchen printer settings, and style the output toggle buttons. Scanning and pairing
 * keep their active receiver, BLE callback and timeout runnable in static fields, so only the
 * latest scan and the latest pairing are tracked. startDeviceScan and pairDevice call
 * stopDeviceScan and cancelPairing first, so old registrations are released before new ones are
 * stored. listDevices classifies devices through isNonPrinterDevice and isPrinterDevice, and feeds
 * both the spinners and the starting results of a scan.
 */
package app.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.managers.CashierTestPrintTask;
import com.dalrilix.kedaimaster.managers.KitchenTestPrintTask;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.runnable.SequenceRunner;
import comparators.DeviceComparator;
import app.runnable.MultiTaskRunnable;
import ui.UiPostRunnable;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import text.TextFormat;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper terpusat untuk fitur printer Bluetooth & jaringan.
 * Mengelola daftar perangkat ter-pasang, scan perangkat baru, pemasangan (bonding),
 * penyimpanan konfigurasi printer, serta filter generik printer thermal.
 */
public abstract class BluetoothPrinterUtil {

  // --- State Statis ---
  public static BluetoothScanReceiver scanReceiver = null;
  /**
   * BLE callback of the running scan. stopDeviceScan passes this exact instance to stopScan and
   * then clears it, so it must be the object that was given to startScan.
   */
  public static LeScanCallback leScanCallback = null;
  /**
   * Runnable that startDeviceScan posts 10000 ms ahead. stopDeviceScan calls removeCallbacks with
   * it and sets the field to null.
   */
  public static SequenceRunner scanTimeout = null;
  /**
   * Receiver that pairDevice registers on the application context. cancelPairing unregisters it
   * only when it is given a non-null context.
   */
  public static PairingReceiver pairReceiver = null;
  /**
   * Runnable that pairDevice posts 40000 ms ahead. cancelPairing calls removeCallbacks with it and
   * sets the field to null.
   */
  public static SequenceRunner pairTimeout = null;
  /**
   * Set to true by pairDevice and cleared in this class by resetPairing. While it is true, further
   * pairDevice calls only post a pending notice. volatile makes a write on one thread visible to
   * reads on other threads.
   */
  public static volatile boolean pairing = false;

  // Keyword identitas printer untuk mengenali printer thermal generik
  public static final String[] PRINTER_NAME_KEYWORDS = {
    "RPP", "MTP", "PT-", "PT2", "POS", "THERMAL", "PRINTER", "XP-", "XP5", "XP8",
    "PANDA", "IWARE", "VSC", "ZJIANG", "GOOJPRT", "EP-", "MP-", "INNERPRINTER", "RECEIPT",
    "MINIPRINTER", "BLUETOOTH PRINTER", "BT-PRINTER", "SP-POS"
  };

  /**
   * Seleksi perangkat printer dari daftar Spinner dengan urutan prioritas:
   * 1. MAC address spesifik yang tersimpan di konfigurasi.
   * 2. Perangkat pertama yang terdeteksi sebagai printer.
   */
  public static void selectDevice(Spinner spinner, ArrayList<PrinterDeviceEntry> devices, String mac) {
    // On an empty list the method returns at once without touching the spinner's current
    // selection.
    if (devices.isEmpty()) return;
    int selIdx = -1;
    // The saved MAC wins when it is non-blank. It is compared case-insensitively, so a lower-case
    // stored MAC still matches the adapter's upper-case address form.
    if (mac != null && !mac.trim().isEmpty()) {
      for (int i = 0; i < devices.size(); i++) {
        if (mac.equalsIgnoreCase(devices.get(i).address)) {
          selIdx = i;
          break;
        }
      }
    }
    // Fallback: the first entry flagged isPrinter, in list order. If neither pass finds a match,
    // setSelection is never called.
    if (selIdx < 0) {
      for (int i = 0; i < devices.size(); i++) {
        if (devices.get(i).isPrinter) {
          selIdx = i;
          break;
        }
      }
    }
    if (selIdx >= 0) spinner.setSelection(selIdx);
  }

  /**
   * Memasangkan (bond) perangkat Bluetooth serta meregistrasikan batas waktu proses pairing.
   */
  public static synchronized void pairDevice(Context ctx, BluetoothDevice device, PairingCallback callback) {
    // Each outcome is reported through the callback. A null device fails at once, and a device
    // that is already bonded succeeds at once without touching the pairing flag.
    if (device == null) {
      callback.onPairingFailed("Perangkat tidak valid.");
      return;
    }
    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
      callback.onPaired(device);
      return;
    }
    // Only one bonding runs at a time. A second request gets a pending notice posted to the main
    // looper, and its device is not bonded.
    if (pairing) {
      new Handler(Looper.getMainLooper()).post(new PairingPendingRunnable(callback, 0));
      return;
    }

    // The flag is raised before cleanup and bonding. Each failure path below clears it again
    // through resetPairing.
    pairing = true;
    // Both the receiver registration and resetPairing use the application context, so
    // unregistering goes through the same context that registered.
    final Context appContext = ctx.getApplicationContext();
    // The scan is stopped with the caller's context, because startDeviceScan registered its
    // receiver on that context. Any leftover pairing receiver and timeout are released before
    // their static fields are overwritten.
    stopDeviceScan(ctx); 
    cancelPairing(appContext); 

    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    // Tandai tombol sebagai sedang memasangkan
    switch (callback.kind) {
      case 0: {
        MaterialButton button = callback.button;
        button.setEnabled(false);
        button.setText("Memasangkan...");
        break;
      }
      default: {
        MaterialButton button = callback.button;
        button.setEnabled(false);
        button.setText("Memasangkan...");
        break;
      }
    }

    // Registrasikan pendengar permintaan pairing & perubahan status bond
    PairingReceiver pairingReceiver = new PairingReceiver(device, appContext, callback, mainThreadHandler);
    IntentFilter pairFilter = new IntentFilter();
    pairFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
    pairFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    // Priority 1000 places this receiver early in delivery of the ordered pairing-request
    // broadcast.
    pairFilter.setPriority(1000);
    // If registration throws, pairReceiver keeps the value cancelPairing left, and bonding still
    // starts without a listener.
    try {
      appContext.registerReceiver(pairingReceiver, pairFilter);
      pairReceiver = pairingReceiver;
    } catch (Exception re) {
      re.getMessage();
    }

    // Mulai prosedur bonding
    boolean started = false;
    try {
      started = device.createBond();
      // createBond returns false when it cannot start a new bond. A device already in BOND_BONDING
      // counts as in progress, so the timeout is still scheduled. Any other state fails.
      if (!started) {
        // Jika sudah dalam proses bond, anggaplah sedang berjalan
        if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
          resetPairing(appContext);
          callback.onPairingFailed("Gagal memulai pemasangan Bluetooth.");
          return;
        }
      }
    } catch (SecurityException se) {
      resetPairing(appContext);
      callback.onPairingFailed("Izin Bluetooth ditolak.");
      return;
    } catch (Exception ex) {
      resetPairing(appContext);
      callback.onPairingFailed("Error: " + ex.getMessage());
      return;
    }

    // Batas waktu 40 detik untuk proses bonding
    pairTimeout = new SequenceRunner(appContext, device, callback, 2);
    mainThreadHandler.postDelayed(pairTimeout, 40000);
  }

  /**
   * Memeriksa izin runtime untuk mencari printer Bluetooth; meminta izin bila konteks adalah Activity.
   * Pada Android 11 ke bawah juga mengingatkan pengguna bila layanan lokasi nonaktif.
   */
  public static boolean checkScanPermissions(Context ctx) {
    // From Android 12 (S), scanning and reading bonded devices need BLUETOOTH_SCAN and
    // BLUETOOTH_CONNECT. Fine location is requested in the same dialog.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      boolean scanGranted = ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
      boolean connectGranted = ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
      if (!scanGranted || !connectGranted) {
        // Only an Activity can show the permission dialog. The request does not block, so false is
        // returned and the answer arrives in the Activity's permission callback, with request code
        // 1001 here and 1002 on the location path.
        if (ctx instanceof Activity) {
          ActivityCompat.requestPermissions((Activity) ctx,
            new String[]{android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT,
              android.Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
          return false;
        }
        // A plain Context cannot ask for permissions, so the user only sees a toast and the scan
        // is refused.
        Toast.makeText(ctx, "Izin Bluetooth Scan & Connect belum aktif.", Toast.LENGTH_SHORT).show();
        return false;
      }
    } else {
      // Below S, Classic discovery returns no results without location permission, so fine
      // location is the gate there.
      if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        if (ctx instanceof Activity) {
          ActivityCompat.requestPermissions((Activity) ctx,
            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
              android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1002);
          return false;
        }
        Toast.makeText(ctx, "Izin Lokasi dibutuhkan untuk mencari printer Bluetooth.", Toast.LENGTH_SHORT).show();
        return false;
      }
      // Location services being off does not block anything. A long toast warns the user and the
      // method still returns true, because discovery may report nothing while both GPS and network
      // location are disabled.
      LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
      if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        Toast.makeText(ctx,
          "Mohon aktifkan Lokasi (GPS) agar HP dapat mendeteksi printer Bluetooth di sekitar.", Toast.LENGTH_LONG).show();
      }
    }
    return true;
  }

  /**
   * Membatalkan batas waktu pairing dan melepaskan pendengar pairing yang terdaftar.
   */
  public static void cancelPairing(Context ctx) {
    // The timeout and the receiver are released independently, so a missing receiver still lets
    // the timeout be removed.
    if (pairTimeout != null) {
      new Handler(Looper.getMainLooper()).removeCallbacks(pairTimeout);
      pairTimeout = null;
    }
    // The field is read into a local so the null check and the unregister act on the same
    // instance. With a null context the receiver stays registered and the field keeps its value.
    PairingReceiver receiver = pairReceiver;
    if (receiver != null && ctx != null) {
      try {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // exception is swallowed so the field is still cleared.
        ctx.unregisterReceiver(receiver);
      } catch (Exception re) {
      }
      pairReceiver = null;
    }
  }

  /**
   * Menghentikan scan, lalu mengirim daftar perangkat yang sudah diurutkan ke callback di main thread.
   */
  public static synchronized void deliverScanResults(Context ctx, List<PrinterDeviceEntry> devices, PrinterScanCallback callback) {
    // The scan is stopped before copying, so no new receiver or BLE events add entries during the
    // sort. The copy leaves the shared list unsorted.
    stopDeviceScan(ctx);
    ArrayList<PrinterDeviceEntry> sorted = new ArrayList<>(devices);
    Collections.sort(sorted, new DeviceComparator(2));
    // The callback receives the sorted copy (DeviceComparator mode 2) through a runnable posted on
    // the main looper, whatever thread called this method.
    new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(callback, 2, sorted));
  }

  /**
   * Mengembalikan daftar perangkat ter-pasang (tanpa perangkat yang jelas bukan printer)
   * ditambah printer dari BluetoothPrinterFinder, serta menandai perangkat yang
   * teridentifikasi sebagai printer thermal generik.
   */
  public static java.util.ArrayList<PrinterDeviceEntry> listDevices(Context ctx) {
    java.util.ArrayList<PrinterDeviceEntry> items = new java.util.ArrayList<>();
    // MACs are lower-cased with Locale.ROOT before the duplicate check. A device returned by both
    // sources therefore appears once, and the bonded-set entry with its computed isPrinter flag
    // wins.
    java.util.Set<String> seenMacs = new java.util.HashSet<>();
    if (ctx != null) {
      // A null context or a missing or disabled adapter yields an empty, unsorted list.
      android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
      if (adapter != null && adapter.isEnabled()) {
        try {
          java.util.Set<android.bluetooth.BluetoothDevice> bonded = adapter.getBondedDevices();
          if (bonded != null) {
            for (android.bluetooth.BluetoothDevice device : bonded) {
              if (device != null && device.getAddress() != null) {
                String macNorm = device.getAddress().toLowerCase(java.util.Locale.ROOT);
                // A MAC is marked as seen even when its device is then skipped as a non-printer.
                // This stops the finder pass below from adding that device back.
                if (!seenMacs.contains(macNorm)) {
                  seenMacs.add(macNorm);
                  // Passing null for the class and the name makes both checks read them from the
                  // device itself.
                  if (isNonPrinterDevice(null, device, null)) {
                    continue;
                  }
                  boolean isPrinter = isPrinterDevice(null, device, null);
                  items.add(new PrinterDeviceEntry(device, isPrinter));
                }
              }
            }
          }
        } catch (SecurityException se) {
          se.getMessage();
        } catch (Exception e) {
          e.getMessage();
        }

        // Fetch printers from BluetoothPrinterFinder
        try {
          // Each device returned by this list is flagged as a printer outright. It skips both the
          // non-printer exclusion and the name and class checks, and it is only deduplicated by
          // MAC.
          BluetoothPrintersConnections finder = new BluetoothPrintersConnections();
          BluetoothConnection[] foundPrinters = finder.getList();
          if (foundPrinters != null) {
            for (BluetoothConnection printer : foundPrinters) {
              BluetoothDevice device = printer.getDevice();
              if (device != null && device.getAddress() != null) {
                String macNorm = device.getAddress().toLowerCase(java.util.Locale.ROOT);
                if (!seenMacs.contains(macNorm)) {
                  seenMacs.add(macNorm);
                  items.add(new PrinterDeviceEntry(device, true)); // Entries from the finder are marked as printers
                }
              }
            }
          }
        } catch (Exception e) {
        }

        // The list is ordered by DeviceComparator mode 1. deliverScanResults orders scan results
        // with mode 2.
        Collections.sort(items, new DeviceComparator(1));
      }
    }
    return items;
  }

  /**
   * Mengembalikan `true` jika perangkat terindikasi kuat sebagai perangkat Audio/Video, Telepon, atau Wearable.
   */
  public static boolean isNonPrinterDevice(android.bluetooth.BluetoothClass bc, android.bluetooth.BluetoothDevice device, String nameValue) {
    // 0. Keyword identitas (nama) memiliki tingkat kepercayaan tertinggi
    if (nameValue == null || nameValue.trim().isEmpty()) {
      // A blank name counts as missing, so the device's own name is read instead.
      nameValue = null;
    }
    // getName can throw SecurityException without connect permission, and a null device throws
    // NullPointerException. Both are caught and the name stays unknown, so only the class check
    // can decide.
    if (nameValue == null) {
      try {
        nameValue = device.getName();
      } catch (Exception e) {
      }
    }
    if (nameValue != null) {
      String upperName = nameValue.toUpperCase(java.util.Locale.ROOT);
      // A keyword found anywhere in the upper-cased name overrides the class check. For example,
      // "Mini Pos 58" becomes "MINI POS 58", which contains "POS", so the method returns false
      // even if the device's major class is audio/video.
      for (String keyword : PRINTER_NAME_KEYWORDS) {
        if (upperName.contains(keyword)) {
          return false;
        }
      }
    }

    // Fallback ke BluetoothClass Major Class jika nama tidak cukup mengidentifikasi
    if (bc == null) {
      // A null device throws here as well and leaves bc null. With no name and no class the method
      // returns false, so the device is kept.
      try {
        bc = device.getBluetoothClass();
      } catch (Exception e) {
      }
    }
    // Only these three major classes cause exclusion. Any other class, or an unreadable one,
    // returns false and the device stays listed.
    if (bc != null) {
      int majorClass = bc.getMajorDeviceClass();
      // Audio/Video, Phone, and Wearable are strongly non-printers
      if (majorClass == android.bluetooth.BluetoothClass.Device.Major.AUDIO_VIDEO ||
        majorClass == android.bluetooth.BluetoothClass.Device.Major.PHONE ||
        majorClass == android.bluetooth.BluetoothClass.Device.Major.WEARABLE) {
        return true;
      }
    }
    return false;
  }

  /**
   * Mengembalikan `true` jika perangkat terindikasi kuat sebagai thermal printer generik / POS printer
   */
  public static boolean isPrinterDevice(android.bluetooth.BluetoothClass bc, android.bluetooth.BluetoothDevice device, String nameValue) {
    // Unlike isNonPrinterDevice, a null device is rejected up front.
    if (device == null) return false;

    if (bc == null) {
      try {
        bc = device.getBluetoothClass();
      } catch (Exception e) {
      }
    }
    // Here the class is checked before the name, the reverse of isNonPrinterDevice. Any one of the
    // imaging major class, the two imaging device-class values or the Render service bit is
    // enough.
    if (bc != null) {
      int majorClass = bc.getMajorDeviceClass();
      int cls = bc.getDeviceClass();
      // Imaging (1536 / 0x600) adalah kelas printer standar
      if (majorClass == android.bluetooth.BluetoothClass.Device.Major.IMAGING ||
        cls == 0x0680 /* Device.IMAGING_PRINTER */ ||
        cls == 0x0600 /* Device.IMAGING_UNCATEGORIZED */ ||
        bc.hasService(android.bluetooth.BluetoothClass.Service.RENDER)) {
        return true;
      }
    }

    // Cek identitas keyword nama printer
    if (nameValue == null || nameValue.trim().isEmpty()) {
      nameValue = null;
    }
    if (nameValue == null) {
      try {
        nameValue = device.getName();
      } catch (Exception e) {
      }
    }
    // This uses the same keyword list as isNonPrinterDevice. Any name that prevents exclusion
    // there also marks the entry as a printer here.
    if (nameValue != null && !nameValue.trim().isEmpty()) {
      String upperName = nameValue.toUpperCase(java.util.Locale.ROOT);
      for (String keyword : PRINTER_NAME_KEYWORDS) {
        if (upperName.contains(keyword)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Mengisi Spinner printer Bluetooth untuk metode pengetesan / cashier / kitchen
   */
  public static void fillDeviceSpinner(android.content.Context ctx, android.widget.Spinner target, String preferredMac) {
    // An empty result gets one placeholder entry with a null device, so the spinner is never
    // empty. The placeholder is not a printer and has no saved MAC match, so neither pass selects
    // it and the spinner shows it at its default position.
    java.util.ArrayList<PrinterDeviceEntry> devices = listDevices(ctx);
    if (devices.isEmpty()) {
      devices.add(new PrinterDeviceEntry(null, false));
    }
    android.widget.ArrayAdapter<PrinterDeviceEntry> adapter = new android.widget.ArrayAdapter<>(
      ctx,
      android.R.layout.simple_spinner_dropdown_item,
      devices
    );
    target.setAdapter(adapter);

    // Seleksi perangkat awal jika cocok dengan preferredMac
    int selIdx = -1;
    // This is the same two-pass choice as selectDevice: the saved MAC first, otherwise the first
    // entry flagged as a printer.
    if (preferredMac != null && !preferredMac.trim().isEmpty()) {
      for (int i = 0; i < devices.size(); i++) {
        if (preferredMac.equalsIgnoreCase(devices.get(i).address)) {
          selIdx = i;
          break;
        }
      }
    }
    if (selIdx < 0) {
      for (int i = 0; i < devices.size(); i++) {
        if (devices.get(i).isPrinter) {
          selIdx = i;
          break;
        }
      }
    }
    if (selIdx >= 0) target.setSelection(selIdx);
  }

  /**
   * Menyimpan konfigurasi keluaran printer Kasir ke SharedPreferences
   */
  public static void saveCashierPrinter(Context ctx, boolean isNet, android.widget.EditText etIp, android.widget.EditText etPort, android.widget.Spinner spCashierBt, boolean is80mm, boolean autoCut) {
    // The output type is always stored. The IP, port and Bluetooth fields are saved for either
    // type, so the unused type's values are kept for a later switch.
    com.dalrilix.kedaimaster.models.PrinterConfig.setCashierType(ctx, isNet ? "ETHERNET" : "BLUETOOTH");
    String ip = etIp.getText() != null ? TextFormat.readText(etIp) : "";
    // A blank IP leaves the previously saved IP unchanged instead of clearing it.
    if (!ip.isEmpty()) {
      com.dalrilix.kedaimaster.models.PrinterConfig.setCashierIp(ctx, ip);
    }
    // Port text that is empty, non-numeric or beyond int range throws NumberFormatException and is
    // saved as 9100. For example, "91a0" is stored as 9100.
    String portStr = etPort.getText() != null ? TextFormat.readText(etPort) : "9100";
    try {
      com.dalrilix.kedaimaster.models.PrinterConfig.setCashierPort(ctx, Integer.parseInt(portStr));
    } catch (NumberFormatException e) {
      com.dalrilix.kedaimaster.models.PrinterConfig.setCashierPort(ctx, 9100);
    }
    // getSelectedItem is null for an empty spinner, and the instanceof check also rejects that
    // case. An entry with an empty address leaves the saved MAC and name unchanged.
    Object obj = spCashierBt.getSelectedItem();
    if (obj instanceof PrinterDeviceEntry) {
      PrinterDeviceEntry selBt = (PrinterDeviceEntry) obj;
      if (!selBt.address.isEmpty()) {
        com.dalrilix.kedaimaster.models.PrinterConfig.setCashierBtMac(ctx, selBt.address);
        com.dalrilix.kedaimaster.models.PrinterConfig.setCashierBtName(ctx, selBt.name);
      }
    }
    // Paper size is stored as the string "80MM" or "58MM".
    com.dalrilix.kedaimaster.models.PrinterConfig.setCashierPaperSize(ctx, is80mm ? "80MM" : "58MM");
    com.dalrilix.kedaimaster.models.PrinterConfig.setCashierAutoCut(ctx, autoCut);
  }

  /**
   * Menyimpan konfigurasi keluaran printer Dapur ke SharedPreferences
   */
  public static void saveKitchenPrinter(Context ctx, boolean enabled, boolean isBt, android.widget.EditText etIp, android.widget.EditText etPort, android.widget.Spinner spKitchenBt, boolean is80mm, boolean autoCut) {
    // This follows the same pattern as the cashier save, but the type flag is isBt, so false maps
    // to ETHERNET. The enabled switch is stored whatever the other fields hold.
    com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenEnabled(ctx, enabled);
    com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenType(ctx, isBt ? "BLUETOOTH" : "ETHERNET");
    String ip = etIp.getText() != null ? TextFormat.readText(etIp) : "";
    if (!ip.isEmpty()) {
      com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenIp(ctx, ip);
    }
    // As on the cashier side, an unparsable port falls back to 9100.
    String portStr = etPort.getText() != null ? TextFormat.readText(etPort) : "9100";
    try {
      com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenPort(ctx, Integer.parseInt(portStr));
    } catch (NumberFormatException e) {
      com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenPort(ctx, 9100);
    }
    Object obj = spKitchenBt.getSelectedItem();
    if (obj instanceof PrinterDeviceEntry) {
      PrinterDeviceEntry selBt = (PrinterDeviceEntry) obj;
      if (!selBt.address.isEmpty()) {
        com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenBtMac(ctx, selBt.address);
        com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenBtName(ctx, selBt.name);
      }
    }
    com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenPaperSize(ctx, is80mm ? "80MM" : "58MM");
    com.dalrilix.kedaimaster.models.PrinterConfig.setKitchenAutoCut(ctx, autoCut);
  }

  /**
   * Memindai subnet lokal (alamat 1-254) untuk perangkat printer WiFi / Ethernet.
   */
  public static void scanLocalSubnet(final android.content.Context ctx, final PrinterFormHolder form) {
    // The Wi-Fi address is tried first, then any interface. Probing runs on a pool plus a monitor
    // thread, so this method returns once the probes are queued.
    String detectedIp = null;
    try {
      android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) ctx.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
      if (wifi != null && wifi.isWifiEnabled()) {
        android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
        int ipInt = info.getIpAddress();
        if (ipInt != 0) {
          detectedIp = String.format(java.util.Locale.ROOT, "%d.%d.%d.%d",
            (ipInt & 0xff),
            (ipInt >> 8 & 0xff),
            (ipInt >> 16 & 0xff),
            (ipInt >> 24 & 0xff));
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }

    // Fallback when Wi-Fi is off or reports no address: the first non-loopback IPv4 address of any
    // interface, in enumeration order.
    if (detectedIp == null) {
      try {
        java.util.Enumeration<java.net.NetworkInterface> en = java.net.NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
          java.net.NetworkInterface intf = en.nextElement();
          java.util.Enumeration<java.net.InetAddress> enumIpAddr = intf.getInetAddresses();
          while (enumIpAddr.hasMoreElements()) {
            java.net.InetAddress inetAddress = enumIpAddr.nextElement();
            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof java.net.Inet4Address) {
              String ip = inetAddress.getHostAddress();
              if (ip != null && !ip.startsWith("127.")) {
                detectedIp = ip;
                break;
              }
            }
          }
          if (detectedIp != null) break;
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }

    final String sub = detectedIp;
    // Without a usable address, a UI runnable in mode 7 is posted for the form and nothing is
    // probed.
    if (sub == null || sub.isEmpty() || !sub.contains(".")) {
      new android.os.Handler(android.os.Looper.getMainLooper()).post(new UiPostRunnable(7, form));
      return;
    }

    String prefix = sub.substring(0, sub.lastIndexOf('.') + 1);
    final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    // Pindai rentang IP dengan thread pool berukuran tetap (25 thread)
    final java.util.concurrent.Executor executor = java.util.concurrent.Executors.newFixedThreadPool(25);
    // The list is synchronized because up to 25 workers append to it concurrently. The atomic
    // counter is shared by all probes.
    final java.util.List<String> found = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
    final java.util.concurrent.atomic.AtomicInteger counter = new java.util.concurrent.atomic.AtomicInteger(0);

    for (int i = 1; i <= 254; i++) {
      final String host = prefix + i;
      executor.execute(new PrinterProbe(host, found, form, mainHandler, counter));
    }

    // Thread Monitor untuk mendeteksi penyelesaian seluruh task
    new Thread(new PrintTask(executor, found, form, mainHandler, 0)).start();
  }

  /**
   * Memulai discovery Bluetooth Classic dan scan BLE untuk perangkat sekitar.
   */
  public static void startDeviceScan(final Context ctx, final PrinterScanCallback callback) {
    // Each early exit reports a message through onScanDone and registers nothing.
    android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
    if (adapter == null) {
      callback.onScanDone("Perangkat tidak mendukung Bluetooth.");
      return;
    }
    if (!adapter.isEnabled()) {
      callback.onScanDone("Bluetooth tidak aktif. Silakan aktifkan Bluetooth terlebih dahulu.");
      return;
    }

    // Validasi izin runtime berdasarkan versi SDK sebelum memulai scan
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
      if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
        callback.onScanDone("Izin BLUETOOTH_SCAN / BLUETOOTH_CONNECT belum diberikan.");
        return;
      }
    } else {
      if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        callback.onScanDone("Izin Lokasi (GPS) dibutuhkan untuk mendeteksi printer Bluetooth di Android 11 ke bawah.");
        return;
      }
    }

    // Any previous receiver, BLE callback and timeout are cleared before the static fields are
    // overwritten.
    stopDeviceScan(ctx); // Bersihkan registrasi scan lama jika ada

    final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    // The receiver, the BLE callback and the timeout runnable all share this list, and
    // deliverScanResults copies it. The synchronized wrappers guard those concurrent adds and the
    // copy.
    final List<PrinterDeviceEntry> foundDevices = Collections.synchronizedList(new ArrayList<PrinterDeviceEntry>());
    final Set<String> foundMacs = Collections.synchronizedSet(new HashSet<String>());

    // 1. Masukkan perangkat yang sudah ter-pasang ke dalam list temuan awal
    java.util.List<PrinterDeviceEntry> bonded = listDevices(ctx);
    // Bonded devices are in the result even if discovery finds nothing. Their lower-cased MACs go
    // into foundMacs, which both scan callbacks also receive.
    for (PrinterDeviceEntry e : bonded) {
      foundDevices.add(e);
      foundMacs.add(e.address.toLowerCase(java.util.Locale.ROOT));
    }

    // 2. Registrasi pendengar hasil scan Bluetooth Classic
    BluetoothScanReceiver receiver = new BluetoothScanReceiver(foundDevices, callback, mainThreadHandler, foundMacs, ctx);

    IntentFilter filter = new IntentFilter();
    // Name-change events are included because Classic discovery can report a device before its
    // name resolves.
    filter.addAction(android.bluetooth.BluetoothDevice.ACTION_FOUND);
    filter.addAction(android.bluetooth.BluetoothDevice.ACTION_NAME_CHANGED);
    filter.addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

    // If registration fails, the scan ends before discovery starts, and scanReceiver keeps the
    // null left by stopDeviceScan.
    try {
      ctx.registerReceiver(receiver, filter);
      scanReceiver = receiver;
    } catch (Exception re) {
      re.getMessage();
      callback.onScanDone("Gagal memulai scanner Bluetooth: " + re.getMessage());
      return;
    }

    // 3. Mulai proses discovery Bluetooth Classic
    try {
      // A discovery that is already running is cancelled, so startDiscovery begins a fresh pass.
      if (adapter.isDiscovering()) {
        adapter.cancelDiscovery();
      }
      adapter.startDiscovery();
    } catch (SecurityException se) {
      // stopDeviceScan unregisters the receiver that was just stored before the denial is
      // reported.
      stopDeviceScan(ctx);
      callback.onScanDone("Izin scanner Bluetooth ditolak.");
      return;
    }

    // 4. Scan Bluetooth Low Energy juga secara bersamaan
    try {
      // BLE is best-effort: any failure is swallowed and the Classic scan continues alone. A null
      // filter list reports every advertiser, and low-latency mode gets faster results during the
      // short scan window.
      android.bluetooth.le.BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
      if (bleScanner != null) {
        android.bluetooth.le.ScanSettings settings = new android.bluetooth.le.ScanSettings.Builder()
          .setScanMode(android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY)
          .build();
        LeScanCallback leCb = new LeScanCallback(foundDevices, callback, mainThreadHandler, foundMacs);
        bleScanner.startScan(null, settings, leCb);
        // The callback is stored only after startScan returns, so stopDeviceScan never calls
        // stopScan on a callback that was not started.
        leScanCallback = leCb;
      }
    } catch (Exception ble) {
      ble.getMessage();
    }

    // 5. Atur timeout 10 detik untuk menyelesaikan scan otomatis
    scanTimeout = new SequenceRunner(ctx, foundDevices, callback, 1);
    mainThreadHandler.postDelayed(scanTimeout, 10000);
  }

  /**
   * Melepaskan/membatalkan proses pemasangan Bluetooth (bonding) yang sedang aktif.
   */
  public static synchronized void resetPairing(Context ctx) {
    // The flag is cleared first. With a null context, the timeout is still removed but the
    // receiver stays registered.
    pairing = false;
    Context appContext = ctx != null ? ctx.getApplicationContext() : null;
    cancelPairing(appContext);
  }

  /**
   * Menghentikan active scanning dan melepaskan registrasi pendengar scan (listener).
   */
  public static synchronized void stopDeviceScan(Context ctx) {
    // Each cleanup step is guarded separately, so a missing adapter or a denied permission does
    // not skip the steps after it.
    if (scanTimeout != null) {
      new Handler(Looper.getMainLooper()).removeCallbacks(scanTimeout);
      scanTimeout = null;
    }
    // stopScan is only attempted while the adapter is enabled. Either way the field is cleared.
    if (leScanCallback != null) {
      try {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
          BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
          if (bleScanner != null) {
            bleScanner.stopScan(leScanCallback);
          }
        }
      } catch (Exception e) {
      }
      leScanCallback = null;
    }
    // Discovery is cancelled even when this class did not start it.
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter != null && adapter.isDiscovering()) {
        adapter.cancelDiscovery();
      }
    } catch (SecurityException se) {
    }
    // ctx has to be the context that registered the receiver in startDeviceScan. A null or
    // different context makes unregister throw; the exception is ignored and the field is still
    // cleared.
    if (scanReceiver != null) {
      try {
        ctx.unregisterReceiver(scanReceiver);
      } catch (Exception re) {
      }
      scanReceiver = null;
    }
  }

  /**
   * Memulai proses coba cetak (Test Print) untuk output kasir.
   */
  public static void testCashierPrint(final android.content.Context ctx, com.dalrilix.kedaimaster.managers.ReceiptPrinter printer) {
    // The toast shows at once. The test print task is handed to ensureBluetoothPermission instead
    // of being run here.
    android.widget.Toast.makeText(ctx, "Mengirim test print kasir...", android.widget.Toast.LENGTH_SHORT).show();
    ConnectivityServiceProvider callback = new ConnectivityServiceProvider(ctx, 0);
    printer.ensureBluetoothPermission(new CashierTestPrintTask(printer, callback, 0));
  }

  /**
   * Memulai proses coba cetak (Test Print) untuk output dapur.
   */
  public static void testKitchenPrint(final android.content.Context ctx, com.dalrilix.kedaimaster.managers.ReceiptPrinter printer) {
    // This mirrors the cashier test, with the kitchen task and its own callback object in mode 0.
    android.widget.Toast.makeText(ctx, "Mengirim test print dapur...", android.widget.Toast.LENGTH_SHORT).show();
    ResourceStreamLoader callback = new ResourceStreamLoader(ctx, 0);
    printer.ensureBluetoothPermission(new KitchenTestPrintTask(printer, callback, 0));
  }

  /**
   * Mengatur style kembar Toggle Button Cetak di UI agar sesuai dengan Warna Primary & Surface.
   */
  public static void styleToggleButtons(android.content.Context ctx, com.google.android.material.button.MaterialButton btnSolid, com.google.android.material.button.MaterialButton btnOutlined, boolean isSolidActive) {
    android.content.res.Resources res = ctx.getResources();
    int colorPrimary = ctx.getColor(R.color.primary);
    int colorOnPrimary = ctx.getColor(R.color.on_primary);
    float density = res.getDisplayMetrics().density;
    // The stroke is 1.5 dp converted to pixels and truncated. At density 2.0 that is 3 px, and at
    // 1.5 it is 2.25, which becomes 2 px.
    int strokeWidthPx = (int) (1.5f * density);

    // The two buttons swap looks. The active one gets a primary fill, on-primary text and no
    // stroke. The inactive one is transparent, with primary text and a primary outline.
    if (isSolidActive) {
      btnSolid.setBackgroundTintList(android.content.res.ColorStateList.valueOf(colorPrimary));
      btnSolid.setTextColor(colorOnPrimary);
      btnSolid.setStrokeWidth(0);
      btnOutlined.setBackgroundTintList(android.content.res.ColorStateList.valueOf(Color.TRANSPARENT));
      btnOutlined.setTextColor(colorPrimary);
      btnOutlined.setStrokeColor(android.content.res.ColorStateList.valueOf(colorPrimary));
      btnOutlined.setStrokeWidth(strokeWidthPx);
    } else {
      btnSolid.setBackgroundTintList(android.content.res.ColorStateList.valueOf(Color.TRANSPARENT));
      btnSolid.setTextColor(colorPrimary);
      btnSolid.setStrokeColor(android.content.res.ColorStateList.valueOf(colorPrimary));
      btnSolid.setStrokeWidth(strokeWidthPx);
      btnOutlined.setBackgroundTintList(android.content.res.ColorStateList.valueOf(colorPrimary));
      btnOutlined.setTextColor(colorOnPrimary);
      btnOutlined.setStrokeWidth(0);
    }
  }
}
