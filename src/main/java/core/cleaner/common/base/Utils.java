/*
 * Stateless static helpers: formatSize divides by 1024 at each step, readText holds the whole
 * stream in memory before decoding it, and brightness uses fixed channel weights.
 */
package core.cleaner.common.base;

import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Small helpers shared by the app: size labels, stream text and colour brightness.
 */
public class Utils {

    public static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Splits a byte count into a number and its unit. Below 1024 the number is whole; above it
     * has one decimal. Example: 1536 gives {"1.5", "KB"}.
     */
    public static String[] formatSize(long bytes) {
        double value = bytes;
        int unit = 0;
        // The loop stops at TB, so larger counts show a number above 1024 with TB as the unit.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US makes the decimal mark '.' whatever the device language. A negative count
        // never divides, so it shows whole, in B.
        String number = unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value);
        return new String[]{number, UNITS[unit]};
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readText(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding happens only after the whole stream is read, so a multibyte character split
            // across two buffers comes out whole.
            return out.toString("UTF-8");
        }
    }

    /**
     * Brightness of a colour from 0 (black) to 1 (white), weighted as the eye sees the channels.
     */
    public static float brightness(int color) {
        // Example: pure green (0, 255, 0) gives 0.587.
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }
}
