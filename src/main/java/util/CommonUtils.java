package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class CommonUtils {

    public static String getLocalLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toLanguageTag();
    }

    /**
     * JPEG in base64. The more images go to the page at once, the lower the quality: 1 image at
     * 100, 2 at 50, 4 and more at 25.
     */
    public static String bitmapToBase64(Bitmap bitmap, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(100 / Math.max(count, 1), 25), out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String fileToBase64(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes the decoded bytes to dirName/fileName under external storage.
     */
    public static void saveBase64Image(String base64, String dirName, String fileName) throws IOException {
        byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(bytes);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
