/*
 * Passes the success flag and message from AIHelp initialization straight to
 * AIHelpHelper.setReady, which logs both and stores the flag.
 */
package com.account.verify;

import net.aihelp.ui.listener.OnAIHelpInitializedAsyncCallback;

public final class AIHelpInitCallback implements OnAIHelpInitializedAsyncCallback {
    public void onAIHelpInitCompletion(boolean success, String message) {
        AIHelpHelper.setReady(success, message);
    }
}
