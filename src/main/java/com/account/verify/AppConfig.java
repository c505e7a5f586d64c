/*
 * One shared instance of public boolean switches, which callers read and write directly. Every
 * switch starts false except googleBillingEnabled. Six switches also have getters whose names
 * differ from their fields.
 */
package com.account.verify;

/**
 * Switches the game sets for the SDK's screens and flows; SDKImpl.getConfig() returns this object.
 * All are off by default, except Google billing.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /**
     * The only switch that starts true.
     */
    public boolean googleBillingEnabled = true;
    public boolean immersiveMode;
    public boolean showLogo;
    public boolean hideTitle;
    public boolean hideEmailLogin;
    public boolean userCenterMenu;
    public boolean isDirectMenu;
    public boolean isBindLocked;
    public boolean isEnableSwitchAccount;
    public boolean isHideLogout;
    public boolean isHideTrashAccount;
    public boolean isShowComoBanner;
    public boolean isShowDma;
    public boolean isShowUserId;
    public boolean noLoginView;
    public boolean noAutoLogin;
    public boolean facebookLargeBtn;
    public boolean loginServicesAndPrivacyPolicy;
    public boolean servicesAndPrivacyPolicy;
    public boolean disableTrashAccount;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Each getter returns its field unchanged, so a direct write to the field shows through the
     * getter at once.
     */
    public boolean isNoLoginView() {
        return noLoginView;
    }

    public boolean noAutoLogin() {
        return noAutoLogin;
    }

    public boolean showFacebookLargeBtn() {
        return facebookLargeBtn;
    }

    public boolean showLoginServicesAndPrivacyPolicy() {
        return loginServicesAndPrivacyPolicy;
    }

    public boolean showServicesAndPrivacyPolicy() {
        return servicesAndPrivacyPolicy;
    }

    public boolean disableTrashAccount() {
        return disableTrashAccount;
    }
}
