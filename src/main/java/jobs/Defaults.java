/*
 * Keeps one shared CacheEntry built from three nulls, and a mutable static slot that starts null.
 */
package jobs;

import net.ralmero.CacheEntry;

public abstract class Defaults {
   public static final CacheEntry DEFAULT = new CacheEntry(null, null, null);
   public static CacheEntry current;
}
