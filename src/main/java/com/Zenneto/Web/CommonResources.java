/*
 * Holds a static Context whose cache directory ImageCache uses; set it before any load.
 */
package com.Zenneto.Web;

import android.content.Context;

public class CommonResources {
    public static Context COMMON_CONTEXT = null;
}
