/*
 * Stores up to ten integer settings by id, setting presentMask bit id on each assignment; set
 * ignores ids outside 0..9, merge copies only ids marked in the other object, and
 * getHeaderTableSize returns 65535 while id 7 is unset.
 */
package app.hpack;

public final class Settings {
    public int presentMask;
    public final int[] values = new int[10];

    public final int getHeaderTableSize() {
        if ((this.presentMask & 128) != 0) {
            return this.values[7];
        }
        return 65535;
    }

    public final void merge(Settings other) {
        for (int i = 0; i < 10; i += 1) {
            if (((1 << i) & other.presentMask) != 0) {
                set(i, other.values[i]);
            }
        }
    }

    public final void set(int id, int value) {
        if (id < 0 || id >= this.values.length) {
            return;
        }
        this.presentMask = (1 << id) | this.presentMask;
        this.values[id] = value;
    }
}
