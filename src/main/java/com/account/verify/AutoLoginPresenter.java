/*
 * Sends an auth token to the autoLogin endpoint and reports the outcome to the attached LoginView,
 * if one is still present. A successful reply is stored so that getUid and saveLoginData can read
 * its "data" field afterwards. Both return nothing useful until onSuccess has run.
 */
package com.account.verify;

import com.google.gson.Gson;
import com.torrora.android.sdk.http.bean.LoginData;
import com.torrora.android.sdk.http.bean.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AutoLoginPresenter
  extends BasePresenter
{
  /**
   * Last successful autoLogin reply. It stays null until onSuccess stores it, so getUid returns
   * empty and saveLoginData does nothing.
   */
  private JSONObject response;

  public AutoLoginPresenter(LoginView view) {
    super(view);
  }

  public static final LoginView viewOf(AutoLoginPresenter presenter) {
    return (LoginView) presenter.getTarget();
  }

  public final void autoLogin(String authToken)
  {
    Map<String, String> map = new HashMap();
    map.put("authToken", authToken);
    HttpClient.post("/v1/user/autoLogin", map, new ResultCallback<JSONObject>()
    {
      @Override
      public void onFailed(CodedException error) {
        AutoLoginPresenter.LoginView loginView = AutoLoginPresenter.viewOf(AutoLoginPresenter.this);
        if (loginView != null) {
          loginView.onLoginFailed(error);
        }
      }

      @Override
      public void onSuccess(JSONObject result)
      {
        // Stored before the view is notified, so a view that calls getUid inside onLoginSuccess
        // sees this reply.
        AutoLoginPresenter.this.setResponse(result);
        LoginView view = AutoLoginPresenter.viewOf(AutoLoginPresenter.this);
        if (view != null)
        {
          view.onLoginSuccess();
        }
      }
    });
  }

  public final String getUid() {
    String uid = "";
    JSONObject srcObj = this.response;
    if (srcObj != null) {
      String json = srcObj.optString("data");
      LoginData loginData = null;
      try {
        // A malformed or missing data field leaves loginData null and the uid empty instead of
        // throwing.
        loginData = new Gson().fromJson(json, LoginData.class);
      } catch (Exception e) {
      }
      UserData uData = loginData != null ? loginData.getUserData() : null;
      uid = uData != null ? uData.getUid() : null;
    }
    return uid != null ? uid : "";
  }

  public final void saveLoginData() {
    if (this.response != null) {
      String data = this.response.optString("data");
      GsDataManager.INSTANCE.parseLoginData(data, "");
    }
  }

  public final void setResponse(JSONObject json) {
    response = json;
  }

  public static interface LoginView {
    void onLoginSuccess();

    void onLoginFailed(CodedException error);
  }
}
