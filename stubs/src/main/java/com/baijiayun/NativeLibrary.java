/** Stand-in for the RTC engine's WebRTC fork (not served; public here): loads the engine's library once. */
package com.baijiayun;

public class NativeLibrary {
    private static final Object lock = new Object();
    private static boolean libraryLoaded;

    /** Loads with System.loadLibrary (libNAME.so on java.library.path). */
    public static class DefaultLoader {
        public boolean load(String name) {
            try {
                System.loadLibrary(name);
                return true;
            } catch (UnsatisfiedLinkError e) {
                android.util.Log.e("NativeLibrary", "Failed to load native library: " + name, e);
                return false;
            }
        }
    }

    public static void initialize(DefaultLoader loader, String libraryName) {
        synchronized (lock) {
            if (!libraryLoaded) {
                libraryLoaded = loader.load(libraryName);
            }
        }
    }

    public static boolean isLoaded() {
        synchronized (lock) {
            return libraryLoaded;
        }
    }
}
