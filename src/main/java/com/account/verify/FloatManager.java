/*
 * Manages a floating ball drawn with EasyFloat in three forms, each under its own tag: the full
 * ball ("1"), a half-hidden ball at the screen edge ("2") and an expanded menu ("3"). All state is
 * static and shared: the last position (posX, posY), the current PanelState, a weak reference to
 * the host Activity, and a main-looper Handler. The full ball's create and show callbacks set
 * WHOLE_SHOWING and schedule MSG_WHOLE for 3000 ms later; the handler then swaps the full ball for
 * the half ball. Touching the half ball brings the full ball back. Clicking the full ball opens
 * the menu or forwards to clickListener, and each menu row returns to the full ball and reports
 * its number. posY stays 0 until initPosY or reset sets it.
 */
package com.account.verify;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qg.easyfloat.EasyFloat;
import com.qg.easyfloat.enums.SidePattern;
import com.qg.easyfloat.interfaces.FloatCallbacks;
import com.qg.easyfloat.utils.DisplayUtils;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.UserData;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function2;

/**
 * 悬浮球管理器
 */
@SuppressLint("StaticFieldLeak")
public final class FloatManager {

    /**
     * Private so that the static `instance` field is the only object; every method works on the
     * static fields anyway.
     */
    private FloatManager() {
    }

    /**
     * 初始化悬浮球纵向位置
     */
    public void initPosY(Activity activity) {
        // The default vertical position is a third of the screen height, for example 2400 px gives
        // posY 800. A positive FloatOffsetY metadata value in dp replaces it, while 0 or a
        // negative value keeps the default.
        final int screenHeight = DisplayUtils.INSTANCE.getScreenHeight(activity);
        posY = screenHeight / 3;
        int offset = MetaDataReader.getInt(activity, "FloatOffsetY", 0);
        if (offset > 0) {
            posY = ViewUtils.dpToPx(activity, offset);
        }
    }

    /**
     * 关闭悬浮球并重置位置
     */
    public void reset() {
        // Moves the ball back to the left edge (x 0) at a third of the current SDK activity's
        // screen height, so the next showWhole starts from there.
        log("reset");
        close();
        posX = 0;
        final int screenHeight = DisplayUtils.INSTANCE.getScreenHeight(SDKImpl.getInstance().getActivity());
        posY = screenHeight / 3;
    }

    /**
     * 关闭悬浮球
     */
    public void close() {
        log("close");
        // The pending collapse is removed first; otherwise the handler could rebuild a half ball
        // right after the floats are closed.
        handler.removeMessages(MSG_WHOLE);
        // 确保在主线线程执行
        new Handler(Looper.getMainLooper()).post(FloatManager::dismissAllFloats);
        // The state is set at once, although the dismissal itself runs later on the main thread,
        // so a showWhole in between is not blocked by the early-return check.
        showState = PanelState.NO_SHOWING;
    }


    /**
     * 前台恢复
     */
    public void resume(Activity activity) {
        log("resume " + showState);
        // Only a visible full ball is affected: its 3 s collapse timer restarts so it shrinks
        // again after returning to the foreground. Half and menu states are left as they are.
        switch (showState) {
            case WHOLE_SHOWING: {
                handler.removeMessages(MSG_WHOLE);
                handler.sendEmptyMessageDelayed(MSG_WHOLE, SHOW_WHOLE_DELAY);
                break;
            }
        }
    }

    /**
     * 后台暂停
     */
    public void pause(Activity activity) {
        log("pause " + showState);
        // Cancelling the timer means no half ball is created while in the background. An open menu
        // is folded back into the full ball.
        handler.removeMessages(MSG_WHOLE);
        switch (showState) {
            case MENU_SHOWING: {
                hideAndShowWhole(activity,TAG3);
                break;
            }
        }
    }


