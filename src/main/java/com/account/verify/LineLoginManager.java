/*
 * Wraps LINE SDK login, logout and sharing behind one shared instance that reports outcomes to a
 * single static ResultListener, using open type "11". initialize must come first: it stores the
 * listener, reads the channel id from manifest metadata and builds the API client. login starts
 * the LINE login screen for a result with request code 1. The host activity must pass that result
 * to handleActivityResult, which turns it into onUserInfo, onCancel or onError.
 */
package com.account.verify;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineLoginManager {
    /**
     * Stays empty until initialize copies the manifest value into it.
     */
    private String channelId = "";
    private LineApiClient apiClient;
    private static Intent loginIntent;
    private static String linePackageName = "jp.naver.line.android";
    private static String selectChatActivityName = "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity";
    private static LineLoginManager instance;
    /**
     * Static though set through an instance method, so all callers share the last listener set.
     * login, logout and the result handling call it with no null check, so it must be set before
     * any of them.
     */
    private static ResultListener listener;
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static LineLoginManager getInstance(){
        if(instance == null){
            instance = new LineLoginManager();
        }
        return instance;
    }

    /**
     * Uses the LINE app when it is installed and browser login otherwise. The result returns
     * through handleActivityResult, and failures go to onError with type "11".
     */
    public void login(Activity activity){
        Log.d("GSLineManager","login");
        try {
            Log.d("GSLineManager","LineChannelid="+channelId);
            if(isAppInstalled(activity,linePackageName)){
                Log.d("GSLineManager","Login-App-to-App");
                loginIntent = LineLoginApi.getLoginIntent(activity, channelId);
            }else {
                Log.d("GSLineManager","Login-web");
                loginIntent = LineLoginApi.getLoginIntentWithoutLineAppAuth(activity, channelId);
            }
            // Request code 1 is the only one handleActivityResult accepts.
            activity.startActivityForResult(loginIntent, 1);
        } catch (Exception e) {
            Log.e("GSLineManager","login error:"+e.getMessage());
            listener.onError("11",e.getMessage());
        }
    }

    public void initSdk(Activity activity){
        Log.d("GSLineManager","init");
        try {
            // Returns quietly when the LINE SDK is not on the classpath, which leaves apiClient
            // null so logout does nothing.
            Class.forName("com.linecorp.linesdk.api.LineApiClientBuilder");
        } catch (Exception e) {
            return;
        }
        try {
            apiClient = new LineApiClientBuilder(activity, channelId).build();
        } catch (Exception e) {
            Log.e("GSLineManager", "initError:" + e.getMessage());
            // A client build failure reaches the listener through onSuccessWithData with the
            // exception message, not through onError.
            listener.onSuccessWithData(e.getMessage());
        }
    }

    public void shareToLine(Activity activity, String pic, String title, String urlVideo){
        Log.d("GSLineManager","share to Line");
        // Names LINE's chat-picker activity explicitly; the chooser with an empty title wraps this
        // targeted intent.
        ComponentName componentName = new ComponentName(linePackageName,selectChatActivityName);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The picture string is parsed as a URI and attached as a stream while the declared type
        // stays text/plain.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pic));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);//共享的标题
        intent.putExtra(Intent.EXTRA_TEXT, urlVideo);//共享的内容
        intent.setComponent(componentName);
        activity.startActivity(Intent.createChooser(intent, ""));
    }

    public void logout(){
        Log.d("GSLineManager","logout");
        try {
            // Without an initialized client, logout reports nothing to the listener.
            if(apiClient!=null){
                apiClient.logout();
                listener.onSuccess();
            }
        }catch (Exception e){
            // A logout that throws is still reported as success.
            listener.onSuccess();
            e.printStackTrace();
        }
    }

    public void setListener(ResultListener listener){
        this.listener = listener;
    }

    public void initialize(Activity activity, ResultListener listener){
        setListener(listener);
        // If getString returns null, the concatenation stores the text "null" rather than a null
        // reference.
        channelId = ""+MetaDataReader.getString(activity,"LINE_CHANNEL_ID");
        initSdk(activity);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // Results for any other request code are logged and dropped without calling the listener.
        if (requestCode != 1) {
            Log.e("ERROR", "Unsupported Request");
            return;
        }
        //登入回應
        try {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // The error message is logged for every response, successes included.
            Log.e("GSLineManager","msg="+result.getErrorData().getMessage());
            switch (result.getResponseCode()) {
                case SUCCESS:
                    Log.d("GSLineManager","loginSuccess");
                    // Profile and credential are read only on SUCCESS, and the app token argument
                    // is passed as empty.
                    String uid = result.getLineProfile().getUserId();
                    String uname = result.getLineProfile().getDisplayName();
                    String accessToken = result.getLineCredential().getAccessToken().getAccessToken();

                    Log.d("GSLineManager","uid:"+uid);
                    Log.d("GSLineManager","uname:"+uname);
                    listener.onUserInfo(uid, uname, accessToken,"","11");
                    break;
                case CANCEL:
                    Log.e("GSLineManager", "LINE Login Canceled by user!!");
                    Log.e("GSLineManager","msg="+result.getErrorData().getMessage());
                    listener.onCancel("11");
                    break;
                default:
                    Log.e("GSLineManager", "Login FAILED!" + result.getErrorData().toString());
                    listener.onError("11",result.getErrorData().toString());
            }
        } catch (Exception e) {
            // Any exception while reading the result, such as a missing profile or credential, is
            // reported through onError.
            listener.onError("11",e.getMessage());
        }
    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        // A null name counts as not installed, without asking the package manager.
        if (packageName == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // A lookup that returns means installed; the NameNotFoundException thrown for an
            // unknown package leaves the flag false.
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }



}
