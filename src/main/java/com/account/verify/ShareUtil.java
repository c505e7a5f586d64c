/*
 * Shares local image and video files with other apps through the system chooser. FileProvider
 * turns each file into a content URI, images under the package's ".qgFileProvider" authority and
 * videos under ".provider". Each share intent grants the receiving app read access to that URI.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 分享图片和视频
 */
public final class ShareUtil {
    public static final ShareUtil INSTANCE = new ShareUtil();

    private ShareUtil() {}

    /**
     * 接受图片文件
     */
    public static void shareImageFile(Context context, File file) {
        // A null or missing image file is only logged, and nothing is shared.
        if (file != null && file.exists()) {
            Uri uri =
                    FileProvider.getUriForFile(
                            context, context.getPackageName() + ".qgFileProvider", file);
            INSTANCE.startShareIntent(context, uri);
        } else {
            Log.d("GSImageShareUtil", "image file is null or not exists");
        }
    }

    /**
     * 接受图片路径
     */
    public static void shareImagePath(Context context, String imageFilePath) {
        // The path is wrapped in a File, so a path that does not exist ends in the same log-only
        // branch.
        shareImageFile(context, new File(imageFilePath));
    }

    private void startShareIntent(Context context, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the chosen app could not open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, ""));
    }

    public static void shareVideo(Activity activity, String mediaPath) {
        try {
            File mediaFile = new File(mediaPath);
            if (!mediaFile.exists()) {
                Log.d("GSImageShareUtil", "video file not found");
                return;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri videoUri =
                    FileProvider.getUriForFile(
                            activity, activity.getPackageName() + ".provider", mediaFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            activity.startActivity(Intent.createChooser(shareIntent, "Share video via"));
        } catch (Exception e) {
            Log.e("ShareError", "Sharing video error: " + e.getMessage());
            Toast.makeText(activity, "Error sharing video: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
