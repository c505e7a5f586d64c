package com.torrora.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.account.verify.GsDataManager;
import com.account.verify.LoginPresenter;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.function.BooleanSupplier;

/** For tests against the stand-in server: a guest login as the login host makes it, and waiting for answers. */
public final class GuestLogin {
    private GuestLogin() {
    }

    /** The presenter registers a guest, then the game is told; returns the new uid. */
    public static String login() {
        LoginPresenter[] presenter = new LoginPresenter[1];
        presenter[0] = new LoginPresenter(new LoginPresenter.LoginView() {
            @Override
            public void onLoginSuccess() {
                presenter[0].saveLoginData();
                QGUserHolder holder = new QGUserHolder();
                holder.setStateCode(1);
                SDKImpl.getInstance().loginFinishNotifyGame(holder);
            }

            @Override
            public void onFailure(String error) {
                fail("guest login failed: " + error);
            }

            @Override
            public void onCodeSent(String email, int type) {
            }

            @Override
            public void onCodeSendFailed(String email, int type, String error) {
            }
        });
        presenter[0].registerVisitor();
        await(GsDataManager.INSTANCE::isLoggedIn);
        return GsDataManager.INSTANCE.getUserData().getUid();
    }

    /** Runs the main looper until the server's answers have come back and done holds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        do {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        fail("timed out");
    }
}
