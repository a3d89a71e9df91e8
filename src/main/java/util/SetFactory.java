package util;

import java.util.HashSet;
import java.util.Set;

import androidx.collection.ArraySet;

public final class SetFactory {
 /**
  * Up to 256 elements (128 when speed is preferred) uses ArraySet. Larger sets use HashSet with
  * load factor 1.0 or 0.75.
  */
 public static <T> Set<T> createSet(int expectedMaxSize, boolean preferSpeedOverMemory) {
  float loadFactor = !preferSpeedOverMemory ? 1.0f : 0.75f;
  if (expectedMaxSize <= (!preferSpeedOverMemory ? 256 : 128)) {
   // small sets use the compact implementation
   return new ArraySet<T>(expectedMaxSize);
  }
  return new HashSet<T>(expectedMaxSize, loadFactor);
 }
}
