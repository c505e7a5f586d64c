/*
 * Wraps a click listener and forwards a click only when at least 1500 ms have passed since the
 * last forwarded one; since lastClickTime starts at 0, the first click always passes.
 */
package com.account.verify;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private long lastClickTime = 0;

    public DebouncedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= 1500) {
            listener.onClick(v);
            lastClickTime = System.currentTimeMillis();
        }
    }
}
