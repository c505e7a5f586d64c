package util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the chat page's files need no R class.
 */
public class ResourceUtils {

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getAnim(Context context, String name) {
        return get(context, name, "anim");
    }

    public static int getRaw(Context context, String name) {
        return get(context, name, "raw");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
