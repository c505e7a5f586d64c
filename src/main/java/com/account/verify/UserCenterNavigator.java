/*
 * Declares the lifecycle hooks a user-centre integration implements, with static defaults in
 * DefaultImpls for four of them that delegate to NavigationHelper. NavigationHelper launches or
 * closes the user-centre activity once GsDataManager reports ready. It also wires the floating
 * menu's four items to the user centre, a web page at SDKImpl.facebookCommunityLink, customer
 * service and logout, and starts the third-party bind screen for a result.
 */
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
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public interface UserCenterNavigator {

    void onPrepare(Activity activity);

    void onInit(Map<String, ?> map);

    BaseWaitingFragment createHandler();

    void onAttach(BaseActivity activity);

    void onResult(BaseActivity activity, int requestCode, int resultCode, Intent data);

    void onBindResult(Activity activity, boolean isBind, String loginOpenType);

    void onStart(Activity activity);

    BaseWaitingFragment selectHandler();

    void onResume(Activity activity);

    void onStop(Activity activity);

    /**
     * The hooks' defaults, each one of the NavigationHelper steps: prepare closes an open account
     * centre, resume opens it, start installs the float menu's listener, a bind result opens the
     * bind (or, for a bound account, unbind) screen.
     */
    final class DefaultImpls {
        /**
         * Holds only static methods; the private constructor prevents instances.
         */
        private DefaultImpls() {
        }

        public static void onPrepare(UserCenterNavigator navigator, Activity activity) {
            NavigationHelper.openUserCenter(navigator, activity);
        }

        public static void onResume(UserCenterNavigator navigator, Activity activity) {
            NavigationHelper.openUserCenterActivity(navigator, activity);
        }

        public static void onStart(UserCenterNavigator navigator, Activity activity) {
            NavigationHelper.showUserCenterMenu(navigator, activity);
        }

        public static void onBindResult(UserCenterNavigator navigator, Activity activity, boolean isBind, String loginOpenType) {
            NavigationHelper.startThirdBind(navigator, activity, isBind, loginOpenType);
        }
    }

    /**
     * Abstract and holding only static methods.
     */
    abstract class NavigationHelper {

        public static void openUserCenterActivity(UserCenterNavigator navigator, @Nullable Activity activity) {
            // Needs a non-null activity and a ready GsDataManager. Otherwise only a warning is
            // logged and nothing opens.
            if (activity != null && GsDataManager.INSTANCE.isReady()) {
                UserCenterActivity.Launcher.launch(activity);
                SDKImpl.getInstance().onUserCenterOpened(activity);
            } else {
                Log.w("GSILoginManager", "call userCenter fail: init not success");
            }
        }

        public static void showUserCenterMenu(UserCenterNavigator navigator, @NotNull final Activity activity) {
            // When AppConfig's userCenterMenu is off, no menu listener is installed.
            if (AppConfig.getInstance().userCenterMenu) {
                FloatManager.instance
                        .setMenuListener(new MenuClickListener() {
                            @Override
                            public void onMenuItemClick(@NotNull View view, short itemIndex) {
                                // Item indices 1 to 4 map to user centre, community page, customer
                                // service and logout; any other index is ignored.
                                int IS_LINK_ACCOUNT = 1;
                                int IS_FACEBOOK_LINK = 2;
                                int IS_CUSTOMER_SUPPORT = 3;
                                int IS_LOGOUT = 4;

                                if (itemIndex == IS_LINK_ACCOUNT) {
                                    // Every branch uses SDKImpl's current activity, not the
                                    // activity passed to showUserCenterMenu.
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
                                    // User data is checked for null before isGuest is called. A
                                    // guest whose product config has guestShowBind set sees the
                                    // LogoutDialog with ForceBindCallback, which logs out only on
                                    // confirm; everyone else is logged out at once.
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
            // isUnbind false puts type "bind" and true puts "unbind". onBindResult passes its
            // isBind straight in, so isBind=true opens the unbind screen. openType carries
            // loginType in both cases.
            if (!isUnbind) {
                intent.putExtra("type", "bind");
                intent.putExtra("openType", loginType);
            } else {
                intent.putExtra("type", "unbind");
                intent.putExtra("openType", loginType);
            }
            // The result returns to this activity's onActivityResult with request code 507.
            activity.startActivityForResult(intent, 507);
        }

        public static void openUserCenter(UserCenterNavigator navigator, @Nullable Activity activity) {
            // Same readiness check and warning as openUserCenterActivity.
            if (activity == null || !GsDataManager.INSTANCE.isReady()) {
                Log.w("GSILoginManager", "call userCenter fail: init not success");
                return;
            }
            // Closing goes through the default EventBus, so only subscribers registered for
            // CloseEvent react.
            EventBus.getDefault().post(new UserCenterActivity.CloseEvent());
        }
    }
}
