package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible frame: when more than a quarter of the window is covered, the
 * soft keyboard is taken to be shown, with the covered height in px.
 */
public class KeyboardObserver {

    public interface KeyboardListener {
        void onKeyboardHide(int height);

        void onKeyboardShow(int height);
    }

    public static void register(Activity activity, KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int shownHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getHeight() - visible.bottom;
                if (covered > root.getHeight() / 4) {
                    if (covered != shownHeight) {
                        shownHeight = covered;
                        listener.onKeyboardShow(covered);
                    }
                } else if (shownHeight > 0) {
                    int height = shownHeight;
                    shownHeight = 0;
                    listener.onKeyboardHide(height);
                }
            }
        });
    }
}
