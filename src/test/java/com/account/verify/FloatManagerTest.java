package com.account.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torrora.android.sdk.GameRun;
import com.torrora.android.sdk.GuestLogin;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The float ball (job D9) as a game sees it: logged in as a guest against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FloatManagerTest extends GameRun {
    private View decor;

    @Before
    public void loginAsGuest() {
        decor = gameActivity.getWindow().getDecorView();
        SDKImpl.getInstance().getConfig().userCenterMenu = true;
        SDKImpl.getInstance().getConfig().isDirectMenu = true;
        init();
        GuestLogin.login();
    }

    @After
    public void menuOff() {
        SDKImpl.getInstance().getConfig().userCenterMenu = false;
        SDKImpl.getInstance().getConfig().isDirectMenu = false;
    }

    @Test
    public void ballDraggedRightSnapsThereOpensTheRightMenuFoldsAndLeavesAtLogout() {
        ImageView ball = decor.findViewById(R.id.iv_icon);
        assertNotNull("ball shown after login", ball);
        assertEquals(View.VISIBLE, decor.findViewById(R.id.iv_bind_red_tips).getVisibility());
        int screenWidth = decor.getWidth();
        drag(ball, screenWidth * 0.7f);
        assertEquals(screenWidth - ball.getWidth(), locationX(ball));

        List<Short> items = new ArrayList<>();
        FloatManager.instance.setMenuListener((row, item) -> items.add(item));
        ball.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View account = decor.findViewById(R.id.ll_menu1);
        assertNotNull("menu open", account);
        assertTrue("ball at the right end of the menu", locationX(decor.findViewById(R.id.icon)) > locationX(decor.findViewById(R.id.ll_menu4)));
        decor.findViewById(R.id.ll_menu3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("menu closed", decor.findViewById(R.id.ll_menu1));
        assertEquals(List.of((short) 3), items);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ImageView half = decor.findViewById(R.id.iv_icon);
        assertEquals(R.drawable.qg_float_main_icon_half_rs, shadowOf(half.getDrawable()).getCreatedFromResId());
        decor.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, locationX(half) + 5, centreY(half)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("touch opens the whole ball", R.drawable.qg_float_main_icon,
                shadowOf(((ImageView) decor.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        QuickGameManager.getInstance().logout(gameActivity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("ball gone after logout", decor.findViewById(R.id.iv_icon));
    }

    @Test
    public void guestLogoutWarningLogsOutOnlyWhenConfirmed() {
        new LogoutDialog(gameActivity, true, new ForceBindCallback()).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_right_btn).performClick();
        assertTrue(GsDataManager.INSTANCE.isLoggedIn());
        new LogoutDialog(gameActivity, true, new ForceBindCallback()).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout", heard.get(heard.size() - 1));
        assertNull(decor.findViewById(R.id.iv_icon));
    }

    /** A finger on the view's centre, moved to x on the screen, then lifted. */
    private void drag(View view, float toX) {
        float x = locationX(view) + view.getWidth() / 2f;
        float y = centreY(view);
        decor.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        decor.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, (x + toX) / 2, y));
        decor.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, y));
        decor.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, y));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static int locationX(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    private static float centreY(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight() / 2f;
    }
}
