/*
 * Connects an account screen to AccountApi. Each public method starts one request, and an
 * anonymous ResultCallback turns its outcome into exactly one call on the AccountView that
 * BasePresenter holds as the target. Every callback calls getTarget() again and skips the view
 * when it returns null, so a null target drops the result instead of throwing.
 */
package com.account.verify;

import org.json.JSONObject;

public class AccountPresenter extends BasePresenter<AccountPresenter.AccountView>{
    public AccountPresenter(AccountView target){
        super(target);
    }

    public void sendSmsCode(String phone){
        AccountApi.INSTANCE.loginByToken(phone, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
               // The data must be a JSONObject or the cast throws, but its contents are never
               // read; only the fact of success reaches the view.
               handleResult((JSONObject) data);
            }

            private void handleResult(JSONObject data){
                if (getTarget() != null){
                    getTarget().onCodeSent();
                }
            }
            @Override
            public void onFailed(CodedException e) {
                if (getTarget() != null){
                    // Only the exception's message is passed on, not the rest of the
                    // CodedException.
                    getTarget().onCodeFailed(e.getErrorMessage());
                }
            }
        });
    }

    public void bindAccount(String account, String code, String extCode){
        // The first and fifth arguments are fixed here, so callers supply only account, code and
        // extCode.
        AccountApi.INSTANCE.bindAccount("8", account, code, extCode ,"", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((JSONObject) data);
            }

            private void handleResult(JSONObject data){
                if (getTarget() != null){
                    getTarget().onBindSucceeded();
                }
            }

            @Override
            public void onFailed(CodedException e) {
                if (getTarget() != null){
                    getTarget().onBindFailed(e.getErrorMessage());
                }
            }
        });
    }

    public interface AccountView{
        void onCodeSent();
        void onCodeFailed(String message);
        void onBindSucceeded();
        void onBindFailed(String message);
    }
}
