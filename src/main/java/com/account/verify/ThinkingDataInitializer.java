/*
 * Starts the ThinkingData analytics SDK from two app metadata values, after first confirming by
 * reflection that the SDK class can be loaded.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.content.Context;

import cn.thinkingdata.analytics.TDAnalytics;

/**
 * ThinkingData SDK 初始化封装。
 *
 * <p>SDK 不在 classpath 中时直接返回，不做任何事。
 *
 * <p>读取的配置项：
 * <ul>
 *   <li>`TD_APP_ID` — AppID</li>
 *   <li>`TD_SERVER_URL` — 接收端 URL</li>
 * </ul>
 *
 * <p>两项都非空时才初始化。
 */
public final class ThinkingDataInitializer {

  public static final ThinkingDataInitializer INSTANCE = new ThinkingDataInitializer();

  private static boolean initialized = false;

  private ThinkingDataInitializer() {}

  public void init(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    try {
      // Class.forName throws ClassNotFoundException when the SDK is absent, so the method returns
      // before any direct TDAnalytics call runs.
      Class.forName("cn.thinkingdata.analytics.TDAnalytics");
    } catch (Exception ignored) {
      // SDK 缺失
      return;
    }
    String appID = MetaDataReader.getString(context, "TD_APP_ID");
    String serverUrl = MetaDataReader.getString(context, "TD_SERVER_URL");

    // A null value throws NullPointerException here rather than skipping; only an empty string
    // skips initialization.
    Intrinsics.checkNotNull(appID);
    if (appID.length() != 0) {
      Intrinsics.checkNotNull(serverUrl);
      if (serverUrl.length() != 0) {
        TDAnalytics.init(context, appID, serverUrl);
        initialized = true;
      }
    }
  }
}
