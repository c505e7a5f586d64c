/*
 * Builds Android share intents that pass a local image, a local video or a list of images to a
 * specific video app. Each file path becomes a content URI from this app's own FileProvider. The
 * three targeted methods catch their own failures and report them in a short toast. shareMedia
 * targets no app and lets exceptions reach the caller. The singleton holds no state, so each call
 * stands alone.
 */
package com.account.verify;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TikTokShare {

    /**
     * Stateless singleton; the private constructor makes every caller go through this instance.
     */
    public static final TikTokShare instance = new TikTokShare();
    private TikTokShare() {
    }

    public final void shareImageToTikTok(Activity activity,String imagePath) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Grants the receiving app read access to the content URI for this intent only, so the
            // provider does not have to be exported.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.zhiliaoapp.musically");
            if (!isInstalled(activity, "com.zhiliaoapp.musically")) {
                shareIntent.setPackage("com.ss.android.ugc.trill");
            }
            // The authority is the app's package name plus ".qgFileProvider" and must match a
            // provider declared for this app. A path outside that provider's configured roots
            // makes getUriForFile throw, which ends in the generic catch below.
            Uri imageUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".qgFileProvider", new File(imagePath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(activity, "TikTok not installed", Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            // Covers bad paths and provider errors; a null getMessage() shows up as the text
            // "null".
            Toast.makeText(activity, "Error sharing to TikTok:" + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void shareVideoToTikTok(Activity activity,String videoPath) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.zhiliaoapp.musically");
            if (!isInstalled(activity, "com.zhiliaoapp.musically")) {
                shareIntent.setPackage("com.ss.android.ugc.trill");
            }
            Uri videoUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".qgFileProvider", new File(videoPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.setType("video/*");
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(activity,  "TikTok not installed", Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            Toast.makeText(activity, "Error sharing to TikTok:" + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void shareMultipleToTikTok(Activity activity,List<String> imagePaths) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.zhiliaoapp.musically");
            if (!isInstalled(activity, "com.zhiliaoapp.musically")) {
                shareIntent.setPackage("com.ss.android.ugc.trill");
            }
            ArrayList<Uri> imageUris = new ArrayList<>();
            // A null list throws here and ends in the toast. An empty list still sends an intent
            // with no streams. If any one path fails, nothing is shared.
            for (String imagePath : imagePaths) {
                Uri imageUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".qgFileProvider", new File(imagePath));
                imageUris.add(imageUri);
            }
            // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uri, hence
            // putParcelableArrayListExtra rather than putExtra.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            shareIntent.setType("image/*");
            activity.startActivity(shareIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(activity,  "TikTok not installed", Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            Toast.makeText(activity, "Error sharing to TikTok:" + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** TikTok is one of two apps by region; the share targets the one installed. */
    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Generic share without a target package; errors are not caught here.
    public final void shareMedia(Activity activity,String mediaPath) {
        File mediaFile = new File(mediaPath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Uses the same provider authority as the methods above, so the same path rules apply.
        Uri uri = FileProvider.getUriForFile(activity,activity.getPackageName()+".qgFileProvider", mediaFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        activity.startActivity(shareIntent);
    }

}
