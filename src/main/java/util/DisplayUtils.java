package util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * In dp: the caller scales it by the density.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id == 0) {
            return 0;
        }
        return Math.round(context.getResources().getDimensionPixelSize(id) / getDisplayMetrics(context).density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }
}