    /**
     * 显示完整效果：球+3s+半隐藏
     */
    public void showWhole(final Activity activity) {
        log("create whole " + posX + " " + posY);
        // 切换页面，清理球
        String lastActivity = null;
        if (activityRef != null) {
            Activity ref = activityRef.get();
            if (ref != null) {
                lastActivity = ref.getLocalClassName();
            }
        }
        // Skips when there is no user data, or when the same Activity class as last time already
        // shows a float. The check compares class names, so a new instance of the same class also
        // counts as already showing unless the state is NO_SHOWING.
        if (GsDataManager.INSTANCE.getUserData() == null
                || (activity.getLocalClassName().equals(lastActivity) && showState != PanelState.NO_SHOWING)) {
            log("create whole " + "return");
            return;
        }
        final Ref.BooleanRef isRight = new Ref.BooleanRef();
        // A fixed 500 px threshold picks the side, for example posX 900 means right and 300 means
        // left. The flag is passed to the view binder to choose margins.
        if (posX > 500) {
            isRight.element = true;
        }
        {
            // 清理其他浮窗
            final EasyFloat.Companion companion = EasyFloat.Companion;
            // Clears all three tags so that only one form of the ball exists at a time.
            companion.dismiss(TAG1, true);
            companion.dismiss(TAG2, true);
            companion.dismiss(TAG3, true);
        }
        // Held weakly so the delayed handler can rebuild the half ball on this Activity without
        // keeping it alive.
        activityRef = new WeakReference<>(activity);
        // WholeCallbacks sets WHOLE_SHOWING and starts the collapse timer once the float is
        // created or shown; drag end stores the new position.
        EasyFloat.Companion.with(activity)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setImmersionStatusBar(true)
                .setGravity(Gravity.START, posX, posY)
                .setLayout(R.layout.qg_layout_floating_view, view -> bindWholeView(activity, isRight, view))
                .setTag(TAG1)
                .registerCallback(WholeCallbacks.INSTANCE)
                .show();
    }

    /**
     * Removes the given float and resets the state to NO_SHOWING before calling showWhole; without
     * the reset, showWhole would return early on the same Activity.
     */
    private void hideAndShowWhole(Activity activity,String tag) {
        EasyFloat.Companion.hide(tag);
        EasyFloat.Companion.dismiss(tag, true);
        showState = PanelState.NO_SHOWING;
        showWhole(activity);
    }

    /**
     * Builds the non-draggable half ball. On the right side x is screenWidth minus half of 55 dp,
     * for example 1080 - 165/2 = 1080 - 82 = 998 at 3 px per dp, so half the icon is off screen.
     * On the left side it uses posX.
     */
    private void createHalf(Activity activity) {
        log("create half " + posX + " " + posY);
        log("create half " + activity.getLocalClassName());
        final Ref.BooleanRef isRight = new Ref.BooleanRef();
        if (posX > 500) {
            isRight.element = true;
        }
        final int screenWidth = DisplayUtils.INSTANCE.getScreenWidth(activity);
        // Dragging is off, so HalfTouchListener's ACTION_DOWN is the only way back to the full
        // ball.
        EasyFloat.Companion.with(activity)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setImmersionStatusBar(true)
                .setGravity(Gravity.START, isRight.element ? screenWidth - ViewUtils.dpToPx(activity, 55.0f) / 2 : posX, posY)
                .setLayout(R.layout.qg_layout_hide_float, view -> bindFloatIcon(isRight, view))
                .setDragEnable(false)
                .setTag(TAG2)
                .registerCallback(new HalfCallbacks(activity))
                .show();
    }

