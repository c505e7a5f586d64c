/*
 * Reads Helpshift settings from the app's manifest meta-data, installs the Helpshift SDK with
 * them, and then passes push tokens, push payloads, login and logout on to it. init must run first
 * and succeed, because it sets a static flag that every other method checks. Until that flag is
 * true, those methods return without touching the SDK. Nothing is installed when the app id or
 * domain is empty, when the Helpshift class cannot be loaded, or when install throws
 * UnsupportedOSVersionException.
 */
package com.account.verify;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.helpshift.Helpshift;
import com.helpshift.UnsupportedOSVersionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpshift帮助中心助手类
 * 负责Helpshift SDK的初始化和核心功能管理
 */
public final class HelpshiftHelper {
  
  private static final String TAG = "GSHelpshiftHelper";
  /**
   * Static and shared by all callers through INSTANCE. It becomes true only after
   * Helpshift.install returns normally, and nothing here sets it back to false.
   */
  private static boolean initialized = false;

  public static final HelpshiftHelper INSTANCE = new HelpshiftHelper();

  /**
   * 初始化Helpshift SDK
   * @param application Application 实例，用于获取元数据
   */
  public final void init(Application application) {
      // 从元数据获取配置信息
      String helpshiftAppId = MetaDataReader.getString(application, "HS_App_Id");
      String helpshiftDomain = MetaDataReader.getString(application, "HS_Domain_Name");

      // 仅当 AppId 和 Domain 都有效时才初始化
      if (!TextUtils.isEmpty(helpshiftAppId) && !TextUtils.isEmpty(helpshiftDomain)) {
          // The two booleans and the orientation are always put into the options; the icon, sound
          // and channel entries are added only when their meta-data text is non-empty.
          Map<String, Object> options = new HashMap<>();
          
          // 从 AndroidManifest.xml meta-data 中获取 Helpshift 元数据
          options.put("enableInAppNotification", MetaDataReader.getBoolean(application, "HS_InAppNotification"));
          // Falls back to SCREEN_ORIENTATION_UNSPECIFIED when HS_ScreenOrientation is absent,
          // which leaves the orientation to the system.
          options.put("screenOrientation", MetaDataReader.getInt(application, "HS_ScreenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
          options.put("enableLogging", MetaDataReader.getBoolean(application, "HS_Logging"));
          
          // The meta-data holds resource names, not ids. For example, a value "ic_notify" is
          // looked up under the drawable type, while the sound name further down is looked up
          // under raw.
          String notificationIcon = MetaDataReader.getString(application, "HS_NotificationIcon");
          if (!TextUtils.isEmpty(notificationIcon)) {
              options.put("notificationIcon", ResourceHelper.getIdentifier(application, "drawable", notificationIcon));
          }
          
          String notificationLargeIcon = MetaDataReader.getString(application, "HS_NotificationLargeIcon");
          if (!TextUtils.isEmpty(notificationLargeIcon)) {
              options.put("notificationLargeIcon",  ResourceHelper.getIdentifier(application, "drawable", notificationLargeIcon));
          }
          
          String notificationSound = MetaDataReader.getString(application, "HS_NotificationSoundId");
          if (!TextUtils.isEmpty(notificationSound)) {
              options.put("notificationSoundId", ResourceHelper.getIdentifier(application, "raw", notificationSound));
          }
          
          String notificationChannelId = MetaDataReader.getString(application, "HS_NotificationChannelId");
          if (!TextUtils.isEmpty(notificationChannelId)) {
              options.put("notificationChannelId", notificationChannelId);
          }
          
          // Loads the Helpshift class before install. If loading fails, the error is logged and
          // init returns with initialized still false.
          try {
              Class.forName("com.helpshift.Helpshift");
          } catch (Exception e) {
              Log.e(TAG, "class forName exception " + e.getMessage());
              return;
          }
          
          try {
              Helpshift.install(application, helpshiftAppId, helpshiftDomain, options);
              // Set only after install, so a failed install leaves every method below as a no-op.
              initialized = true;
          } catch (UnsupportedOSVersionException e) {
              Log.e(TAG, "exception " + ((Throwable)e).getMessage());
          }
      }
  }

  /**
   * 注册推送令牌
   * @param fcmToken Firebase推送令牌
   */
  public final void registerPushToken(String fcmToken) {
      // Calls made before a successful init are dropped, not queued.
      if (!initialized) {
          return;
      }
      Helpshift.registerPushToken(fcmToken);
  }

  /**
   * 处理推送消息
   * @param pushData 推送数据
   */
  public final void handlePush(Map<String, String> pushData) {
      if (!initialized) {
          return;
      }
      Helpshift.handlePush(pushData);
  }

  /**
   * 用户登录
   * @param userId 用户ID
   * @param userName 用户名
   */
  public final void login(String userId, String userName) {
      if (!initialized) {
          return;
      }
      Map<String, String> userInfo = new HashMap<>();
      userInfo.put("userId", userId);
      userInfo.put("userName", userName);
      Helpshift.login(userInfo);
  }

  /**
   * 用户登出
   */
  public final void logout() {
      if (!initialized) {
          return;
      }
      Helpshift.logout();
  }

  private HelpshiftHelper() {}
}
