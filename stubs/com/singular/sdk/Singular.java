// Stand-in for Singular's Singular: init records the SDK key and secret (Recorder "Singular"); when
// the app was opened with a link, the link handler gets its deep link ("_dl" parameter, else the
// link itself) and passthrough ("_p"), as a Singular link carries them.
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;

import standin.MainThread;
import standin.Recorder;

public final class Singular {
    private Singular() {
    }

    public static boolean init(Context context, SingularConfig config) {
        Recorder.record("Singular", "init", config.apiKey, config.secret);
        Uri link = config.linkIntent == null ? null : config.linkIntent.getData();
        if (link != null && config.linkHandler != null) {
            String deeplink = link.isHierarchical() && link.getQueryParameter("_dl") != null ? link.getQueryParameter("_dl") : link.toString();
            String passthrough = link.isHierarchical() ? link.getQueryParameter("_p") : null;
            MainThread.post(() -> config.linkHandler.onResolved(new SingularLinkParams(deeplink, passthrough, false)));
        }
        return true;
    }
}
