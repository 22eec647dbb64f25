/*
 * Reports whether the app runs on an emulator by matching the build fingerprint, model, hardware,
 * product, brand and device against markers that emulators set.
 */
package bribevan.android.watchface.shared.util;

import android.os.Build;

/**
 * Tells an emulator from a real device by the build properties that emulators set.
 */
public class EmulatorDetector {
    public static boolean isEmulator() {
        // One match is enough; the last test needs both brand and device to start with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
