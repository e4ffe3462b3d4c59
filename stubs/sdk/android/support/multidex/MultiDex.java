/*
 * Stand-in for android.support.multidex.MultiDex (the multidex support library). This app is run
 * from one class path with no secondary dex files, so there is nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * This stub does nothing, whereas the library's install loads secondary dex files on platforms
     * without native multidex support.
     */
    public static void install(Context context) {
    }
}
