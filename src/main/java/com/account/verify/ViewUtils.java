/*
 * View helpers for the SDK's screens: dp-to-pixel conversion, an orientation check, full-screen
 * and immersive window flags, and agreement text with clickable spans. applyFullscreen calls
 * applyImmersiveFlags last when AppConfig asks for immersive mode, because each
 * setSystemUiVisibility call replaces the previous flag set. setLinkedText reads a string resource
 * and marks link ranges. It finds up to two with 《》 brackets, or up to three with @ markers, which
 * are removed from the shown text.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrora.android.sdk.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View 工具类
 * 提供 View 相关的通用工具方法
 */
public abstract class ViewUtils {
    
    /**
     * dp 转 px
     * 
     * @param context Context
     * @param dp dp 值
     * @return px 值
     */
    public static int dpToPx(@NotNull Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28. Negative input truncates toward zero
        // instead, so -1 dp at density 1 gives 0.
        return (int) ((dp) * density + 0.5f);
    }
    
    /**
     * 判断是否为横屏
     * 
     * @param context Context
     * @return 是否为横屏
     */
    public static boolean isLandscape(@NotNull Context context) {
        return context.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    
    /**
     * 应用全屏样式
     * 
     * @param activity Activity
     */
    public static void applyFullscreen(@Nullable Activity activity) {
        // Returns silently for a null or destroyed activity, as applyImmersiveFlags does.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Replaces the whole system UI flag set; the immersive call below overwrites it again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        
        window.setAttributes(attributes);
        
        if (AppConfig.getInstance().immersiveMode) {
            applyImmersiveFlags(activity);
        }
    }
    
    /**
     * 应用沉浸式标志
     * 
     * @param activity Activity
     */
    public static void applyImmersiveFlags(@Nullable Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        
        // The layout flags let content extend under the bars, and the hide flags remove the status
        // and navigation bars. IMMERSIVE_STICKY lets a swipe show the bars briefly before they
        // hide again.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
    
    /**
     * 设置协议文本
     * 
     * @param activity Activity
     * @param textView TextView
     */
    public static void setAgreementText(@NotNull Activity activity, @NotNull TextView textView) {
        setLinkedText(activity, textView, R.string.sdk_agreement_content2);
    }
    
    /**
     * 设置超链接文本
     * 
     * @param activity Activity
     * @param textView TextView
     * @param resId 文本资源ID
     */
    public static void setLinkedText(@NotNull Activity activity, @NotNull TextView textView, int resId) {
        // Any exception is printed and the TextView is left unchanged, since setText is reached
        // only at the end.
        try {
            String text = activity.getString(resId);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            
            // Spans cover the first two 《…》 pairs, brackets included. For example, in "读《A》和《B》"
            // the brackets sit at 1, 3, 5 and 7, so the spans are [1, 4) and [5, 8).
            if (text.contains("《")) {
                int startTag = text.indexOf("《");
                int endTag = text.indexOf("》");
                int startTag2 = text.indexOf("《", startTag + 1);
                int endTag2 = text.indexOf("》", endTag + 1);
                
                if (startTag != -1) {
                    spannableString.setSpan(
                        new AgreementSpan(activity, 1, R.color.qg_agreement_service_and_policy_color_login),
                        startTag, endTag + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                    
                    // startTag2 is -1 when only one pair exists, so the second span is skipped.
                    if (startTag2 > 0) {
                        spannableString.setSpan(
                            new AgreementSpan(activity, 2, R.color.qg_agreement_service_and_policy_color_login),
                            startTag2, endTag2 + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                    }
                }
            } else {
                // 链接以 @ 包围；去掉 @ 后，下标按其前面已删除的 @ 个数前移
                int startTag = text.indexOf("@");
                int endTag = text.indexOf("@", startTag + 1);
                int startTag2 = text.indexOf("@", endTag + 1);
                int endTag2 = text.indexOf("@", startTag2 + 1);
                int startTag3 = text.indexOf("@", endTag2 + 1);
                int endTag3 = text.indexOf("@", startTag3 + 1);
                
                text = text.replace("@", "");
                // The earlier builder is discarded so the spans apply to the text without markers.
                spannableString = new SpannableStringBuilder(text);
                
                if (startTag != -1) {
                    // For example, "a@bc@d@ef@" has @ at 1, 4, 6 and 9 and is stripped to
                    // "abcdef". The first span is [1, 4-1) = "bc"; the second is [6-2, min(9-3,
                    // 6)) = [4, 6) = "ef".
                    spannableString.setSpan(
                        new AgreementSpan(activity, 1, R.color.qg_agreement_service_and_policy_color_login),
                        startTag, endTag - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                    
                    if (startTag2 > 0) {
                        spannableString.setSpan(
                            new AgreementSpan(activity, 2, R.color.qg_agreement_service_and_policy_color_login),
                            startTag2 - 2, Math.min(endTag2 - 3, text.length()),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                    }
                }
                
                // The third link's start and end shift back by 4 and 5, and both markers must be
                // found for it to be set.
                if (startTag3 > 0 && endTag3 > 0) {
                    spannableString.setSpan(
                        new AgreementSpan(activity, 3, R.color.qg_agreement_service_and_policy_color_login),
                        startTag3 - 4, Math.min(endTag3 - 5, text.length()),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                }
            }
            
            // LinkMovementMethod lets clickable spans in the text respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps a tapped link from getting a coloured background.
            textView.setHighlightColor(ContextCompat.getColor(activity, android.R.color.transparent));
            textView.setText(spannableString);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
