/*
 * Opens the device's email composer through an ACTION_SENDTO intent, prefilled with the
 * recipients, an optional CC, a subject and a body. sendEmailToOne wraps a single address into the
 * recipient array.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 邮件发送工具
 */
public final class EmailSender {
    
    /**
     * A single shared instance; the private constructor keeps other instances from being made.
     */
    public static final EmailSender INSTANCE = new EmailSender();
    
    /**
     * 发送邮件
     * 
     * @param activity 调用发送邮件的 Activity
     * @param email 收件人邮箱地址列表
     * @param cc 抄送邮箱地址列表（可为 null）
     * @param title 邮件标题
     * @param content 邮件内容
     */
    public final void sendEmail(
        @NotNull Activity activity,
        @NotNull String[] email,
        @Nullable String[] cc,
        @NotNull String title,
        @NotNull String content
    ) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // A bare mailto: URI limits matching to apps that handle email. Recipients travel in
            // extras rather than in the URI.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            
            // CC, subject and body are added only when non-empty. TextUtils.isEmpty treats null
            // and "" alike.
            if (cc != null && cc.length != 0) {
                intent.putExtra(Intent.EXTRA_CC, cc);
            }
            
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(Intent.EXTRA_TEXT, content);
            }
            
            activity.startActivity(intent);
        } catch (Exception e) {
            // If no app can take the intent, or startActivity fails in any other way, the
            // exception's message is shown as a toast instead of the call throwing.
            ToastHelper.INSTANCE.showToast(activity, e.getMessage());
        }
    }
    
    /**
     * 发送邮件给单个收件人
     * 
     * @param activity 调用发送邮件的 Activity
     * @param sendTo 收件人邮箱地址
     * @param title 邮件标题
     * @param content 邮件内容
     */
    public final void sendEmailToOne(
        @NotNull Activity activity,
        @NotNull String sendTo,
        @NotNull String title,
        @NotNull String content
    ) {
        sendEmail(activity, new String[]{sendTo}, null, title, content);
    }
    
    private EmailSender() {
        // 私有构造函数
    }
}
