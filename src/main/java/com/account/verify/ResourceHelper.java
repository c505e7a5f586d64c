package com.account.verify;

import android.content.Context;

/**
 * Looks up a resource of the app by type and name; 0 when there is none.
 */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
