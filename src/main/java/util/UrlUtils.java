package util;

import android.net.Uri;

public class UrlUtils {

    public static String getQueryParam(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    /**
     * The last path segment, "" when the path has none.
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
