/*
 * Stand-in for the maker's ad and CMS library's utilities (an ad service, not rebuilt here).
 */
package com.kovacnicaCmsLibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class CmsUtils {

    /** A build that is not debuggable is a release build. */
    public static boolean isReleaseMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** No start interstitial is ever configured. */
    public static boolean hasStartInterstitial(Context context) {
        return false;
    }
}