    /**
     * The menu layout depends on the side. On the right, x is screenWidth minus 315 dp, for
     * example 1080 - 945 = 135 at 3 px per dp.
     */
    private void showMenu(Activity activity) {
        log("create menu " + posX + " " + posY);
        final boolean isRight = posX > 500;
        int menuPosX = posX;
        int menuPosY = posY;

        final int screenWidth = DisplayUtils.INSTANCE.getScreenWidth(activity);
        if (isRight) {
            menuPosX = screenWidth - ViewUtils.dpToPx(activity, menuMarginDp);
        }
        // The menu is raised by menuOffsetDp only when posY is larger than that offset, so its y
        // never goes negative.
        if (menuPosY > ViewUtils.dpToPx(activity, menuOffsetDp)) {
            menuPosY = menuPosY - ViewUtils.dpToPx(activity, menuOffsetDp);
        }
        EasyFloat.Companion.with(activity)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setImmersionStatusBar(true)
                .setGravity(Gravity.START, menuPosX, menuPosY)
                .setLayout(isRight ? R.layout.qg_layout_menu_float_right : R.layout.qg_layout_menu_float_left, view -> bindMenuView(activity, view))
                .setDragEnable(false)
                .setTag(TAG3)
                .registerCallback(MenuCallbacks.INSTANCE)
                .show();
    }

    /**
     * Milliseconds the full ball stays visible before it collapses to the half ball.
     */
    private static final int SHOW_WHOLE_DELAY = 3000;

    private static final int MSG_WHOLE = 1;
    /**
     * Tags that EasyFloat uses to find each float: 1 is the full ball, 2 the half ball, 3 the
     * menu.
     */
    private static final String TAG1 = "1";
    private static final String TAG2 = "2";
    private static final String TAG3 = "3";

    /**
     * Menu width in dp, subtracted from the screen width to place the right-side menu.
     */
    private static final float menuMarginDp = 315;
    private static float menuOffsetDp;

    /**
     * The single shared manager; the static listeners and the handler call back into it.
     */
    public static final FloatManager instance = new FloatManager();

