/*
 * Answers whether the device declares certain system features, caching each answer in a static
 * Boolean. A null cache means the feature has not been checked yet. Once set, the cached value is
 * returned for every later call, whatever Context is passed.
 */
package util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RecentlyNonNull;

public final class DeviceFeatures {
 public static Boolean cachedFeature;
 public static Boolean cachedCnFeature;
 public static Boolean cachedCnServicesUpdater;
 public static Boolean cachedExtraFeature;

 public static boolean hasCnServicesUpdater(@RecentlyNonNull Context context) {
  if (cachedCnServicesUpdater == null) {
   PackageManager packageManager = context.getPackageManager();
   // Both features must be declared, and && skips the second lookup when the first is missing.
   cachedCnServicesUpdater = packageManager.hasSystemFeature("com.google.android.feature.services_updater")
     && packageManager.hasSystemFeature("cn.google.services");
  }
  return cachedCnServicesUpdater;
 }

 @TargetApi(Build.VERSION_CODES.LOLLIPOP)
 public static boolean hasCnFeature(@RecentlyNonNull Context context) {
  if (cachedCnFeature == null) {
   // Below Lollipop the answer is false without asking the package manager, and that false is
   // cached as well.
   cachedCnFeature =
     ApiLevel.isAtLeastLollipop() && context.getPackageManager().hasSystemFeature("cn.google");
  }
  return cachedCnFeature;
 }
}
