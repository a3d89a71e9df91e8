/*
 * Static check that the device runs API 21 (Lollipop) or newer.
 */
package util;

import android.os.Build;

public final class ApiLevel {
    private ApiLevel() {
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
