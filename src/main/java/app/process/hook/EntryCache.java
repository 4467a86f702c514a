/*
 * Static int-keyed map of app records with a starting capacity of 4096; getEntry returns null for
 * an absent key.
 */
package app.process.hook;

import java.util.HashMap;

import app.hook2.AppRecord;

public abstract class EntryCache {
   public static final HashMap<Integer, AppRecord> entries = new HashMap<>(4096);

   public static AppRecord getEntry(int key) {
      return entries.get(key);
   }

}
