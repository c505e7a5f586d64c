/*
 * Which accounts are bound to the current user, and under which account name. Every binding
 * starts false with an empty name.
 */
package com.torrora.android.sdk.bean;

/**
 * Holds one flag per bindable account type, plus most types' account name, with the phone stored
 * as a number. Flags and names are set through separate setters, so updating a binding takes both
 * calls. Names start as "", so an unbound account reads as an empty name rather than null,
 * although a setter given null stores null. Reads are only through the isBindXxx getters and
 * getEmailAccountName.
 */
public class QGUserBindInfo {
    /**
     * Every flag defaults to false until a setter runs.
     */
    private boolean bindFacebook, bindGoogle, bindEmail, bindVk, bindPlay, bindLine, bindTwitter, bindNaver;
    private boolean bind94Hi, bindTapTap, bindPPID, bindApple, bindTikTok, bindKaKao, bindPhone;
    /**
     * Each name is "" until its setter runs.
     */
    private String fbAccountName = "", googleAccountName = "", emailAccountName = "", vkAccountName = "";
    private String playAccountName = "", lineAccountName = "", twitterAccountName = "", naverAccountName = "";
    private String tapTapAccountName = "", ppidAccountName = "", appleAccountName = "", tiktokAccountName = "";
    private String kakaoAccountName = "", phoneNum = "";

    public boolean isBindFacebook() { return bindFacebook; }
    public void setBindFacebook(boolean bind) { bindFacebook = bind; }
    /**
     * Sets only the name and leaves bindFacebook as it was; the same holds for every account-name
     * setter here.
     */
    public void setFbAccountName(String name) { fbAccountName = name; }

    public boolean isBindGoogle() { return bindGoogle; }
    public void setBindGoogle(boolean bind) { bindGoogle = bind; }
    public void setGoogleAccountName(String name) { googleAccountName = name; }

    public boolean isBindEmail() { return bindEmail; }
    public void setBindEmail(boolean bind) { bindEmail = bind; }
    /**
     * Email is the one account whose name can be read back.
     */
    public String getEmailAccountName() { return emailAccountName; }
    public void setEmailAccountName(String name) { emailAccountName = name; }

    public boolean isBindVk() { return bindVk; }
    public void setBindVk(boolean bind) { bindVk = bind; }
    public void setVkAccountName(String name) { vkAccountName = name; }

    public boolean isBindPlay() { return bindPlay; }
    public void setBindPlay(boolean bind) { bindPlay = bind; }
    public void setPlayAccountName(String name) { playAccountName = name; }

    public boolean isBindLine() { return bindLine; }
    public void setBindLine(boolean bind) { bindLine = bind; }
    public void setLineAccountName(String name) { lineAccountName = name; }

    public boolean isBindTwitter() { return bindTwitter; }
    public void setBindTwitter(boolean bind) { bindTwitter = bind; }
    public void setTwitterAccountName(String name) { twitterAccountName = name; }

    public boolean isBindNaver() { return bindNaver; }
    public void setBindNaver(boolean bind) { bindNaver = bind; }
    public void setNaverAccountName(String name) { naverAccountName = name; }

    public void setBind94Hi(boolean bind) { bind94Hi = bind; }

    public boolean isBindTapTap() { return bindTapTap; }
    public void setBindTapTap(boolean bind) { bindTapTap = bind; }
    public void setTapTapAccountName(String name) { tapTapAccountName = name; }

    public void setBindPPID(boolean bind) { bindPPID = bind; }
    public void setPpidAccountName(String name) { ppidAccountName = name; }

    public boolean isBindApple() { return bindApple; }
    public void setBindApple(boolean bind) { bindApple = bind; }
    public void setAppleAccountName(String name) { appleAccountName = name; }

    public boolean isBindTikTok() { return bindTikTok; }
    public void setBindTikTok(boolean bind) { bindTikTok = bind; }
    public void setTiktokAccountName(String name) { tiktokAccountName = name; }

    public boolean isBindKaKao() { return bindKaKao; }
    public void setBindKaKao(boolean bind) { bindKaKao = bind; }
    public void setKakaoAccountName(String name) { kakaoAccountName = name; }

    public void setBindPhone(boolean bind) { bindPhone = bind; }
    /**
     * The phone binding stores a number where the others store an account name.
     */
    public void setPhoneNum(String num) { phoneNum = num; }
}
