// Stand-in for AIHelp's OnAIHelpInitializedAsyncCallback: told whether init succeeded, and why not.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedAsyncCallback {
    void onAIHelpInitCompletion(boolean isSuccess, String message);
}
