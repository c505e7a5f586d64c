// Stand-in for the hot-update runtime module's must.LBSdkHelper: reports the apk the host runs
// from.
package com.galtenor.assetsonly.must;

import android.content.Context;

public class LBSdkHelper {
    static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
