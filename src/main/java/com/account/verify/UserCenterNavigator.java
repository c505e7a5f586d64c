package com.account.verify;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.activity.ThirdBindHelpActivity;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserCenterNavigator {

    abstract class NavigationHelper {

        public static void openUserCenterActivity(UserCenterNavigator navigator, @Nullable Activity activity) {
            if (activity != null && GsDataManager.INSTANCE.isReady()) {
                UserCenterActivity.Companion.launch(activity);
                SDKImpl.getInstance().onUserCenterOpened(activity);
            } else {
                Log.w("GSILoginManager", "call userCenter fail: init not success");
            }
        }

        public static void showUserCenterMenu(UserCenterNavigator navigator, @NotNull final Activity activity) {
            if (AppConfig.getInstance().userCenterMenu) {
                FloatManager.instance
                        .setMenuListener(new MenuClickListener() {
                            @Override
                            public void onMenuItemClick(@NotNull View view, short itemIndex) {
                                int IS_LINK_ACCOUNT = 1;
                                int IS_FACEBOOK_LINK = 2;
                                int IS_CUSTOMER_SUPPORT = 3;
                                int IS_LOGOUT = 4;

                                if (itemIndex == IS_LINK_ACCOUNT) {
                                    QuickGameManager.getInstance().enterUserCenter(SDKImpl.getInstance().getActivity());
                                } else if (itemIndex == IS_FACEBOOK_LINK) {
                                    //Facebook
                                    WebActivity.Companion.start(SDKImpl.getInstance().getActivity(),
                                            "",
                                            SDKImpl.facebookCommunityLink);
                                } else if (itemIndex == IS_CUSTOMER_SUPPORT) {
                                    QuickGameCallbacks.INSTANCE.getCustomerServiceCallback().onCustomerServiceClicked();
                                } else if (itemIndex == IS_LOGOUT) {
                                    GsDataManager dataManager = GsDataManager.INSTANCE;
                                    if (dataManager.getUserData() != null && dataManager.getUserData().isGuest() && dataManager.getInitData().getProductConfig().getGuestShowBind()) {
                                        LogoutDialog logoutDialog = new LogoutDialog(SDKImpl.getInstance().getActivity(), true, new ForceBindCallback());
                                        logoutDialog.show();
                                    } else {
                                        SDKImpl.getInstance().logout(SDKImpl.getInstance().getActivity());
                                    }
                                }
                            }
                        });

            }
        }

        public static void startThirdBind(UserCenterNavigator navigator, Activity activity, boolean isUnbind, String loginType) {
            GsDataManager.INSTANCE.setLevel(0);
            Intent intent = new Intent(activity, ThirdBindHelpActivity.class);
            if (!isUnbind) {
                intent.putExtra("type", "bind");
                intent.putExtra("openType", loginType);
            } else {
                intent.putExtra("type", "unbind");
                intent.putExtra("openType", loginType);
            }
            activity.startActivityForResult(intent, 507);
        }

        public static void openUserCenter(UserCenterNavigator navigator, @Nullable Activity activity) {
            if (activity == null || !GsDataManager.INSTANCE.isReady()) {
                Log.w("GSILoginManager", "call userCenter fail: init not success");
                return;
            }
            EventBus.getDefault().post(new UserCenterActivity.CloseEvent());
        }
    }
}
