/*
 * Drives the SDK's account centre screens end to end under Robolectric: a guest logs in through
 * GuestLogin, then each test clicks views, types text and waits on server answers. Each screen the
 * SDK starts is taken from the starting activity's shadow and built by open, so a step must come
 * after the click that started that screen. Several tests change shared SDK state, such as config
 * flags, role info and listeners, and set it back at the end, because those singletons outlive a
 * single test. Helpers at the bottom turn the SDK's async callbacks into strings in a list, which
 * the tests compare with expected answers.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torrora.android.sdk.GuestLogin.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.account.verify.AccountApi;
import com.account.verify.CodedException;
import com.account.verify.GsDataManager;
import com.account.verify.LoginPresenter;
import com.account.verify.QuickGameCallbacks;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.user.activity.UserCenterActivity;
import com.account.verify.ResultCallback;
import com.account.verify.TokenPresenter;
import com.account.verify.TrashAccountFragment;
import com.torrora.android.sdk.activity.ThirdBindHelpActivity;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.user.BindEmailActivity;
import com.torrora.android.sdk.user.activity.ChangePwdActivity;
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.SignIns;

/** The account centre's jobs (D1-D7, D11) as a player runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends GameRun {
    /**
     * Events that reach the game through SDK callbacks, in order; tests compare its toString or
     * read it by index. JUnit makes a new instance for each test, so the list starts empty every
     * time.
     */
    private final List<String> game = new ArrayList<>();

    @Test
    public void theCentreShowsTheUserTheWalletAndTheRoleIdToCopy() {
        init();
        String uid = GuestLogin.login();
        // Sets the balance directly on the server's record for the current token, so the centre
        // reads 12.5 and shows it as USD12.5.
        server.accounts.userOfToken(GsDataManager.INSTANCE.getAuthToken()).balance = 12.5;
        // Turns on the uid row checked below; it is switched off at the end because the config is
        // shared across tests.
        SDKImpl.getInstance().getConfig().isShowUserId = true;
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("role-7");
        QuickGameManager.getInstance().setRoleInfo(role);
        UserCenterActivity centre = centre();
        // The balance arrives from a server call, so the row is only shown once it has loaded, and
        // the text checks must wait for it.
        await(() -> centre.findViewById(R.id.tv_wallet_balance).isShown());
        assertEquals("Balance: USD12.5", text(centre, R.id.tv_wallet_balance));
        assertEquals("Guest" + uid, text(centre, R.id.tv_nick_name));
        assertEquals("uid: " + uid, text(centre, R.id.tv_userId));
        assertTrue(centre.findViewById(R.id.iv_red_tips).isShown());
        assertEquals("role-7", text(centre, R.id.tv_accountCenter_role_id));
        // Copy puts the role id on the system clipboard, which is read back from the first item of
        // the primary clip.
        centre.findViewById(R.id.tv_accountCenter_copy).performClick();
        assertEquals("role-7", ((ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // The exit callback is set only here, so nothing earlier can add to game; leaving by back
        // must add exactly one entry.
        QuickGameManager.getInstance().setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onexitUserCenter() {
                game.add("left the centre");
            }
        });
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        assertEquals("[left the centre]", game.toString());
        SDKImpl.getInstance().getConfig().isShowUserId = false;
        QuickGameManager.getInstance().setRoleInfo(null);
        QuickGameManager.getInstance().setUserBindCallback(null);
    }

    @Test
    public void aGuestBindsAnEmailWithTheSentCodeAndTheCentreShowsItBound() throws Exception {
        // Turns on the float menu, whose bind red tip is checked on the game's own window before
        // and after the bind.
        SDKImpl.getInstance().getConfig().userCenterMenu = true;
        init();
        GuestLogin.login();
        View redTip = gameActivity.getWindow().getDecorView().findViewById(R.id.iv_bind_red_tips);
        assertTrue(redTip.isShown());
        UserCenterActivity centre = centre();
        assertEquals("Bind", text(centre, R.id.tv_email_bind));
        centre.findViewById(R.id.tv_email_bind).performClick();
        // open checks that the click started BindEmailActivity and builds it, so the test drives a
        // real instance.
        BindEmailActivity bind = open(centre, BindEmailActivity.class);
        type(bind, R.id.et_email, "g1@example.com");
        bind.findViewById(R.id.btn_send_code).performClick();
        // The send button turns disabled once the send has gone through, so the code is read from
        // the server only after that.
        await(() -> !bind.findViewById(R.id.btn_send_code).isEnabled());
        type(bind, R.id.et_code, sentCode("g1@example.com", 2));
        type(bind, R.id.et_password, "secret1");
        bind.findViewById(R.id.btn_submit).performClick();
        await(bind::isFinishing);
        // Binding makes the account level 1 and clears the guest flag on the stored user data.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(1, GsDataManager.INSTANCE.getLevel());
        assertFalse(GsDataManager.INSTANCE.getUserData().isGuest());
        // Results are not passed between separately built activities, so the bind's result is
        // handed to the centre by hand, and its email and status rows are redrawn from it.
        shadowOf(centre).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
        assertEquals("Email ( g1@example.com )", text(centre, R.id.tv_email));
        assertEquals("Change password", text(centre, R.id.tv_email_bind));
        assertEquals("Your account is secured.", text(centre, R.id.tv_bindStatus));
        // the float ball is drawn again for the account that is no guest now
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gameActivity.getWindow().getDecorView().findViewById(R.id.iv_bind_red_tips).isShown());
        SDKImpl.getInstance().getConfig().userCenterMenu = false;
    }

    @Test
    public void theCodeSentNoticeOfABindPageRotatedWithinTwoSecondsLeavesThePageWorking() {
        init();
        GuestLogin.login();
        BindEmailActivity.start(gameActivity);
        ActivityController<BindEmailActivity> bind = Robolectric.buildActivity(BindEmailActivity.class, shadowOf(gameActivity).getNextStartedActivity()).setup();
        type(bind.get(), R.id.et_email, "g2@example.com");
        bind.get().findViewById(R.id.btn_send_code).performClick();
        // The code-sent notice is the fragment with this tag; the activity is recreated while it
        // is still showing.
        await(() -> bind.get().getSupportFragmentManager().findFragmentByTag("CommittingSuccessFragment") != null);
        bind.recreate();
        // Three seconds on the main looper passes the two-second mark named in the test, so any
        // delayed close of the old notice has run; the recreated page must stay open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(bind.get().isFinishing());
    }

    @Test
    public void anEmailBoundToAnotherAccountIsRefusedWith40045() throws Exception {
        // With this server setting true, the bind page hides its code row and submits only email
        // and password; emailAccount also skips its code step.
        server.settings.setProperty("productConfig.closeBdMailVerify", "true");
        // One account takes the email first, then a fresh guest tries to bind the same one.
        emailAccount("taken@example.com");
        QuickGameManager.getInstance().logout(gameActivity);
        GuestLogin.login();
        QuickGameManager.getInstance().setBindFailedListener((code, msg) -> game.add(code + " " + msg));
        BindEmailActivity.start(gameActivity);
        BindEmailActivity bind = open(gameActivity, BindEmailActivity.class);
        assertFalse(bind.findViewById(R.id.ll_code).isShown());
        type(bind, R.id.et_email, "taken@example.com");
        type(bind, R.id.et_password, "secret1");
        bind.findViewById(R.id.btn_submit).performClick();
        await(() -> !game.isEmpty());
        assertEquals("40045 this email is already bound to an account", game.get(0));
        // A refused bind leaves the level at -1 and keeps the page open, with a dialog shown.
        assertEquals(-1, GsDataManager.INSTANCE.getLevel());
        assertFalse(bind.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        QuickGameManager.getInstance().setBindFailedListener(null);
    }

    @Test
    public void aWrongOldPasswordIsRefusedThenTheChangedOneLogsInAndTheOldOneNoLonger() throws Exception {
        emailAccount("pw@example.com");
        UserCenterActivity centre = centre();
        centre.findViewById(R.id.tv_email_bind).performClick();
        ChangePwdActivity change = open(centre, ChangePwdActivity.class);
        type(change, R.id.et_old_pw, "wrong99");
        type(change, R.id.et_new_pw, "better2");
        change.findViewById(R.id.bt_submit).performClick();
        // A wrong old password only shows a toast; the page stays open for a retry with the right
        // one.
        await(() -> "wrong password".equals(lastToast()));
        assertFalse(change.isFinishing());
        type(change, R.id.et_old_pw, "secret1");
        change.findViewById(R.id.bt_submit).performClick();
        // the success note closes itself after 2 s, then the SDK logs the user out
        await(() -> {
            // Each check moves the main looper one second, so the two-second close and the logout
            // after it get to run while the wait polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return heard.contains("logout");
        });
        // The logout finishes both the change page and the centre under it.
        assertTrue(change.isFinishing());
        assertTrue(centre.isFinishing());
        // After the change, the old password is refused and the new one logs in; passwordLogin
        // returns only the first answer.
        assertEquals("wrong account or password", passwordLogin("pw@example.com", "secret1"));
        assertEquals("ok", passwordLogin("pw@example.com", "better2"));
    }

    @Test
    public void theBoundEmailIsChangedAfterTheCodesOfBothEmails() throws Exception {
        emailAccount("old@example.com");
        // With this meta-data, the bound row reads Change and opens the email change screen
        // instead of the password change.
        metaData.putString("ChangeBindEmail", "true");
        UserCenterActivity centre = centre();
        assertEquals("Change", text(centre, R.id.tv_email_bind));
        centre.findViewById(R.id.tv_email_bind).performClick();
        EmailBindChangeActivity change = open(centre, EmailBindChangeActivity.class);
        // Step one shows the current email, in the view with id tv_old_phone.
        assertEquals("old@example.com", ((TextView) change.findViewById(R.id.tv_old_phone)).getText().toString());
        change.findViewById(R.id.btn_send_code).performClick();
        await(() -> !change.findViewById(R.id.btn_send_code).isEnabled());
        // A wrong code is tried first, and the page must refuse it with a toast.
        type(change, R.id.et_code, "000000");
        change.findViewById(R.id.btn_submit).performClick();
        await(() -> "wrong verification code".equals(lastToast()));
        type(change, R.id.et_code, sentCode("old@example.com", 3));
        Thread.sleep(1500); // the submit button takes one click in 1.5 s
        change.findViewById(R.id.btn_submit).performClick();
        // et_email exists only in step two, so it appearing marks the old email's code as
        // accepted.
        await(() -> change.findViewById(R.id.et_email) != null);
        type(change, R.id.et_email, "new@example.com");
        change.findViewById(R.id.btn_send_code).performClick();
        // sentCodeOrNull turns a failed lookup into null, so the wait polls until the server holds
        // a code for the new email.
        await(() -> sentCodeOrNull("new@example.com") != null);
        // a wrong code of the new email is refused; the old email's code still stands for the retry
        ShadowToast.reset();
        type(change, R.id.et_code, "000000");
        change.findViewById(R.id.btn_submit).performClick();
        await(() -> "wrong verification code".equals(lastToast()));
        type(change, R.id.et_code, sentCode("new@example.com", 2));
        Thread.sleep(1500);
        change.findViewById(R.id.btn_submit).performClick();
        await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The bind info now names the new email, and the password set earlier still works with it.
        assertEquals("new@example.com", GsDataManager.INSTANCE.buildQGUserBindInfo().getEmailAccountName());
        assertEquals("ok", passwordLogin("new@example.com", "secret1"));
    }

    @Test
    public void theEmailChangeKeepsItsSecondStepWhenRecreatedAndBackGoesToTheFirstThenOut() {
        init();
        ActivityController<EmailBindChangeActivity> change = Robolectric.buildActivity(EmailBindChangeActivity.class).setup();
        // Puts the page directly into step two with an old email and a code, then rotates it.
        change.get().showStep(2, "old@example.com", "123456");
        change.recreate();
        assertNotNull(change.get().findViewById(R.id.et_email));
        change.get().onBackPressed();
        // Idling lets the back step's view change run before step one's view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(change.get().findViewById(R.id.tv_old_phone));
        // A second back from step one leaves the screen.
        change.get().onBackPressed();
        assertTrue(change.get().isFinishing());
    }

    @Test
    public void googleIsBoundThenUnboundAndAnAccountBoundElsewhereIsRefused() {
        // The Google client id goes into meta-data before init.
        metaData.putString("google-signin-client_id", "standin-client");
        init();
        GuestLogin.login();
        // The first guest's token is kept so the test can log back into that account later.
        String first = GsDataManager.INSTANCE.getAuthToken();
        QuickGameManager.getInstance().bindThird(gameActivity, "8", true, (code, msg) -> game.add("bind " + code + " " + msg));
        ThirdBindHelpActivity cancelled = open(gameActivity, ThirdBindHelpActivity.class);
        signIn(cancelled); // nothing queued: the player cancels the sign-in
        await(cancelled::isFinishing);
        // A cancelled sign-in reports -1 cancel; remove(0) empties game, so the next bind answer
        // is again at index 0.
        assertEquals("bind -1 cancel", game.remove(0));
        assertEquals(0, GsDataManager.INSTANCE.getLevel());
        UserCenterActivity centre = centre();
        centre.findViewById(R.id.tv_googleplus_bind).performClick();
        bindGoogle(centre);
        assertEquals("bind 1 bind success", game.get(0));
        assertEquals("Google ( Gina )", text(centre, R.id.tv_googleplus));
        assertEquals("Unbind", text(centre, R.id.tv_googleplus_bind));
        centre.finish();

        // A second guest now tries the Google account the first guest holds.
        QuickGameManager.getInstance().logout(gameActivity);
        GuestLogin.login();
        UserCenterActivity other = centre();
        other.findViewById(R.id.tv_googleplus_bind).performClick();
        bindGoogle(other);
        // The refusal reaches the bind callback as the second entry and also shows as an alert
        // dialog.
        assertEquals("bind 40046 this account is already bound to another user", game.get(1));
        assertEquals(-1, GsDataManager.INSTANCE.getLevel());
        assertEquals("this account is already bound to another user", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        other.finish();

        // Logs back into the first guest by its token; the callback adds the third entry, which
        // the wait counts.
        AccountApi.INSTANCE.loginByToken(first, callback(game));
        await(() -> game.size() == 3);
        // Unbinding also goes through ThirdBindHelpActivity, which finishes without a sign-in
        // step.
        QuickGameManager.getInstance().unbindThird(gameActivity, "8", true, (code, msg) -> game.add("unbind " + code + " " + msg));
        ThirdBindHelpActivity unbind = open(gameActivity, ThirdBindHelpActivity.class);
        await(unbind::isFinishing);
        assertEquals("unbind 1 unbind success", game.get(3));
        // After the unbind, the Google entry of the user's bind info is null.
        assertEquals(null, GsDataManager.INSTANCE.getUserData().getBindInfo().getBindGoogle());
        QuickGameCallbacks.INSTANCE.setUserBindListener(null);
    }

    /** The bind screen started from caller binds the Google account g-100 (Gina) the stand-in signs in. */
    private void bindGoogle(Activity caller) {
        // The account is queued before the screen signs in, so signIn answers with it; the result
        // is then passed back by hand so the caller redraws its Google row.
        SignIns.queueAccount(SignIns.GOOGLE, "g-100", "Gina", "google-token");
        ThirdBindHelpActivity bind = open(caller, ThirdBindHelpActivity.class);
        signIn(bind);
        await(bind::isFinishing);
        shadowOf(caller).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
    }

    @Test
    public void theAccountIsDeletedAfterThePhraseAndTheGameHearsTheLogout() {
        init();
        GuestLogin.login();
        String token = GsDataManager.INSTANCE.getAuthToken();
        QuickGameManager.getInstance().enterUserCenter(gameActivity);
        // The centre is built through a controller so it can be recreated in the middle of the
        // delete flow.
        ActivityController<UserCenterActivity> rotated = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(gameActivity).getNextStartedActivity()).setup();
        rotated.get().findViewById(R.id.ll_trash).performClick();
        // Idling shows the delete prompt before the rotation.
        shadowOf(Looper.getMainLooper()).idle();
        // the prompt and then the phrase page outlive a rotation
        rotated.recreate();
        rotated.get().findViewById(R.id.hw_btn_destroy_account_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the phrase page from before the second rotation, so it can be called after it.
        TrashAccountFragment before = (TrashAccountFragment) rotated.get().getSupportFragmentManager().findFragmentByTag("trash_account");
        UserCenterActivity centre = rotated.recreate().get();
        // a late loading call of the page from before the rotation does nothing
        before.showLoading(null);
        before.dismissLoading();
        type(centre, R.id.et_input, "delete");
        // The phrase check is case sensitive: a lowercase phrase leaves the button disabled.
        assertFalse(centre.findViewById(R.id.hw_btn_destroy_account_yes).isEnabled());
        type(centre, R.id.et_input, "DELETE");
        centre.findViewById(R.id.hw_btn_destroy_account_yes).performClick();
        await(() -> heard.contains("logout"));
        assertTrue(centre.isFinishing());
        List<String> answers = new ArrayList<>();
        // The deleted account's old token no longer logs in.
        AccountApi.INSTANCE.loginByToken(token, callback(answers));
        await(() -> !answers.isEmpty());
        assertEquals("40100 login expired, please log in again", answers.get(0));
    }

    @Test
    public void webPagesCarryTheProductCodeTheUidAndTheChosenLanguage() throws Exception {
        // The server and the app get the same sign key, so the server's sign check passes for the
        // pages the SDK builds.
        server.settings.setProperty("showDiscount", "true");
        server.settings.setProperty("signKey", "sign-key");
        server.settings.setProperty("productConfig.initCZurl", "true");
        server.settings.setProperty("productConfig.czPtb", "true");
        metaData.putString("QG_SignKey", "sign-key");
        metaData.putString("czPtb", "true");
        init();
        String uid = GuestLogin.login();
        // The chosen language must show up as clientLang in the page address and in the page text.
        QuickGameManager.getInstance().setLanguage(gameActivity, "ko");
        QuickGameManager.getInstance().setCustomLink(serverUrl + "/page/gift");
        UserCenterActivity centre = centre();
        centre.findViewById(R.id.ll_account_side_redeem).performClick();
        String redeem = web(centre);
        assertTrue(redeem, redeem.startsWith(serverUrl + "/secent/uorderCent?clientLang=ko&data="));
        // The data parameter is cut out with a regex, URL-decoded, then Base64-decoded into JSON
        // that holds the product code and uid.
        assertEquals("{\"productCode\":\"demo\",\"uid\":\"" + uid + "\"}",
                new String(Base64.getDecoder().decode(URLDecoder.decode(redeem.replaceAll(".*data=([^&]*).*", "$1"), StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        assertTrue(page(redeem).contains("product demo, uid " + uid + ", language ko"));
        // Replacing everything from sign= to the end with sign=0 breaks the signature, so the
        // server answers Wrong sign.
        assertTrue(page(redeem.replaceAll("sign=.*", "sign=0")).contains("Wrong sign"));
        centre.findViewById(R.id.ll_account_side_gift).performClick();
        // The custom link is opened just as it was set.
        assertEquals(serverUrl + "/page/gift", web(centre));
        centre.findViewById(R.id.accountCenter_czptb).performClick();
        assertTrue(page(web(centre)).contains("Top up</h1><p>uid " + uid));
        QuickGameManager.getInstance().setCustomLink(null);
    }

    @Test
    public void theFloatMenusItemsOpenTheCentreAndTheCommunityCallCustomerServiceAndLogOut() {
        SDKImpl.getInstance().getConfig().userCenterMenu = true;
        SDKImpl.getInstance().getConfig().isDirectMenu = true;
        QuickGameManager.getInstance().setFacebookCommunityLink(serverUrl + "/page/community");
        QuickGameManager.getInstance().setCustomerServiceCallback(() -> game.add("customer service"));
        // The finally block resets the shared flags and the callback even when an assertion fails.
        try {
            init();
            GuestLogin.login();
            menuItem(R.id.ll_menu1);
            assertEquals(UserCenterActivity.class.getName(), shadowOf(gameActivity).getNextStartedActivity().getComponent().getClassName());
            menuItem(R.id.ll_menu2);
            assertEquals(serverUrl + "/page/community", shadowOf(gameActivity).getNextStartedActivity().getStringExtra("data"));
            menuItem(R.id.ll_menu3);
            assertEquals("[customer service]", game.toString());
            menuItem(R.id.ll_menu4);
            // The fourth item logs out, which the game hears at once once the looper has idled.
            assertTrue(heard.contains("logout"));
        } finally {
            SDKImpl.getInstance().getConfig().userCenterMenu = false;
            SDKImpl.getInstance().getConfig().isDirectMenu = false;
            QuickGameManager.getInstance().setCustomerServiceCallback(null);
        }
    }

    /** Opens the float menu on the game's activity and taps one of its items. */
    private void menuItem(int item) {
        View decor = gameActivity.getWindow().getDecorView();
        // Tapping the icon opens the menu; idling lets it show before the item is looked up, and
        // idling again lets the item's action run.
        decor.findViewById(R.id.iv_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        decor.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address of the web page the screen opened. */
    private static String web(Activity screen) {
        // Takes the next started activity, so each call uses up one start; it must be a
        // WebActivity, and its data extra is the page address.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("data");
    }

    /** The page the server answers at url. */
    private static String page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws for statuses of 400 and up, so the error stream is read instead,
        // which is how the Wrong sign page comes back.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void tokenPresenterTellsAVerifiedTokenAndASentCodeApart() throws Exception {
        emailAccount("token@example.com");
        List<String> told = new ArrayList<>();
        TokenPresenter presenter = new TokenPresenter(new TokenPresenter.View() {
            @Override
            public void onVerified() {
                told.add("verified");
            }

            @Override
            public void onVerifyFailed(String message) {
                told.add(message);
            }

            @Override
            public void onCodeSent() {
                told.add("code sent");
            }

            @Override
            public void onCodeSendFailed(String message) {
                told.add(message);
            }
        });
        // Each call waits for its own answer before the next one starts, so the order in told is
        // fixed.
        presenter.verifyToken(GsDataManager.INSTANCE.getAuthToken());
        await(() -> told.size() == 1);
        presenter.sendVerifyCode();
        await(() -> told.size() == 2);
        assertEquals("[verified, code sent]", told.toString());
        assertNotNull(sentCode("token@example.com", 3));
    }

    /** A guest that bound an email with the password "secret1" through the SDK's own calls. */
    private void emailAccount(String email) throws Exception {
        init();
        GuestLogin.login();
        List<String> answers = new ArrayList<>();
        String code = "";
        // When the server skips the mail check, the code stays empty and resetPassword is called
        // without one.
        if (!"true".equals(server.settings.getProperty("productConfig.closeBdMailVerify"))) {
            AccountApi.INSTANCE.sendEmailCode(email, 2, callback(answers));
            await(() -> !answers.isEmpty());
            code = sentCode(email, 2);
            // Clearing drops the send's ok, so the wait below sees only the answer of
            // resetPassword.
            answers.clear();
        }
        AccountApi.INSTANCE.resetPassword(email, code, "secret1", callback(answers));
        await(() -> answers.contains("ok"));
    }

    private String sentCodeOrNull(String email) {
        try {
            // Any exception from sentCode becomes null, so a wait can poll it.
            return sentCode(email, 2);
        } catch (Exception e) {
            return null;
        }
    }

    /** "ok", or the server's refusal, of a login with email and password. */
    private String passwordLogin(String email, String password) {
        List<String> answers = new ArrayList<>();
        // Code-send callbacks are ignored; only a login success or failure goes into answers.
        new LoginPresenter(new LoginPresenter.LoginView() {
            @Override
            public void onLoginSuccess() {
                answers.add("ok");
            }

            @Override
            public void onFailure(String error) {
                answers.add(error);
            }

            @Override
            public void onCodeSent(String email, int type) {
            }

            @Override
            public void onCodeSendFailed(String email, int type, String error) {
            }
        }).loginByName(email, password);
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static ResultCallback<JSONObject> callback(List<String> answers) {
        // Maps each result to "ok" or to "code message", the shape the tests compare.
        return new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                answers.add("ok");
            }

            @Override
            public void onFailed(CodedException e) {
                answers.add(e.getCode() + " " + e.getErrorMessage());
            }
        };
    }

    /** The account centre the game opens. */
    private UserCenterActivity centre() {
        // The centre is started on the game's activity, then caught and built by open.
        QuickGameManager.getInstance().enterUserCenter(gameActivity);
        return open(gameActivity, UserCenterActivity.class);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen the SDK started from the given one, made and shown. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Uses up the next started intent, checks its class, and builds the activity through
        // setup, so it is created, resumed and visible.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The stand-in Google sign-in answers the sign-in the screen started. */
    private static void signIn(Activity screen) {
        // Takes the pending startActivityForResult intent and hands SignIns' answer back to the
        // screen as a RESULT_OK result.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, SignIns.answer(signIn).getResultData());
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view keeps its text in android.R.id.message; plain toasts are read
        // through ShadowToast; null when no toast was shown.
        return toast == null ? null : toast.getView() != null
                ? ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
