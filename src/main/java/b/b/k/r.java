package b.b.k;

import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Small helpers shared by the app: size labels, stream text, colour brightness, checks and logs.
 */
public class r {

    public static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Splits a byte count into a number and its unit. Below 1024 the number is whole; above it
     * has one decimal. Example: 1536 gives {"1.5", "KB"}.
     */
    public static String[] a(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value);
        return new String[]{number, UNITS[unit]};
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String b(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Brightness of a colour from 0 (black) to 1 (white), weighted as the eye sees the channels.
     */
    public static float d(int color) {
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }

    /**
     * Returns the object, or throws a NullPointerException with the message when it is null.
     */
    public static <T> T b(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static void c(String message, Throwable error) {
        Log.e("Clean", message, error);
    }

    public static void d(String message, Throwable error) {
        Log.w("Clean", message, error);
    }
}