    // 延时后将完整悬浮球收起为半隐藏
    @SuppressLint("HandlerLeak")
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        // On MSG_WHOLE it drops any duplicate queued messages and builds the half ball if the
        // Activity is still alive. It then always dismisses the full ball, even when the Activity
        // is gone.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHOLE: {
                    removeMessages(MSG_WHOLE);
                    WeakReference<Activity> ref = getActivityRef();
                    if (ref != null) {
                        Activity activity = ref.get();
                        if (activity != null) {
                            createHalfFor(instance,activity);
                        }
                    }
                    EasyFloat.Companion.dismiss(TAG1, true);
                    break;
                }
            }
        }
    };

    /******************************************************************************
     *
     * InternalData
     *
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Left edge by default; updated by the full ball's drag end and by setPosX.
     */
    private static int posX = 0;
    private static int posY;
    /**
     * Written by the create and show listeners, and reset by close and hideAndShowWhole;
     * showWhole, resume and pause read it.
     */
    private static PanelState showState = PanelState.NO_SHOWING;

    /**
     * Receives the menu row number 1 to 4 after the menu folds back.
     */
    private static MenuClickListener menuListener;

    /**
     * Used when the full ball is clicked and AppConfig does not open the menu directly.
     */
    private static View.OnClickListener clickListener;

    /**
     * Wires the icon click and shows the red tip only for guest users. The tip's start margin is 6
     * dp on the right side and 34 dp on the left.
     */
    private static void bindWholeView(Activity activity, Ref.BooleanRef isRight, View it) {
        ImageView icon = it.findViewById(R.id.iv_icon);
        if (icon != null) {
            icon.setOnClickListener(v -> onWholeClicked(activity, v));
        }

        ImageView bindRedTips = it.findViewById(R.id.iv_bind_red_tips);
        if (bindRedTips != null) {
            final UserData userData = GsDataManager.INSTANCE.getUserData();
            if (userData != null && userData.isGuest()) {
                bindRedTips.setVisibility(View.VISIBLE);
                final ViewGroup.LayoutParams layoutParams = bindRedTips.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) layoutParams;
                    layoutParams2.setMarginStart(ViewUtils.dpToPx(SDKImpl.getInstance().getContext(), isRight.element ? 6 : 34));
                    bindRedTips.setLayoutParams(layoutParams);
                }
            } else {
                bindRedTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click listener is empty because HalfTouchListener acts on ACTION_DOWN. The half icon
     * image and the red tip margin (7 dp right, 8 dp left) follow the side.
     */
    private static void bindFloatIcon(Ref.BooleanRef isRight,View view) {
        ImageView icon = view.findViewById(R.id.iv_icon);
        if (icon != null) {
            icon.setOnClickListener(FloatManager::ignoreClick);
            icon.setImageResource(isRight.element ? R.drawable.qg_float_main_icon_half_rs: R.drawable.qg_float_main_icon_half_ls);
        }

        ImageView bindRedTips = view.findViewById(R.id.iv_bind_red_tips);
        if (bindRedTips != null) {
            final UserData userData = GsDataManager.INSTANCE.getUserData();
            if (userData != null && userData.isGuest()) {
                bindRedTips.setVisibility(View.VISIBLE);
                final ViewGroup.LayoutParams layoutParams = bindRedTips.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) layoutParams;
                    layoutParams2.setMarginStart(ViewUtils.dpToPx(SDKImpl.getInstance().getContext(), isRight.element ? 7 : 8));
                    bindRedTips.setLayoutParams(layoutParams);
                }
            } else {
                bindRedTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The menu icon folds the menu back into the full ball; rows ll_menu1 to ll_menu4 report
     * numbers 1 to 4. Views missing from the chosen layout are skipped.
     */
    private static void bindMenuView(Activity activity, View it) {
        ImageView icon = it.findViewById(R.id.icon);
        if (icon != null) {
            icon.setOnClickListener(v -> onIconClicked(activity, v));
        }

        LinearLayout menu1 = it.findViewById(R.id.ll_menu1);
        if (menu1 != null) {
            menu1.setOnClickListener(v -> onMenuItem1Click(activity, menu1, v));
        }

        LinearLayout menu2 = it.findViewById(R.id.ll_menu2);
        if (menu2 != null) {
            menu2.setOnClickListener(v -> onMenuItem2Click(activity, menu2, v));
        }

        LinearLayout menu3 = it.findViewById(R.id.ll_menu3);
        if (menu3 != null) {
            menu3.setOnClickListener(v -> onMenuItem3Click(activity, menu3, v));
        }

        LinearLayout menu4 = it.findViewById(R.id.ll_menu4);
        if (menu4 != null) {
            menu4.setOnClickListener(v -> onMenuItem4Click(activity, menu4, v));
        }
    }

    /**
     * Hides and then dismisses all three tags.
     */
    private static void dismissAllFloats() {
        EasyFloat.Companion.hide(TAG1);
        EasyFloat.Companion.dismiss(TAG1, true);
        EasyFloat.Companion.dismiss(TAG2, true);
        EasyFloat.Companion.dismiss(TAG3, true);
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    private void log(String msg) {
        Log.d("FloatManager", msg);
    }


    /**
     * Kotlin function-type adapter for registerCallback. It keeps the Activity so the touch
     * listener can rebuild the full ball on it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static final class HalfCallbacks extends Lambda implements Function1 {
        HalfCallbacks(Activity activity) {
            super(1);
            this.activity = activity;
        }

        public void configure(FloatCallbacks.Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "$this$registerCallback");
            //创建回调结果的监听
            builder.createResult(HalfCreateListener.INSTANCE);
            //悬浮框显示后的监听
            builder.show(HalfShowListener.INSTANCE);
            //悬浮框触摸事件监听
            builder.touchEvent(new HalfTouchListener(activity));
        }

        @Override
        public Object invoke(Object obj) {
            this.configure((FloatCallbacks.Builder) obj);
            return Unit.INSTANCE;
        }

        private final Activity activity;
    }

    /**
     * Moves the state to HALF_SHOWING only when creation succeeds; on failure the state stays
     * unchanged.
     */
    private static final class HalfCreateListener extends Lambda implements Function3 {
        public static final HalfCreateListener INSTANCE = new HalfCreateListener();

        HalfCreateListener() {
            super(3);
        }

        public final void onCreateResult(boolean b, String str, View view) {
            instance.log("half create result: " + b);
            if (b) {
                showState = PanelState.HALF_SHOWING;
            }
        }

        @Override
        public Object invoke(Object obj1, Object obj2, Object obj3) {
            this.onCreateResult((Boolean) obj1, (String) obj2, (View) obj3);
            return Unit.INSTANCE;
        }
    }

    /**
     * Also sets HALF_SHOWING when the half float becomes visible.
     */
    private static final class HalfShowListener extends Lambda implements Function1 {
        public static final HalfShowListener INSTANCE = new HalfShowListener();

        HalfShowListener() {
            super(1);
        }

        public final void onShow(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            instance.log("half show");
            showState = PanelState.HALF_SHOWING;
        }

        @Override
        public Object invoke(Object view) {
            this.onShow((View) view);
            return Unit.INSTANCE;
        }
    }

    /**
     * Any press on the half ball replaces it with the full ball; moves and releases are ignored.
     */
    private static final class HalfTouchListener extends Lambda implements Function2 {
        HalfTouchListener(Activity activity) {
            super(2);
            this.activity = activity;
        }

        public void onTouch(View view, MotionEvent motionEvent) {
            Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
            Intrinsics.checkNotNullParameter(motionEvent, "event");
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                instance.hideAndShowWhole(activity,TAG2);
            }
        }

        private final Activity activity;

        @Override
        public Object invoke(Object obj, Object obj1) {
            this.onTouch((View) obj, (MotionEvent) obj1);
            return Unit.INSTANCE;
        }
    }

    /**
     * Registers the menu listeners; the menu has no drag-end listener because dragging is
     * disabled.
     */
    private static final class MenuCallbacks extends Lambda implements Function1 {
        MenuCallbacks() {
            super(1);
        }

        public void configure(FloatCallbacks.Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "$this$registerCallback");
            //创建悬浮框结果回调的监听
            builder.createResult(MenuCreateListener.INSTANCE);
            //悬浮框显示后的监听
            builder.show(MenuShowListener.INSTANCE);
            //悬浮框触摸事件监听
            builder.touchEvent(MenuTouchListener.INSTANCE);
        }

        public static final MenuCallbacks INSTANCE = new MenuCallbacks();

        @Override
        public Object invoke(Object obj) {
            this.configure((FloatCallbacks.Builder) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Moves the state to MENU_SHOWING only when the menu was created.
     */
    private static final class MenuCreateListener extends Lambda implements Function3 {
        public static final MenuCreateListener INSTANCE = new MenuCreateListener();

        MenuCreateListener() {
            super(3);
        }

        public final void onCreateResult(boolean b, String str, View view) {
            instance.log("menu create result: " + b);
            if (b) {
                showState = PanelState.MENU_SHOWING;
            }
        }

        @Override
        public Object invoke(Object obj1, Object obj2, Object obj3) {
            this.onCreateResult((Boolean) obj1, (String) obj2, (View) obj3);
            return Unit.INSTANCE;
        }
    }

    /**
     * Sets MENU_SHOWING when the menu becomes visible, which pause checks to fold it back.
     */
    private static final class MenuShowListener extends Lambda implements Function1 {
        public static final MenuShowListener INSTANCE = new MenuShowListener();

        MenuShowListener() {
            super(1);
        }

        public final void onShow(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            instance.log("menu show");
            showState = PanelState.MENU_SHOWING;
        }

        @Override
        public Object invoke(Object obj) {
            this.onShow((View) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Touches on the menu float change nothing; the row click listeners handle them.
     */
    private static final class MenuTouchListener extends Lambda implements Function2 {
        public static final MenuTouchListener INSTANCE = new MenuTouchListener();

        MenuTouchListener() {
            super(2);
        }

        public final void onTouch(View view, MotionEvent motionEvent) {
            Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
            Intrinsics.checkNotNullParameter(motionEvent, "<anonymous parameter 1>");
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            this.onTouch((View) obj, (MotionEvent) obj2);
            return Unit.INSTANCE;
        }
    }

    /**
     * Same pattern as the other callback adapters, plus a drag-end listener that stores where the
     * ball came to rest.
     */
    private static final class WholeCallbacks extends Lambda implements Function1 {
        public static final WholeCallbacks INSTANCE = new WholeCallbacks();

        WholeCallbacks() {
            super(1);
        }

        public void configure(FloatCallbacks.Builder builder) {
            Intrinsics.checkNotNullParameter(builder, "$this$registerCallback");
            //创建回调结果的监听
            builder.createResult(WholeCreateListener.INSTANCE);
            //悬浮框显示后的监听
            builder.show(WholeShowListener.INSTANCE);
            //悬浮框触摸事件监听
            builder.touchEvent(WholeTouchListener.INSTANCE);
            //当悬浮框拖拽结束时，返回该悬浮框停靠的位置坐标
            builder.dragEnd(WholeDragEndListener.INSTANCE);
        }

        @Override
        public Object invoke(Object obj) {
            configure((FloatCallbacks.Builder) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * After a successful create the state becomes WHOLE_SHOWING and the collapse is scheduled. The
     * show listener removes and re-sends the message, so only one remains pending.
     */
    private static final class WholeCreateListener extends Lambda implements Function3 {
        public static final WholeCreateListener INSTANCE = new WholeCreateListener();

        WholeCreateListener() {
            super(3);
        }

        public final void onCreateResult(boolean b, String str, View view) {
            instance.log("whole create result: " + b);
            if (b) {
                showState = PanelState.WHOLE_SHOWING;
                handler.sendEmptyMessageDelayed(FloatManager.MSG_WHOLE, FloatManager.SHOW_WHOLE_DELAY);
            }
        }

        @Override
        public Object invoke(Object obj1, Object obj2, Object obj3) {
            this.onCreateResult((Boolean) obj1, (String) obj2, (View) obj3);
            return Unit.INSTANCE;
        }
    }

    /**
     * Stores the ball's on-screen x and y so the half ball, the menu and the next full ball open
     * there. It also restarts the 3 s collapse that the press cancelled.
     */
    private static final class WholeDragEndListener extends Lambda implements Function1 {
        public static final WholeDragEndListener INSTANCE = new WholeDragEndListener();

        WholeDragEndListener() {
            super(1);
        }

        public final void onDragEnd(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            instance.log("dragEnd");
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            posX = pos[0];
            posY = pos[1];
            handler.removeMessages(MSG_WHOLE);
            handler.sendEmptyMessageDelayed(MSG_WHOLE, SHOW_WHOLE_DELAY);
        }

        @Override
        public Object invoke(Object obj) {
            onDragEnd((View) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Resets the timer each time the full ball is shown.
     */
    private static final class WholeShowListener extends Lambda implements Function1 {
        public static final WholeShowListener INSTANCE = new WholeShowListener();

        WholeShowListener() {
            super(1);
        }

        public final void onShow(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            instance.log("whole show");
            showState = PanelState.WHOLE_SHOWING;
            handler.removeMessages(MSG_WHOLE);
            handler.sendEmptyMessageDelayed(MSG_WHOLE, SHOW_WHOLE_DELAY);
        }

        @Override
        public Object invoke(Object obj) {
            onShow((View) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * A press cancels the pending collapse so the ball does not shrink while held or dragged; drag
     * end schedules it again.
     */
    private static final class WholeTouchListener extends Lambda implements Function2 {
        public static final WholeTouchListener INSTANCE = new WholeTouchListener();

        WholeTouchListener() {
            super(2);
        }

        public final void onTouch(View view, MotionEvent motionEvent) {
            Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
            Intrinsics.checkNotNullParameter(motionEvent, "event");
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                instance.log("touch ACTION_DOWN");
                handler.removeMessages(MSG_WHOLE);
            }
        }

        @Override
        public Object invoke(Object obj, Object obj2) {
            onTouch((View) obj, (MotionEvent) obj2);
            return Unit.INSTANCE;
        }
    }

    /**
     * Swallows clicks on the half icon.
     */
    private static void ignoreClick(View view) {
    }

    /**
     * Stored statically, so a later call replaces the earlier listener for every Activity.
     */
    public final void setClickListener(View.OnClickListener clickListener) {
        FloatManager.clickListener = clickListener;
    }

    /**
     * With direct menu on, the menu is built before the full ball is dismissed. The collapse
     * message was already cancelled by the press, so the menu stays until a click or pause.
     */
    private static void onWholeClicked(Activity activity, View view) {
        instance.log("onClick");
        if (AppConfig.getInstance().isDirectMenu) {
            instance.showMenu(activity);
            EasyFloat.Companion.dismiss(TAG1, true);
        } else {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

    }

    /**
     * The menu's own icon folds the menu back into the full ball.
     */
    private static void onIconClicked(Activity activity, View view) {
        instance.hideAndShowWhole(activity,FloatManager.TAG3);
    }

    /**
     * Stored statically; a later call replaces the earlier one.
     */
    public final void setMenuListener(MenuClickListener clickListener) {
        FloatManager.menuListener = clickListener;
    }

    /**
     * The menu is folded back first, then the row's layout and code 1 are reported; the same order
     * is used for rows 2 to 4.
     */
    private static void onMenuItem1Click(Activity activity, LinearLayout view, View view1) {
        instance.hideAndShowWhole(activity,FloatManager.TAG3);
        if (menuListener != null) {
            menuListener.onMenuItemClick(view, (short) 1);
        }
    }

    private static void onMenuItem2Click(Activity activity, LinearLayout view, View view1) {
        instance.hideAndShowWhole(activity,FloatManager.TAG3);
        if (menuListener != null) {
            menuListener.onMenuItemClick(view, (short) 2);
        }
    }

    private static void onMenuItem3Click(Activity activity, LinearLayout view, View view1) {
        instance.hideAndShowWhole(activity,FloatManager.TAG3);
        if (menuListener != null) {
            menuListener.onMenuItemClick(view, (short) 3);
        }
    }

    private static void onMenuItem4Click(Activity activity, LinearLayout view, View view1) {
        instance.hideAndShowWhole(activity,FloatManager.TAG3);
        if (menuListener != null) {
            menuListener.onMenuItemClick(view, (short) 4);
        }
    }

    /**
     * Only changes the stored value; the float on screen moves at its next rebuild.
     */
    public static final void setPosX(int n) {
        posX = n;
    }

    public static final void setPosY(int n) {
        posY = n;
    }

    /**
     * Overrides the tracked state without showing or dismissing any float, which affects
     * showWhole's early return and the resume and pause branches.
     */
    public static final void setShowState(PanelState panelState) {
        showState = panelState;
    }

    /**
     * May return null before the first showWhole, and the referenced Activity may already be
     * collected.
     */
    public static final WeakReference<Activity> getActivityRef() {
        return activityRef;
    }

    public static final Handler getHandler() {
        return handler;
    }

    /**
     * Static bridges to the private instance methods; the handler uses createHalfFor to build the
     * half ball.
     */
    public static final void createHalfFor(FloatManager floatManager, Activity activity) {
        floatManager.createHalf(activity);
    }
    public static final void logFor(FloatManager floatManager, String msg) {
        floatManager.log(msg);
    }
    public static final void hideAndShowWholeFor(FloatManager floatManager, Activity activity, String tag) {
        floatManager.hideAndShowWhole(activity,tag);
    }
}
