/*
 * Takes the outcome of the sign-in started by CheckThirdLoginBindActivity and reports it to the
 * game through the CheckThirdLoginListener held by QuickGameCallbacks. Each outcome first
 * dismisses the loading indicator and finishes the activity, then notifies the listener. A bound
 * message goes to onError, and a cancel goes to onCancel. A returned user id is compared with the
 * binding that GsDataManager's user data stores for that login type, which decides between
 * onSameAccount and onAnotherAccount. If no listener is registered, the outcome is dropped.
 */
package com.torrora.android.sdk.activity;

import kotlin.jvm.internal.Intrinsics;


import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.innerbean.BindInfo;
import com.torrora.android.sdk.innerbean.ThirdInfo;
import com.torrora.android.sdk.listener.CheckThirdLoginListener;
import com.account.verify.GsDataManager;
import com.account.verify.LoginListenerAdapter;
import com.account.verify.QuickGameCallbacks;

public final class CheckThirdLoginBindCallback extends LoginListenerAdapter {
   /**
    * The activity whose loading indicator and lifetime every outcome ends; set once by the
    * constructor.
    */
   final CheckThirdLoginBindActivity activity;

   @Override
   public void onError(String openType, String message) {
      Intrinsics.checkNotNullParameter(openType, "openType");
      Intrinsics.checkNotNullParameter(message, "message");
      super.onError(openType, message);
      this.activity.dismissLoading();
      this.activity.finish();
      // The listener is looked up when the outcome arrives, so a listener registered after the
      // sign-in began is still used.
      CheckThirdLoginListener listener = QuickGameCallbacks.INSTANCE.getThirdLoginListener();
      if (listener != null) {
         listener.onError(message);
      }

   }

   @Override
   public void onCancel(String openType) {
      Intrinsics.checkNotNullParameter(openType, "openType");
      super.onCancel(openType);
      this.activity.dismissLoading();
      this.activity.finish();
      CheckThirdLoginListener listener = QuickGameCallbacks.INSTANCE.getThirdLoginListener();
      if (listener != null) {
         listener.onCancel();
      }

   }

   @Override
   public void onUserInfo(String uid, String userName, String token, String extra, String openType) {
      super.onUserInfo(uid, userName, token, extra, openType);
      this.activity.dismissLoading();
      this.activity.finish();
      ThirdInfo info = null;
      // pick the stored binding that belongs to the login type code
      if (openType != null) {
         // Each case is the hash of its type string, for example "10" is '1'*31+'0' = 49*31+48 =
         // 1567, and "13" gives 1570. The equals checks then confirm the exact string.
         switch(openType.hashCode()) {
         case 54:
            if (openType.equals("6")) {
               UserData data = GsDataManager.INSTANCE.getUserData();
               if (data != null) {
                  BindInfo bindInfo = data.getBindInfo();
                  if (bindInfo != null) {
                     info = bindInfo.getBindFB();
                  }
               }
            }
            break;
         case 56:
            if (openType.equals("8")) {
               UserData data = GsDataManager.INSTANCE.getUserData();
               if (data != null) {
                  BindInfo bindInfo = data.getBindInfo();
                  if (bindInfo != null) {
                     info = bindInfo.getBindGoogle();
                  }
               }
            }
            break;
         case 1567:
            if (openType.equals("10")) {
               UserData data = GsDataManager.INSTANCE.getUserData();
               if (data != null) {
                  BindInfo bindInfo = data.getBindInfo();
                  if (bindInfo != null) {
                     info = bindInfo.getBindTwitter();
                  }
               }
            }
            break;
         case 1568:
            if (openType.equals("11")) {
               UserData data = GsDataManager.INSTANCE.getUserData();
               if (data != null) {
                  BindInfo bindInfo = data.getBindInfo();
                  if (bindInfo != null) {
                     info = bindInfo.getBindLine();
                  }
               }
            }
            break;
         case 1570:
            if (openType.equals("13")) {
               UserData data = GsDataManager.INSTANCE.getUserData();
               if (data != null) {
                  BindInfo bindInfo = data.getBindInfo();
                  if (bindInfo != null) {
                     info = bindInfo.getBindEmail();
                  }
               }
            }
            break;
         case 1574:
            if (openType.equals("17")) {
               UserData data = GsDataManager.INSTANCE.getUserData();
               if (data != null) {
                  BindInfo bindInfo = data.getBindInfo();
                  if (bindInfo != null) {
                     info = bindInfo.getBindPlay();
                  }
               }
            }
            break;
         default:
            break;
         }
      }

      // With openType "10", a Twitter binding marked bound, and Intrinsics.areEqual accepting its buid together
      // with uid, the game hears onSameAccount. No user data, no binding, an unbound entry, an
      // unlisted type, or a null openType all lead to onAnotherAccount.
      if (info != null && info.isBind() && Intrinsics.areEqual(info.getBuid(), uid)) {
         CheckThirdLoginListener listener = QuickGameCallbacks.INSTANCE.getThirdLoginListener();
         if (listener != null) {
            listener.onSameAccount();
         }
      } else {
         CheckThirdLoginListener listener = QuickGameCallbacks.INSTANCE.getThirdLoginListener();
         if (listener != null) {
            listener.onAnotherAccount();
         }
      }

   }

   /**
    * Package-private: only CheckThirdLoginBindActivity's CallbackFactory builds it.
    */
   CheckThirdLoginBindCallback(CheckThirdLoginBindActivity activity) {
      this.activity = activity;
   }
}
