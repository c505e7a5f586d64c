/*
 * Asks for the notification permission through a short-lived activity. Callers go through
 * Companion.checkNotificationPermission, which starts the activity only on API 33 and above and
 * only when the Firebase messaging service class loads. The activity then requests
 * POST_NOTIFICATIONS, or finishes at once if the permission is already granted. It also finishes
 * after any permission result. On destruction it always records the had_show flag, so the flag is
 * set whether the user granted, denied or was never asked.
 */
package com.torrora.android.sdk.firebase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;
import com.account.verify.AgreementPrefs;

public final class NotificationRequestActivity extends BaseActivity {
   private static final String TAG = "GSNotifyRequestAct";
   private static final int REQUEST_CODE = 2403;
   public static final NotificationRequestActivity.Companion Companion = new NotificationRequestActivity.Companion();

   public static final void checkNotificationPermission(Activity activity) {
      Companion.checkNotificationPermission(activity);
   }

   private final void requestNotification() {
      int checkPermission = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS");
      Log.d(TAG, "checkPermission " + checkPermission);
      // Anything but PERMISSION_GRANTED brings up the system prompt.
      if (checkPermission != PackageManager.PERMISSION_GRANTED) {
         Log.d(TAG, "requestPermissions");
         ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, REQUEST_CODE);
      } else {
         this.finish();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.qg_activity_main);
      // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older devices the
      // activity simply closes without prompting.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         this.requestNotification();
      } else {
         this.finish();
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      AgreementPrefs.putPref(this, "qg_notification", "had_show", Boolean.TRUE);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      this.finish();
   }

   public static final class Companion {
      private Companion() {
      }

      public final void checkNotificationPermission(Activity activity) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
               // Only ask when Firebase Messaging is present
               Class.forName("com.google.firebase.messaging.FirebaseMessagingService");
               activity.startActivity(new Intent(activity, NotificationRequestActivity.class));
            } catch (Exception e) {
               Log.d(NotificationRequestActivity.TAG, "" + e.getMessage());
            }
         }

      }
   }
}
