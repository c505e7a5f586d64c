package helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import util.ResourceUtils;

/**
 * Shows a chat message as a notification that brings the app back when tapped.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "qk_customer_service";

    /**
     * @param icon a drawable name of the app; the app icon when there is none
     * @param channelName the channel's display name; the app's label when empty
     */
    public static void showNotification(Context context, String pkg, String title, String body, String icon, String channelName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = TextUtils.isEmpty(channelName) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : channelName;
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH));
        }
        int smallIcon = TextUtils.isEmpty(icon) ? 0 : ResourceUtils.getDrawable(context, icon);
        if (smallIcon == 0) {
            smallIcon = context.getApplicationInfo().icon;
        }
        if (smallIcon == 0) {
            smallIcon = android.R.drawable.sym_action_chat;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(CHANNEL_ID, 1, builder.build());
    }
}
