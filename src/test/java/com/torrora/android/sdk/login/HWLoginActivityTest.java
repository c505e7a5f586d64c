/*
 * Runs the login screens end to end under Robolectric. Each test calls a QuickGameManager login
 * entry point, builds the Activity from the Intent just started, types and clicks on its views,
 * and waits with await for the heard list to grow. heard holds entries such as "login 1 <uid>",
 * "login 2 null" and "logout", so its size shows how far a flow has got. The helpers chain
 * together: loginIntent calls login and takes the started Intent, open builds HWLoginActivity from
 * it and idles, and page and welcome read the fragments shown. Several tests require a
 * text-to-background contrast of at least 4.5 and read mailed codes with sentCode.
 */
package com.torrora.android.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torrora.android.sdk.GuestLogin.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.account.verify.AgreementPrefs;
import com.account.verify.GsDataManager;
import com.account.verify.GuestTipsFragment;
import com.account.verify.InviteCodeFragment;
import com.account.verify.LastLoginManager;
import com.account.verify.LoginSuccessDialog;
import com.account.verify.RegisterFragment;
import com.account.verify.ResetPasswordFragment;
import com.account.verify.SendCodeFragment;
import com.account.verify.ToastHelper;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.GameRun;
import com.torrora.android.sdk.GuestLogin;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.login.activity.EmailCodeLoginActivity;
import com.torrora.android.sdk.switchaccount.SwitchAccountWithThirdInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The login jobs as a new user runs them from QuickGameManager.login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HWLoginActivityTest extends GameRun {
    /**
     * Guest tips are on before each test, so a guest login first shows GuestTipsFragment. The
     * invite test turns them off to reach InviteCodeFragment.
     */
    @Before
    public void guestTipsOn() {
        GuestTipsFragment.companion.setGuestTipsShow(RuntimeEnvironment.getApplication(), true);
    }

    @Test
    public void firstRunTermsUntilAgreedThenGuestLoginAfterTheGuestTips() {
        // With no earlier agreement, login opens AgreementActivity instead of the login screen.
        init();
        QuickGameManager.getInstance().login(gameActivity);
        AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, started(gameActivity)).setup().get();
        terms.findViewById(R.id.tv_agreement_1).performClick();
        Intent web = shadowOf(terms).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("data").endsWith("/page/agreement"));
        TextView cancel = terms.findViewById(R.id.btn_cancel);
        // The cancel text is compared against its GradientDrawable background colour, requiring a
        // contrast ratio of at least 4.5.
        assertTrue(contrast(cancel.getCurrentTextColor(), ((GradientDrawable) cancel.getBackground()).getColor().getDefaultColor()) >= 4.5);
        // Confirming before both boxes are ticked must leave the terms screen open.
        terms.findViewById(R.id.btn_confirm).performClick();
        assertFalse(terms.isFinishing());
        terms.findViewById(R.id.cb_agree_1).performClick();
        terms.findViewById(R.id.cb_agree_2).performClick();
        terms.findViewById(R.id.btn_confirm).performClick();
        assertTrue(terms.isFinishing());
        // Agreeing finishes the terms screen, and the login screen is built from the Intent the
        // terms screen started.
        HWLoginActivity login = open(started(terms));
        for (int link : new int[] {R.id.tv_forgot, R.id.tv_register, R.id.interval_tv}) {
            assertTrue(contrast(((TextView) login.findViewById(link)).getCurrentTextColor(), login.getColor(R.color.qg_dialog_bg)) >= 4.5);
        }
        // The guest button of the first page (LoginFragment) calls the host's onGuestLogin.
        login.onGuestLogin();
        idle();
        // The tips page replaces the main content. onBackKey returning true shows back is taken by
        // the page.
        GuestTipsFragment tips = (GuestTipsFragment) page(login);
        assertTrue(contrast(((TextView) login.findViewById(R.id.cb_ignore)).getCurrentTextColor(), login.getColor(R.color.qg_dialog_bg)) >= 4.5);
        assertTrue(tips.onBackKey());
        login.findViewById(R.id.tv_continue).performClick();
        // A size of 2 means the init entry plus this login.
        await(() -> heard.size() == 2);
        String uid = GsDataManager.INSTANCE.getUserData().getUid();
        assertEquals("login 1 " + uid, heard.get(1));
        assertTrue(GsDataManager.INSTANCE.getUserData().isGuest());
        assertEquals("Guest" + uid, text(welcome(login), R.id.tv_userName));
        // After one second of looper time, the welcome dialog has led to the login screen
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerByEmailWithTheSentCodeThenLogInWithThePassword() throws Exception {
        // With mail verification on, submitting without a code is refused. With invites open, the
        // referral field is checked against real uids.
        server.settings.setProperty("productConfig.regMailVerify", "true");
        server.settings.setProperty("productConfig.regInvite.isOpen", "true");
        AgreementPrefs.setAgreed(gameActivity, true);
        init();
        // A guest is created and logged out first so its uid can serve as a valid inviter. This
        // adds a login entry and a logout entry to heard.
        String inviter = GuestLogin.login();
        QuickGameManager.getInstance().logout(gameActivity);
        HWLoginActivity login = open(loginIntent());
        login.findViewById(R.id.tv_register).performClick();
        idle();
        assertTrue(page(login) instanceof RegisterFragment);
        type(login, R.id.et_email, "new@example.com");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter the code.", lastToast());
        login.findViewById(R.id.btn_send_code).performClick();
        // The send button turning disabled shows the code request went out, so the mailed code can
        // be read.
        await(() -> !login.findViewById(R.id.btn_send_code).isEnabled());
        type(login, R.id.et_code, sentCode("new@example.com", 1));
        // a wrong referral is refused and leaves the code to try again with
        type(login, R.id.et_referral_code, "999999");
        login.findViewById(R.id.btn_submit).performClick();
        await(() -> "invalid invite code".equals(lastToast()));
        type(login, R.id.et_referral_code, inviter);
        login.findViewById(R.id.btn_submit).performClick();
        // Size 4 means init, guest login, logout, and then this registration's login.
        await(() -> heard.size() == 4);
        String uid = GsDataManager.INSTANCE.getUserData().getUid();
        assertEquals("login 1 " + uid, heard.get(3));
        // A name of 15 characters is shown whole.
        assertEquals("new@example.com", text(welcome(login), R.id.tv_userName));
        QuickGameManager.getInstance().logout(gameActivity);
        HWLoginActivity again = open(loginIntent());
        // The last login's email is prefilled, so only the password is typed.
        assertEquals("new@example.com", text(again, R.id.et_email));
        type(again, R.id.et_password, "secret1");
        again.findViewById(R.id.btn_login).performClick();
        // Size 6 adds the second logout and this password login.
        await(() -> heard.size() == 6);
        assertEquals("login 1 " + uid, heard.get(5));
    }

    @Test
    public void aToastAskedForOffTheMainThreadWithoutAScreenStillShows() throws Exception {
        init();
        // showToast gets a null context on a worker thread. The toast must still appear once join
        // returns and the main looper is idled.
        Thread worker = new Thread(() -> ToastHelper.INSTANCE.showToast(null, "sent"));
        worker.start();
        worker.join();
        idle();
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessageAndAnEmptyEmailOnTheForm() throws Exception {
        HWLoginActivity login = openAgreed();
        // onRegister is called on the Activity directly, creating the account without filling the
        // register form.
        login.onRegister("old@example.com", "secret1", null, "");
        await(() -> heard.size() == 2);
        QuickGameManager.getInstance().logout(gameActivity);
        HWLoginActivity again = open(loginIntent());
        // Only the password is typed because the email field is prefilled. The server's refusal
        // text then appears as a toast.
        type(again, R.id.et_password, "wrong12");
        again.findViewById(R.id.btn_login).performClick();
        await(() -> "wrong account or password".equals(lastToast()));
        type(again, R.id.et_email, "");
        type(again, R.id.et_password, "secret1");
        Thread.sleep(1600); // the login button takes one tap in 1.5 s
        again.findViewById(R.id.btn_login).performClick();
        idle();
        // The empty email is caught on the form, so heard gets no new login entry, as the next
        // line checks.
        assertEquals("Please enter your email.", text(again, R.id.tv_tips_email));
        assertEquals(Arrays.asList("init true init success", "login 1 100001", "logout"), heard);
        // Leaving the login page: the game hears the cancel.
        again.findViewById(R.id.ib_exit).performClick();
        idle();
        // "login 2 null" is what the game hears when the login page is left without a login.
        assertEquals("login 2 null", heard.get(3));
        assertTrue(again.isFinishing());
    }

    @Test
    public void forgotPasswordThenLogInWithTheNewPassword() throws Exception {
        HWLoginActivity login = openAgreed();
        login.onRegister("lost@example.com", "secret1", null, "");
        await(() -> heard.size() == 2);
        QuickGameManager.getInstance().logout(gameActivity);
        HWLoginActivity again = open(loginIntent());
        again.findViewById(R.id.tv_forgot).performClick();
        idle();
        assertTrue(page(again) instanceof SendCodeFragment);
        type(again, R.id.et_email, "lost@example.com");
        again.findViewById(R.id.tv_submit).performClick();
        // Each poll advances the looper one second, so the delayed move to ResetPasswordFragment
        // can happen.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return page(again) instanceof ResetPasswordFragment;
        });
        type(again, R.id.et_code, sentCode("lost@example.com", 4));
        type(again, R.id.et_password, "newpass1");
        again.findViewById(R.id.tv_submit).performClick();
        await(() -> heard.size() == 4);
        // Resetting the password also logs in, as the same uid 100001 created above.
        assertEquals("login 1 100001", heard.get(3));
        QuickGameManager.getInstance().logout(gameActivity);
        HWLoginActivity third = open(loginIntent());
        type(third, R.id.et_password, "newpass1");
        third.findViewById(R.id.btn_login).performClick();
        await(() -> heard.size() == 6);
        assertEquals("login 1 100001", heard.get(5));
    }

    @Test
    public void emailCodeLoginAfterTheSavedTokenIsRefused() throws Exception {
        init();
        // The saved token "expired" is sent first and refused. The form becomes visible with no
        // waiting dialog left.
        LastLoginManager.INSTANCE.getLastLoginInfo().setLastAuthToken("expired");
        QuickGameManager.getInstance().loginWithEmailCode(gameActivity);
        EmailCodeLoginActivity screen = Robolectric.buildActivity(EmailCodeLoginActivity.class, started(gameActivity)).setup().get();
        await(() -> screen.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("GSWaitingDialog"));
        // Back on that form: the game hears the cancel
        screen.onBackPressed();
        assertEquals("login 2 null", heard.get(1));
        assertTrue(screen.isFinishing());
        QuickGameManager.getInstance().loginWithEmailCode(gameActivity);
        EmailCodeLoginActivity form = Robolectric.buildActivity(EmailCodeLoginActivity.class, started(gameActivity)).setup().get();
        await(() -> form.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        type(form, R.id.et_email, "code@example.com");
        form.findViewById(R.id.btn_code_send).performClick();
        // outboxHas polls the server's outbox file until the code mail for this address and send
        // type is written.
        await(() -> outboxHas("to=code@example.com sendType=6"));
        type(form, R.id.et_code, sentCode("code@example.com", 6));
        form.findViewById(R.id.btn_login).performClick();
        await(() -> heard.size() == 3);
        // Size 3 means init, the cancel, and this code login.
        assertEquals("login 1 " + GsDataManager.INSTANCE.getUserData().getUid(), heard.get(2));
        assertEquals("code@example.com", GsDataManager.INSTANCE.getUserData().getUsername());
        assertTrue(form.isFinishing());
    }

    @Test
    public void aLoginAnswerWithABooleanTipsIdStillGivesItsToken() {
        // A boolean tipsId must not stop parsing, and the auth token is still stored.
        assertTrue(GsDataManager.INSTANCE.parseLoginData("{\"tipsId\":true,\"authToken\":\"t1\"}", "13"));
        assertEquals("t1", GsDataManager.INSTANCE.getAuthToken());
    }

    @Test
    public void inviteCodeOfAnotherUserIsAcceptedForANewGuest() {
        server.settings.setProperty("productConfig.regInvite.isOpen", "true");
        HWLoginActivity login = openAgreed();
        login.onRegister("inviter@example.com", "secret1", null, "");
        await(() -> heard.size() == 2);
        String inviter = GsDataManager.INSTANCE.getUserData().getUid();
        QuickGameManager.getInstance().logout(gameActivity);
        // With tips off, guest login goes straight to the invite code page.
        GuestTipsFragment.companion.setGuestTipsShow(gameActivity, false);
        HWLoginActivity again = open(loginIntent());
        again.onGuestLogin();
        await(() -> page(again) instanceof InviteCodeFragment);
        type(again, R.id.et_code, "999999");
        again.findViewById(R.id.tv_submit).performClick();
        await(() -> "invalid invite code".equals(lastToast()));
        type(again, R.id.et_code, inviter);
        again.findViewById(R.id.tv_submit).performClick();
        await(() -> heard.size() == 4);
        assertEquals("Success", lastToast());
        assertEquals("login 1 " + GsDataManager.INSTANCE.getUserData().getUid(), heard.get(3));
    }

    @Test
    public void savedAccountLogsInAgainByTokenAndOneIsRemovedFromTheList() {
        List<String> trace = new ArrayList<>();
        QuickGameManager.getInstance().setLoginTraceListener((event, message) -> trace.add(event.name()));
        HWLoginActivity login = openAgreed();
        login.onRegister("first@example.com", "secret1", null, "");
        await(() -> heard.size() == 2);
        QuickGameManager.getInstance().logout(gameActivity);
        HWLoginActivity second = open(loginIntent());
        second.onRegister("second@example.com", "secret1", null, "");
        await(() -> heard.size() == 4);
        String uid = GsDataManager.INSTANCE.getUserData().getUid();
        // The game starts again: the session is gone, the saved token stays; the countdown shows it.
        GsDataManager.INSTANCE.clear();
        HWLoginActivity auto = open(loginIntent());
        assertEquals("second@example....", text(auto.getSupportFragmentManager().findFragmentByTag("autoLogin").getView(), R.id.qg_txt_auto_account));
        // the seconds in "Switch account 3s" stand out on the button
        TextView switchButton = auto.getSupportFragmentManager().findFragmentByTag("autoLogin").getView().findViewById(R.id.qg_btn_login_cancel_auto);
        TextPaint seconds = new TextPaint();
        ((Spanned) switchButton.getText()).getSpans(0, switchButton.length(), ClickableSpan.class)[0].updateDrawState(seconds);
        int buttonColour = ((GradientDrawable) switchButton.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(contrast(seconds.getColor(), buttonColour) >= 4.5);
        // The countdown runs on looper time, advanced 100 ms per poll until the token login
        // reaches heard.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return heard.size() == 5;
        });
        assertEquals("login 1 " + uid, heard.get(4));
        assertEquals(Arrays.asList("SHOW_LOGIN_VIEW", "SHOW_LOGIN_VIEW", "TOKEN_LOGIN_START", "TOKEN_LOGIN_END_WITH_SUCCESS"), trace);
        QuickGameManager.getInstance().logout(gameActivity);
        HWLoginActivity listed = open(loginIntent());
        listed.findViewById(R.id.fl_email_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.qg_img_login_info_delete).performClick();
        assertEquals(Arrays.asList("second@example.com"), LastLoginManager.INSTANCE.getLastLoginInfo().getHistoryAccount());
        // The trace listener is cleared so later tests do not add to this list.
        QuickGameManager.getInstance().setLoginTraceListener(null);
    }

    @Test
    public void switchToAnotherThirdPartyAccountAndBackWhileTheSameOneIsRefused() {
        List<String> switches = new ArrayList<>();
        QuickGameManager.getInstance().setSwitchAccountListener(switchListener(switches));
        HWLoginActivity login = openAgreed();
        // What the login page's listener hands over after Google and then LINE signed in.
        login.onThirdLogin("g-1", "Gina", "google-token", "", "8");
        await(() -> heard.size() == 2);
        String google = GsDataManager.INSTANCE.getUserData().getUid();
        QuickGameManager.getInstance().logout(gameActivity);
        open(loginIntent()).onThirdLogin("l-1", "Lee", "line-token", "", "11");
        await(() -> heard.size() == 4);
        String line = GsDataManager.INSTANCE.getUserData().getUid();
        switchTo(google);
        await(() -> switches.size() == 1);
        assertEquals("8", LastLoginManager.INSTANCE.getLastLoginInfo().getLastOpenType());
        switchTo(line);
        await(() -> switches.size() == 2);
        // Switching to the account already in use fails with -3, and an unknown uid fails with -2.
        // The user stays on the LINE account.
        switchTo(line);
        await(() -> switches.size() == 3);
        switchTo("no-such-uid");
        await(() -> switches.size() == 4);
        assertEquals(Arrays.asList("to " + google + " 8", "to " + line + " 11", "failed -3", "failed -2"), switches);
        assertEquals(line, GsDataManager.INSTANCE.getUserData().getUid());
        QuickGameManager.getInstance().setSwitchAccountListener(null);
    }

    private void switchTo(String uid) {
        // switchAccount starts SwitchAccountWithThirdInfoActivity, and building that Activity from
        // the started Intent runs the switch.
        QuickGameManager.getInstance().switchAccount(gameActivity, uid);
        Robolectric.buildActivity(SwitchAccountWithThirdInfoActivity.class, started(gameActivity)).setup();
    }

    @Override
    protected void init() {
        super.init();
        // The saved history is emptied after init, so accounts saved by earlier tests do not
        // appear in the lists or popups.
        LastLoginManager.INSTANCE.getLastLoginInfo().getHistoryAccount().clear();
    }

    /** A user who agreed to the terms before: login goes straight to the login screen. */
    private HWLoginActivity openAgreed() {
        AgreementPrefs.setAgreed(gameActivity, true);
        init();
        return open(loginIntent());
    }

    private Intent loginIntent() {
        // Calls login and returns the Intent it started. started fails the test if none was
        // started.
        QuickGameManager.getInstance().login(gameActivity);
        return started(gameActivity);
    }

    private HWLoginActivity open(Intent intent) {
        // Fails unless the Intent targets HWLoginActivity, then builds it through setup and idles
        // so its first page is attached.
        assertEquals(HWLoginActivity.class.getName(), intent.getComponent().getClassName());
        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class, intent).setup().get();
        idle();
        return login;
    }

    private static Intent started(Activity from) {
        // Takes the next started Intent off the shadow activity, so each call consumes one Intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static androidx.fragment.app.Fragment page(HWLoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.qg_main_content);
    }

    private static View welcome(HWLoginActivity login) {
        return ((LoginSuccessDialog) login.getSupportFragmentManager().findFragmentByTag("welcome")).getView();
    }

    private static String text(Object screen, int id) {
        // Works on either a fragment's View or an Activity, since both offer findViewById.
        View view = screen instanceof View ? ((View) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String lastToast() {
        // Returns null before any toast. Otherwise it reads the message view of the latest toast.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private boolean outboxHas(String text) {
        try {
            // Returns false until the outbox file exists. IOException is rethrown unchecked so the
            // method fits inside an await lambda.
            return Files.exists(server.accounts.outbox) && Files.readString(server.accounts.outbox).contains(text);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
