package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torrora.android.sdk.GuestLogin.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.account.verify.AccountApi;
import com.account.verify.CodedException;
import com.account.verify.GsDataManager;
import com.account.verify.LoginPresenter;
import com.account.verify.QuickGameCallbacks;
import com.account.verify.ResultCallback;
import com.account.verify.TokenPresenter;
import com.torrora.android.sdk.activity.ThirdBindHelpActivity;
import com.torrora.android.sdk.innerbean.BindInfo;
import com.torrora.android.sdk.innerbean.ThirdInfo;
import com.torrora.android.sdk.user.BindEmailActivity;
import com.torrora.android.sdk.user.activity.ChangePwdActivity;
import com.torrora.android.sdk.user.activity.EmailBindChangeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.SignIns;

/** The account centre's jobs (D1-D7, D11) as a player runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends GameRun {
    private final List<String> game = new ArrayList<>();

    @Test
    public void aGuestBindsAnEmailWithTheSentCode() throws Exception {
        init();
        GuestLogin.login();
        BindEmailActivity.start(gameActivity);
        BindEmailActivity bind = open(gameActivity, BindEmailActivity.class);
        type(bind, R.id.et_email, "guest1@example.com");
        bind.findViewById(R.id.btn_send_code).performClick();
        await(() -> !bind.findViewById(R.id.btn_send_code).isEnabled());
        type(bind, R.id.et_code, sentCode("guest1@example.com", 2));
        type(bind, R.id.et_password, "secret1");
        bind.findViewById(R.id.btn_submit).performClick();
        await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(1, GsDataManager.INSTANCE.getLevel());
        assertFalse(GsDataManager.INSTANCE.getUserData().isGuest());
        assertEquals("guest1@example.com", GsDataManager.INSTANCE.buildQGUserBindInfo().getEmailAccountName());
    }

    @Test
    public void anEmailBoundToAnotherAccountIsRefusedWith40045() throws Exception {
        server.settings.setProperty("productConfig.closeBdMailVerify", "true");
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
        assertEquals(-1, GsDataManager.INSTANCE.getLevel());
        assertFalse(bind.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        QuickGameManager.getInstance().setBindFailedListener(null);
    }

    @Test
    public void aWrongOldPasswordIsRefusedThenTheChangedOneLogsInAndTheOldOneNoLonger() throws Exception {
        emailAccount("pw@example.com");
        ChangePwdActivity.STARTER.start(gameActivity);
        ChangePwdActivity change = open(gameActivity, ChangePwdActivity.class);
        type(change, R.id.et_old_pw, "wrong99");
        type(change, R.id.et_new_pw, "better2");
        change.findViewById(R.id.bt_submit).performClick();
        await(() -> "wrong password".equals(lastToast()));
        assertFalse(change.isFinishing());
        type(change, R.id.et_old_pw, "secret1");
        change.findViewById(R.id.bt_submit).performClick();
        // the success note closes itself after 2 s, then the SDK logs the user out
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return heard.contains("logout");
        });
        assertTrue(change.isFinishing());
        assertEquals("wrong account or password", passwordLogin("pw@example.com", "secret1"));
        assertEquals("ok", passwordLogin("pw@example.com", "better2"));
    }

    @Test
    public void theBoundEmailIsChangedAfterTheCodesOfBothEmails() throws Exception {
        emailAccount("old@example.com");
        EmailBindChangeActivity.STARTER.start(gameActivity);
        EmailBindChangeActivity change = open(gameActivity, EmailBindChangeActivity.class);
        assertEquals("old@example.com", ((TextView) change.findViewById(R.id.tv_old_phone)).getText().toString());
        change.findViewById(R.id.btn_send_code).performClick();
        await(() -> !change.findViewById(R.id.btn_send_code).isEnabled());
        type(change, R.id.et_code, "000000");
        change.findViewById(R.id.btn_submit).performClick();
        await(() -> "wrong verification code".equals(lastToast()));
        type(change, R.id.et_code, sentCode("old@example.com", 3));
        Thread.sleep(1500); // the submit button takes one click in 1.5 s
        change.findViewById(R.id.btn_submit).performClick();
        await(() -> change.findViewById(R.id.et_email) != null);
        type(change, R.id.et_email, "new@example.com");
        change.findViewById(R.id.btn_send_code).performClick();
        await(() -> sentCodeOrNull("new@example.com") != null);
        type(change, R.id.et_code, sentCode("new@example.com", 2));
        change.findViewById(R.id.btn_submit).performClick();
        await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("new@example.com", GsDataManager.INSTANCE.buildQGUserBindInfo().getEmailAccountName());
        assertEquals("ok", passwordLogin("new@example.com", "secret1"));
    }

    @Test
    public void googleIsBoundThenUnboundAndAnAccountBoundElsewhereIsRefused() {
        metaData.putString("google-signin-client_id", "standin-client");
        init();
        GuestLogin.login();
        String first = GsDataManager.INSTANCE.getAuthToken();
        QuickGameCallbacks.INSTANCE.setUserBindListener((code, msg) -> game.add("bind " + code + " " + msg));
        QuickGameCallbacks.INSTANCE.setUserUnBindListener((code, msg) -> game.add("unbind " + code + " " + msg));
        ThirdInfo google = bindGoogle().getBindGoogle();
        assertEquals("bind 1 bind success", game.get(0));
        assertTrue(google.isBind());
        assertEquals("Gina", google.getOtherAccountName());

        QuickGameManager.getInstance().logout(gameActivity);
        GuestLogin.login();
        bindGoogle();
        assertEquals("bind 40046 this account is already bound to another user", game.get(1));
        assertEquals(-1, GsDataManager.INSTANCE.getLevel());

        AccountApi.INSTANCE.loginByToken(first, callback(game));
        await(() -> game.size() == 3);
        ThirdBindHelpActivity.Companion.start(gameActivity, "unbind", "8", true);
        ThirdBindHelpActivity unbind = open(gameActivity, ThirdBindHelpActivity.class);
        await(unbind::isFinishing);
        assertEquals("unbind 1 unbind success", game.get(3));
        assertEquals(null, GsDataManager.INSTANCE.getUserData().getBindInfo().getBindGoogle());
        QuickGameCallbacks.INSTANCE.setUserBindListener(null);
        QuickGameCallbacks.INSTANCE.setUserUnBindListener(null);
    }

    /** Binds the Google account g-100 (Gina) the stand-in signs in; returns the bind info after. */
    private BindInfo bindGoogle() {
        ThirdBindHelpActivity.Companion.start(gameActivity, "bind", "8", true);
        SignIns.queueAccount(SignIns.GOOGLE, "g-100", "Gina", "google-token");
        ThirdBindHelpActivity bind = open(gameActivity, ThirdBindHelpActivity.class);
        signIn(bind);
        await(bind::isFinishing);
        return GsDataManager.INSTANCE.getUserData().getBindInfo();
    }

    @Test
    public void theAccountIsDeletedAfterThePhraseAndTheGameHearsTheLogout() {
        init();
        GuestLogin.login();
        String token = GsDataManager.INSTANCE.getAuthToken();
        FragmentActivity centre = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SDKImpl.getInstance().openTrashAccount(centre);
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.hw_btn_destroy_account_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(centre, R.id.et_input, "delete");
        assertFalse(centre.findViewById(R.id.hw_btn_destroy_account_yes).isEnabled());
        type(centre, R.id.et_input, "DELETE");
        centre.findViewById(R.id.hw_btn_destroy_account_yes).performClick();
        await(() -> heard.contains("logout"));
        List<String> answers = new ArrayList<>();
        AccountApi.INSTANCE.loginByToken(token, callback(answers));
        await(() -> !answers.isEmpty());
        assertEquals("40100 login expired, please log in again", answers.get(0));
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
        if (!"true".equals(server.settings.getProperty("productConfig.closeBdMailVerify"))) {
            AccountApi.INSTANCE.sendEmailCode(email, 2, callback(answers));
            await(() -> !answers.isEmpty());
        }
        AccountApi.INSTANCE.resetPassword(email, sentCodeOrEmpty(email), "secret1", callback(answers));
        await(() -> answers.contains("ok"));
    }

    private String sentCodeOrEmpty(String email) throws Exception {
        String code = sentCode(email, 2);
        return code == null ? "" : code;
    }

    private String sentCodeOrNull(String email) {
        try {
            return sentCode(email, 2);
        } catch (Exception e) {
            return null;
        }
    }

    /** "ok", or the server's refusal, of a login with email and password. */
    private String passwordLogin(String email, String password) {
        List<String> answers = new ArrayList<>();
        new LoginPresenter(new LoginPresenter.LoginView() {
            @Override
            public void onSuccess4() {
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

    /** The screen the SDK started from the given one, made and shown. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The stand-in Google sign-in answers the sign-in the screen started. */
    private static void signIn(Activity screen) {
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, SignIns.answer(signIn).getResultData());
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : toast.getView() != null
                ? ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
