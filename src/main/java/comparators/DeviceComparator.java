/*
 * Each branch casts both arguments to the element type of its kind, so a comparator must only be
 * given objects of that type, or compare throws ClassCastException. Kinds 1 and 2 share one branch
 * and differ only in the bond-state step. Kinds 3 to 6 behave the same, and every kind outside 1
 * to 6 takes the category branch.
 */
package comparators;

import android.bluetooth.BluetoothDevice;

import com.dalrilix.kedaimaster.models.CategoryItem;
import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.Comparator;

import app.printer.PrinterDeviceEntry;

/**
 * Sort orders by kind. 1 Bluetooth devices: printers first, then by name. 2 scan results: printers
 * first, then paired ones, then by name. 3-6 online orders: newest createdOn first, orders without
 * a date last. 7 categories by name, ignoring case.
 */
public final class DeviceComparator implements Comparator<Object> {
    public final int kind;

    public DeviceComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 1:
            case 2: {
                PrinterDeviceEntry a = (PrinterDeviceEntry) o1;
                PrinterDeviceEntry b = (PrinterDeviceEntry) o2;
                if (a.isPrinter != b.isPrinter) {
                    return a.isPrinter ? -1 : 1;
                }
                // Only kind 2 ranks bonded devices first. For example, with two printers where a
                // is bonded and b is not, kind 2 returns -1, while kind 1 goes on to compare
                // names.
                if (this.kind == 2 && isBonded(a) != isBonded(b)) {
                    return isBonded(a) ? -1 : 1;
                }
                return compareText(a.name, b.name);
            }
            case 3:
            case 4:
            case 5:
            case 6: {
                String a = ((OnlineOrder) o1).getCreatedOn();
                String b = ((OnlineOrder) o2).getCreatedOn();
                // A null createdOn sorts after any non-null one, and two nulls tie with 0.
                if (a == null || b == null) {
                    return a != null ? -1 : (b != null ? 1 : 0);
                }
                // Swapping the operands reverses string order, so the larger string sorts first.
                // This follows time order only when every createdOn uses one fixed-width,
                // most-significant-first format.
                return b.compareTo(a);
            }
            default:
                return compareText(((CategoryItem) o1).getName(), ((CategoryItem) o2).getName());
        }
    }

    private static boolean isBonded(PrinterDeviceEntry entry) {
        // getBondState can throw SecurityException without Bluetooth permission; such a device
        // then counts as not bonded instead of failing the sort.
        try {
            return entry.device != null && entry.device.getBondState() == BluetoothDevice.BOND_BONDED;
        } catch (SecurityException e) {
            return false;
        }
    }

    // Null names sort last.
    private static int compareText(String a, String b) {
        if (a == null || b == null) {
            return a != null ? -1 : (b != null ? 1 : 0);
        }
        // Case is ignored, so "abc" and "ABC" compare as 0 and keep their input order in a stable
        // sort.
        return a.compareToIgnoreCase(b);
    }
}
