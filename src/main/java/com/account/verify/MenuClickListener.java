/*
 * Callback reporting the clicked menu item view and its position as a short.
 */
package com.account.verify;

import android.view.View;

public interface MenuClickListener {
    public void onMenuItemClick(View view, short position);
}
