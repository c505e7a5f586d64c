/*
 * Hosts the shared chat web view from QKCustomService in a native screen and carries requests
 * between the page and the device. The page asks for native work through EventBus EventMessage
 * codes: onMessage handles them on the main thread and onMsg on a background thread, and answers
 * go back as JSON objects with an "action" key through JsBridge.sendToWeb. Picked media runs from
 * openPicker to onActivityResult, is reposted as code 179 to onMsg, and from there images become
 * base64 while videos go through sendVideoThumbnail, optional compressVideo passes, uploadVideo
 * and uploadFile. Load state is kept in the static pageLoaded flag, which code 161 sets and
 * uiHandler checks 30 s after each refreshPage to decide whether the error page shows.
 */
package com.qk.plugin.customservice.view;

import com.luck.picture.lib.PictureSelector;

import layout.LayoutChangeHelper;

import util.AppStateUtils;
import util.CommonUtils;
import util.DisplayUtils;
import util.EventMessage;
import util.JsBridge;
import util.KeyboardObserver;
import util.NotificationUtils;
import util.ResourceUtils;
import util.UrlUtils;

import helper.LoadingDialog;
import helper.NotificationHelper;

import compress.CompressListener;
import compress.VideoCompressor;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.entity.LocalMedia;
import com.qk.plugin.customservice.QKCustomService;
import com.qk.plugin.customservice.ResultWrapper;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.qk.plugin.customservice.GlideEngine;
import com.account.verify.MetaDataReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import okio.BufferedSink;
import okio.Source;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChatActivity extends Activity implements View.OnClickListener, LayoutChangeHelper.LayoutListener {

    /**
     * Static, so the flag outlives this activity instance. Once code 161 sets it, a later instance
     * starts with it still true until reconnect clears it, and refreshPage then skips the loading
     * overlay.
     */
    private static boolean pageLoaded = false;
    //显示网页的容器
    private LinearLayout webContainer;
    public int loadCount = 0;
    /**
     * Holds the "type" string of the latest picker request. onActivityResult wraps it with the
     * selection so that onMsg can echo it back to the page as params.type.
     */
    private String pickType;
    /**
     * Indexed by the level argument of compressVideo. The first pass uses level 5 (2500000), and
     * each retry that is still over 20 MiB steps down one index, to 0 (500000) at the lowest.
     */
    public static final int[] compressSizes = {500000, 800000, 1000000, 1200000, 1600000, 2000000, 2500000, 4000000, 8000000};
    /**
     * There is no bounds check, so level must lie between 0 and 8 or the array access throws.
     */
    private static int getCompressSize(int i) {
        return compressSizes[i];
    }
    // 定时刷新
    private Timer refreshTimer;
    /**
     * The log tag is taken from the runtime class's simple name.
     */
    private String tag = getClass().getSimpleName();
    private ImageView loadMoreImage;
    private RelativeLayout loadPageLayout;
    private ImageView closeImage;
    private RelativeLayout closeContainer;
    private NetworkReceiver networkReceiver;
    /**
     * Names the folder under the external storage root where downloadFile and the base64 image
     * save write their files.
     */
    private String sdkFolder = "customsdk";
    /**
     * The upload endpoint for videos. It is replaced only when a gallery request (code 175)
     * carries an "api" field, and camera requests leave it as it was.
     */
    private String apiUrl = "";

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 无网络
     */
    private RelativeLayout errorPage;
    private ImageView noSignalImage;
    private TextView reconnectText;

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
    }

    @Override
    public void onLayoutExpanded(int left, int top, int right, int bottom) {
    }

    @Override
    public void onLayoutShrunk(int left, int top, int right, int bottom) {
    }

    /**
     * Used by codes 164 and 165 to show or hide the soft keyboard for the web view.
     */
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("ChatActivity", "onCreate");
        // Registration with EventBus comes right after super.onCreate, so codes posted by the page
        // reach this instance from here on. The matching unregister is in onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The layout is resolved by name through ResourceUtils, and it has to be set before
        // initViews can find any view in it.
        setContentView(ResourceUtils.getLayout(this, "qk_cs_activity_chat"));
        initViews();
        configureWindow();
        // Density converts the dp sizes below into pixels. At density 3 the close container is 180
        // by 45*3 = 135 px, and the icon is 54 px square.
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        //关闭按钮
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams((int) (60 * density), (int) (45 * density));
        // configureWindow lays content under the status bar, so this top margin keeps the close
        // button below it. For example, 24 from getStatusBarHeight times density 3 gives 72 px.
        closeParam.topMargin = (int) (DisplayUtils.getStatusBarHeight(this) * density);
        closeContainer.setLayoutParams(closeParam);
        //关闭图标
        RelativeLayout.LayoutParams closeImageParam = new RelativeLayout.LayoutParams((int) (18 * density), (int) (18 * density));
        closeImageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeImageParam.leftMargin = (int) (16 * density);
        closeImage.setLayoutParams(closeImageParam);
        closeImage.setImageResource(ResourceUtils.getDrawable(this, "qk_image_close"));

        //加载中的图片
        Glide.with(getApplication()).load(ResourceUtils.getDrawable(this, "qk_load_more")).into(loadMoreImage);
        // Needs the views from initViews. It decides whether the loading overlay shows, loads the
        // chat URL if the shared view has not loaded it, and starts the 30 s timeout.
        refreshPage();

        boolean enabled = NotificationUtils.isNotificationEnabled(this);
        Log.e(tag, "notificationEnabled " + enabled);
        // The listener forwards every keyboard show and hide to the page as a bridge message.
        KeyboardObserver.register(this, keyboardListener);
        String languageCode = CommonUtils.getLocalLang(this);
        Log.e(tag, "localLang " + languageCode);

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        // The receiver reports each connectivity change to the page. onDestroy unregisters it.
        registerReceiver(networkReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("qk.cs", "onDestroy");
        // 注销广播
        unregisterReceiver(networkReceiver);

        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        Log.e("qk.cs", "2222");
        QKCustomService.getInstance().getWebView().evaluateJavascript("onBackButtonClick()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    // 处理广播接收器的消息
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            JSONObject toWeb = new JSONObject();
            try {
                // When there is no active network, getActiveNetworkInfo gives null, and that
                // counts as disabled.
                boolean isEnable = (info != null && info.isAvailable());
                if (isEnable) {
                    toWeb.put("action", "networdenable");
                } else {
                    toWeb.put("action", "networkdisable");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsBridge.sendToWeb(toWeb, QKCustomService.getInstance().getWebView(), ChatActivity.this);
        }
    }

    /**
     * Relays keyboard changes to the page. A hide sends "keyboardHide". A show sends
     * "setInputArea" with the keyboard height in dp, so the page can make room for its input
     * field.
     */
    KeyboardObserver.KeyboardListener keyboardListener = new KeyboardObserver.KeyboardListener() {
        @Override
        public void onKeyboardHide(int height) {
            Log.e("keyBoardHide", height + "");

            JSONObject param = new JSONObject();
            try {
                param.put("action", "keyboardHide");
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsBridge.sendToWeb(param, QKCustomService.getInstance().getWebView(), ChatActivity.this);
        }

        @Override
        public void onKeyboardShow(int height) {
            Log.e("keyBoardShow", height + "");
            JSONObject param = new JSONObject();
            try {
                JSONObject paramProps = new JSONObject();
                DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(ChatActivity.this);
                float density = displayMetrics.density;
                param.put("action", "setInputArea");
                // Pixels are divided by density and truncated. For example, 840 px at density
                // 2.625 gives 320.
                paramProps.put("height", (int) (height / density));
                param.put("params", paramProps);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(tag, "keyBoardShow " + param.toString());
            JsBridge.sendToWeb(param, QKCustomService.getInstance().getWebView(), ChatActivity.this);
        }
    };

    /**
     * 初始化各视图
     */
    private void initViews() {
        loadMoreImage = (ImageView) findViewById(ResourceUtils.getId(this, "img_load_more"));
        loadPageLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "load_page"));
        closeImage = (ImageView) findViewById(ResourceUtils.getId(this, "image_close"));
        closeContainer = (RelativeLayout) findViewById(ResourceUtils.getId(this, "close_container"));

        //信号无网络
        errorPage = (RelativeLayout) findViewById(ResourceUtils.getId(this, "error_page"));
        noSignalImage = (ImageView) findViewById(ResourceUtils.getId(this, "no_single"));
        reconnectText = (TextView) findViewById(ResourceUtils.getId(this, "tv_reconnect"));

        closeContainer.setOnClickListener(this);
        reconnectText.setOnClickListener(this);

        //信号无网络图标
        int noNetImageSize = (int) (DisplayUtils.getScreenWidth(this) / 2.5);
        RelativeLayout.LayoutParams noNetImageParam = new RelativeLayout.LayoutParams(noNetImageSize, noNetImageSize);
        noNetImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        noNetImageParam.topMargin = DisplayUtils.getScreenHeight(this) / 6;
        noSignalImage.setLayoutParams(noNetImageParam);
        //显示网页的容器
        webContainer = (LinearLayout) findViewById(ResourceUtils.getId(this, "rl_wb_chat"));
        LinearLayout.LayoutParams wbParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // One web view instance is shared across activity instances, and a view may have only one
        // parent. It is therefore detached from a previous container before addView puts it here.
        View webView = QKCustomService.getInstance().getWebView();
        ViewParent parent = webView.getParent();
        if (parent != null) {
            if (parent != webContainer) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(webView);
            }
        }
        webContainer.addView(QKCustomService.getInstance().getWebView(), wbParam);
    }

    /**
     * Builds a path under the external storage root. If mkdirs returns false, because the
     * directory exists or could not be made, it tries createNewFile and only logs any error. The
     * absolute path comes back in every case, so a failure shows up later when the file is opened
     * for writing.
     */
    private String createExternalDir(String childDir) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + childDir);
        if (
                !file.mkdirs()
        ) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(tag, "onConfigurationChanged ");
    }

    private boolean initialized = true;

    /**
     * Camera mode opens a single capture of any media type. Gallery mode picks its filter from the
     * fileType text with contains(): image, gif and video together give all types, video alone
     * gives video, and anything else gives images, so ["image","video"] stays image-only. max is
     * parsed with Integer.parseInt, so an empty or non-numeric maxSelectNum throws. Files over 10
     * MiB are filtered out, and both paths return through onActivityResult with CHOOSE_REQUEST.
     */
    private void openPicker(boolean camera, String max, String type, String rate, String fileType) {
        Log.e(tag, "camera " + camera + "maxNum" + max + "type = " + type + " rate " + rate);
        pickType = type;
        PictureSelector selector = PictureSelector.create(this);
        if (camera) {
            // An empty selection list means the camera screen opens with nothing preselected.
            ArrayList<LocalMedia> selectList = new ArrayList<>();
            PictureSelector.create(this).openCamera(PictureMimeType.ofAll()).imageEngine(GlideEngine.INSTANCE).maxSelectNum(1).minSelectNum(1).imageSpanCount(1).isPreviewImage(true).selectionMode(PictureConfig.SINGLE).isCamera(false).isCompress(true).videoQuality(1).selectionData(selectList).forResult(PictureConfig.CHOOSE_REQUEST);
        } else {

            boolean hasImage = fileType.contains("image");
            boolean hasGif = fileType.contains("gif");
            boolean hasVideo = fileType.contains("video");
            int chooseMode = PictureMimeType.ofImage();
            if (hasGif && hasImage && hasVideo) {
                chooseMode = PictureMimeType.ofAll();
            }
            if (hasVideo && !hasGif && !hasImage) {
                chooseMode = PictureMimeType.ofVideo();
            }
            if (hasImage && !hasGif && !hasVideo) {
                chooseMode = PictureMimeType.ofImage();
            }
            selector.openGallery(chooseMode).imageEngine(GlideEngine.INSTANCE)
                    .isCamera(true).maxSelectNum(Integer.parseInt(max)).isGif(hasGif)
                    .isCompress(true).filterMaxFileSize(10 * 1024 * 1024)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }


        // Sets the enter and exit animations for the picker screen that forResult just started.
        overridePendingTransition(ResourceUtils.getAnim(this, "qk_cs_in_from_bottom"), ResourceUtils.getAnim(this, "qk_cs_out_from_right"));
    }

    /**
     * Runs on the main looper, and every message it gets is treated as the load timeout. If code
     * 161 has not set pageLoaded by then, the error page shows; otherwise it stays hidden.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pageLoaded) {
                errorPage.setVisibility(View.GONE);
            } else {
                errorPage.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Hides the error page and clears pageLoaded, so that refreshPage shows the loading overlay
     * again and starts a fresh 30 s timeout.
     */
    private void reconnect() {
        errorPage.setVisibility(View.GONE);
        pageLoaded = false;
        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshPage();
    }

    /**
     * Saves a remote file into sdkFolder and reports progress, success or failure to the page by
     * action name. The callbacks come from downloadFile's OkHttp callback thread.
     */
    private void downloadMedia(String url, final String fileName) {

        // The "######0" pattern prints no fraction digits, so 74.6 becomes "75".
        final NumberFormat decimalFormat = new DecimalFormat("######0");
        downloadFile(url, sdkFolder, fileName, new TransferListener() {
            @Override
            public void onProgress(long total, long left, boolean done) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("action", "setMediaRate");
                    JSONObject params = new JSONObject();
                    // The percent done is worked out from the bytes left. With total 2000 and left
                    // 500, 100 - 25 = 75 and the page sees "下载75".
                    params.put("rate", "下载" + decimalFormat.format(100.0 - left * 100.0 / total));
                    obj.put("params", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsBridge.sendToWeb(obj, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }

            @Override
            public void onSuccess(String msg) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("action", "setMediaSuccess");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsBridge.sendToWeb(obj, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }

            @Override
            public void onFailure(Exception e) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("action", "setMediaFail");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                JsBridge.sendToWeb(obj, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }
        });
    }


    /**
     * Grabs a frame with getFrameAtTime and sends it to the page as base64 under the video's
     * messageKey, so the page can show a placeholder before the upload finishes. The retriever is
     * released in finally, and an exception from setDataSource goes to the caller.
     */
    private void sendVideoThumbnail(String videoPath, String key) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap frameAtTime;
        try {
            media.setDataSource(videoPath);
            frameAtTime = media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject toWeb = new JSONObject();
        try {
            toWeb.put("action", "sendVideo");
            JSONObject params = new JSONObject();
            params.put("messageKey", key);
            params.put("type", "sendImage");
            params.put("fileType", "video");
            params.put("data", CommonUtils.bitmapToBase64(frameAtTime, 1));
            toWeb.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsBridge.sendToWeb(toWeb, QKCustomService.getInstance().getWebView(), ChatActivity.this);
    }

    /**
     * Sends a video to url through uploadFile and reports rate, success and failure to the page
     * under key. When deleteWhenDone is true, file is deleted on the final progress call.
     */
    private void uploadVideo(String url, String videoPath, File file, final String key, boolean deleteWhenDone) {
        uploadFile(url, videoPath, new TransferListener() {
            // Starts at 0, so the first progress call always passes the 500 ms throttle.
            long lastUpdate = 0;

            @Override
            public void onProgress(long total, long left, boolean done) {
                Log.d("QKCustomService", "upLoadFile onProgress total： " + total);
                // Progress is throttled to one message per 500 ms, but the final call, with done
                // set, always goes through.
                if (done || System.currentTimeMillis() - lastUpdate >= 500) {
                    lastUpdate = System.currentTimeMillis();
                    NumberFormat format = new DecimalFormat("######0");
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("action", "uploadVideoRate");
                        JSONObject params = new JSONObject();
                        params.put("messageKey", key);
                        params.put("type", "sendImage");
                        // For example, total 10,000,000 and left 2,500,000 give 75, shown as
                        // "上传中75%".
                        double rate = 100 - ((double) left * 100 / (double) total);
                        params.put("rate", "上传中" + format.format(rate) + "%");
                        obj.put("params", params);
                        Log.d("QKCustomService", "upLoadFile onProgress " + "上传中" + format.format(rate) + "%");
                    } catch (Exception e) {
                        Log.e("QKCustomService", "upLoadFile onProgress err");
                        e.printStackTrace();
                    }
                    JsBridge.sendToWeb(obj, QKCustomService.getInstance().getWebView(), ChatActivity.this);
                    // done is raised inside writeTo when the last body bytes are written, before
                    // the server answers. The file is therefore gone before onSuccess or onFailure
                    // runs.
                    if (done && deleteWhenDone) {
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String msg) {
                Log.e(tag, "sss" + msg);
                JSONObject obj = new JSONObject();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // The page gets the value of data.url. optString yields an empty string when
                    // url is absent, and that still counts as success.
                    msg = jsonObject.getJSONObject("data").optString("url");
                    obj.put("action", "uploadVideoSuccess");
                    JSONObject params = new JSONObject();
                    params.put("messageKey", key);
                    params.put("type", "sendImage");
                    params.put("url", msg);
                    Log.e("QKCustomService", "onProgress onSuccess" + msg);
                    obj.put("params", params);
                } catch (Exception e) {
                    // an answer without a data object is the server's refusal
                    e.printStackTrace();
                    onFailure(e);
                    return;
                }
                JsBridge.sendToWeb(obj, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }

            @Override
            public void onFailure(Exception e) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("action", "uploadVideoFail");
                    JSONObject params = new JSONObject();
                    params.put("messageKey", key);
                    params.put("type", "sendImage");
                    obj.put("params", params);
                } catch (Exception err) {
                    Log.e("QKCustomService", "onProgress onFailure");
                    err.printStackTrace();
                }
                JsBridge.sendToWeb(obj, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }

        });
    }

    /**
     * Posts the video as a single-chunk multipart form: chunk 0 of 1, plus a name field and the
     * file part. Every HTTP answer is handed to listener.onSuccess as UTF-8 text, and only
     * transport errors reach onFailure.
     */
    private void uploadFile(String url, final String videoPath, final TransferListener listener) {
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("fileType", "video");
        builder.addFormDataPart("chunk", "0");
        builder.addFormDataPart("chunks", "1");
        final File file = new File(videoPath);
        // The compression marker is removed from the name, so "a_quick_copy_2.mp4" is sent as
        // "a2.mp4". The form field then adds "_" and the current millis.
        final String fileName = file.getName().replace("_quick_copy_", "");
        builder.addFormDataPart("fileName", fileName + "_" + System.currentTimeMillis());
        // A custom body streams the file in reads of up to 4096 bytes and reports progress after
        // each write. This is how upload progress reaches uploadVideo.
        builder.addFormDataPart("selectImage", fileName, new RequestBody() {
            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public MediaType contentType() {
                return MediaType.get("video/mp4");
            }

            @Override
            public void writeTo(BufferedSink sink) {

                Source source = null;
                try {
                    source = okio.Okio.source(file);
                    okio.Buffer buffer = new okio.Buffer();
                    // left starts at the file length and drops by each read. A 10,000-byte file
                    // read as 4096, 4096 and 1808 gives left values of 5904, 1808 and 0, and done
                    // is true only on the last.
                    Long left = contentLength();
                    Long readCount;
                    while ((readCount = source.read(buffer, 4096)) != -1) {
                        sink.write(buffer, readCount);
                        listener.onProgress(contentLength(), left - readCount, (left - readCount) == 0);
                        left = left - readCount;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (source != null)
                            source.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // A new OkHttpClient is built for each upload.
        OkHttpClient client = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        // Both callbacks run on an OkHttp worker thread, not the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(tag, "onFailure " + e.getMessage());
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read once into bytes, because a response body can be consumed only
                // once.
                byte[] bs = response.body().bytes();
                Log.e(tag, new String(bs, "UTF-8"));
                if (listener != null) {
                    listener.onSuccess(new String(bs, "UTF-8"));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(tag, "result size " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 181:
                    Toast.makeText(this, "插件内移除扫码功能", Toast.LENGTH_SHORT).show();
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Log.e(tag, "result size " + selectList.size());
                    EventBus.getDefault().post(new EventMessage(new ResultWrapper(selectList, pickType), 179));
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage message) {
        int code = message.getCode();
        // 关闭页面
        if (code == 174) {
            Log.e("root", "" + isTaskRoot());

            finish();
        }
        // 打开相册
        if (code == 175) {

            JSONObject obj = (JSONObject) message.getData();
            String type = obj.optString("type");
            String rate = obj.optString("rate");
            String maxNum = obj.optString("maxSelectNum");
            // apiUrl is replaced only when the request names an api, so a missing field keeps the
            // earlier endpoint.
            if (obj.has("api")) {
                apiUrl = obj.optString("api");
            }
            JSONArray fileType = obj.optJSONArray("fileType");
            // A missing fileType becomes "[]", which matches nothing and so gives image-only
            // gallery mode.
            if (fileType == null) {
                fileType = new JSONArray();
            }
            openPicker(false, maxNum, type, rate, fileType.toString());
        }
        // 拍照
        if (code == 162) {
            JSONObject obj = (JSONObject) message.getData();
            String type = obj.optString("type");
            String rate = obj.optString("rate");
            String maxNum = obj.optString("maxSelectNum");
            // The camera path does not use fileType, so an empty string is passed.
            openPicker(true, maxNum, type, rate, "");
        }
        // 页面加载完成
        if (code == 161) {
            Log.e(tag, "qkLoadMore MSG_PAGE_LOADED");
            // The page reports that it has loaded. The overlay and close button are hidden, and
            // pageLoaded is set so the pending timeout leaves the error page hidden.
            loadMoreImage.setVisibility(View.GONE);
            loadPageLayout.setVisibility(View.GONE);
            closeContainer.setVisibility(View.GONE);
            pageLoaded = true;
        }
        // 聊天结束
        if (code == 163) {
            Log.e(tag, "chat end ");
            finish();
        }
        // 显示键盘
        if (code == 164) {
            inputMethodManager.showSoftInput(QKCustomService.getInstance().getWebView(), 0);
        }
        // 隐藏键盘
        if (code == 165) {
            inputMethodManager.hideSoftInputFromWindow(QKCustomService.getInstance().getWebView().getWindowToken(), 0);
        }
        // 复制文本
        if (code == 168) {
            JSONObject obj = (JSONObject) message.getData();
            JSONObject paramData = obj.optJSONObject("data");
            // Copies data.text to the clipboard as plain text with no label.
            String content = paramData.optString("text");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, content);
            clipboard.setPrimaryClip(clip);
        }
        // 清除网页缓存
        if (code == 169) {
            // Removes the web view database files and both cache folders. Directories are deleted
            // depth-first by deleteRecursively.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            File externalCache = new File(getExternalCacheDir().getAbsolutePath() + "/webcache");
            File internalCache = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
            if (internalCache.exists()) {
                deleteRecursively(internalCache);
            }
            if (externalCache.exists()) {
                deleteRecursively(externalCache);
            }
        }

        if (code == 170) {
            JSONObject obj = ((JSONObject) message.getData());
            obj.optString("title");
            obj.optString("content");
            obj.optString("package");
        }
        // 发送通知
        if (code == 171) {
            JSONObject data = ((JSONObject) message.getData());
            String title = data.optString("title");
            String body = data.optString("msg");
            String icon = data.optString("icon");
            String packageDisplayName = data.optString("id");
            Log.e("AABC ", "再来大哥1" + AppStateUtils.isAppForeground(this));
            // A system notification is shown only while the app is in the background. The "id"
            // field goes in as the display-name argument.
            if (!AppStateUtils.isAppForeground(this)) {
                NotificationHelper.showNotification(this, getPackageName(), title, body, icon, packageDisplayName);
            }
        }
        // 保存媒体，需要存储权限
        if (code == 186 && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            JSONObject data = null;
            String eventData = (String) message.getData();
            try {
                data = new JSONObject(eventData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String mediaType = data.optString("type");
            String src = data.optString("src");
            if ("2".equals(mediaType)) {
                // The saved name is the "key" query value plus ".mp4", so ".../v?key=abc" becomes
                // "abc.mp4".
                String key = UrlUtils.getQueryParam(src, "key");
                String fileName = key + ".mp4";
                if (TextUtils.isEmpty(src)) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("action", "setMediaFail");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JsBridge.sendToWeb(param, QKCustomService.getInstance().getWebView(), this);
                    return;
                }
                downloadMedia(src, fileName);
            } else if ("1".equals(mediaType)) {

                // 保存图片
                if (TextUtils.isEmpty(src)) {
                    JSONObject param = new JSONObject();
                    try {
                        param.put("action", "setMediaFail");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JsBridge.sendToWeb(param, QKCustomService.getInstance().getWebView(), this);
                } else if (src.startsWith("data:image/png;base64")) {
                    String base64 = src.split(",")[1];
                    try {
                        CommonUtils.saveBase64Image(base64, sdkFolder, "qk_" + System.currentTimeMillis() + ".jpg");
                        JSONObject param = new JSONObject();
                        try {
                            param.put("action", "setMediaSuccess");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JsBridge.sendToWeb(param, QKCustomService.getInstance().getWebView(), this);
                    } catch (IOException e) {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("action", "setMediaFail");
                        } catch (Exception e1) {
                            e.printStackTrace();
                        }
                        JsBridge.sendToWeb(param, QKCustomService.getInstance().getWebView(), this); // 下载失败
                    }
                } else {
                    // For any other image URL, the file name is taken from the URL and the
                    // download goes through downloadMedia, whose isInsideDir check turns away
                    // names that resolve outside sdkFolder.
                    String fileName = UrlUtils.getFileName(src);
                    if (TextUtils.isEmpty(src)) {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("action", "setMediaFail");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JsBridge.sendToWeb(param, QKCustomService.getInstance().getWebView(), this); // 下载失败
                        return;
                    }
                    downloadMedia(src, fileName);
                }
            }
        }
    }

    /**
     * Deletes children first and then the directory, because File.delete removes only empty
     * directories. A plain file gets a second delete call, which just returns false.
     */
    public void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMsg(EventMessage message) {
        int code = message.getCode();
        // 选择的图片或视频
        if (code == 179) {
            ResultWrapper resultWrapper = (ResultWrapper) message.getData();
            List<LocalMedia> result = resultWrapper.result;
            if (result == null) {
                Log.e("aa =", "+result.size()");
            } else {
                int size = result.size();
                // There is one slot for each selected item, filled in order by i below.
                String[] results = new String[size];
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(ChatActivity.this);
                    }
                });
                // i advances only for items that are not videos, because video items skip their
                // slot with continue. With a video first and an image second, the image fills slot
                // 0 and slot 1 stays null, so no selectImage message is sent; videos are reported
                // by their own messages.
                int i = 0;
                for (LocalMedia media : result) {
                    String base64 = "";
                    // The isCompressed() flag chooses between the two paths LocalMedia gives; the result must
                    // be a readable local file path.
                    String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
                    try {
                        if (PictureMimeType.isGif(media.getMimeType())) {
                            // A GIF is sent as the raw file bytes in base64, keeping its frames,
                            // instead of being decoded as a bitmap.
                            base64 = CommonUtils.fileToBase64(Glide.with(this).asFile().load(new File(path)).submit().get());
                        }
                        if (PictureMimeType.isHasVideo(media.getMimeType())) {
                            File f = new File(path);
                            // Size in whole MiB by integer division. 25,165,824 bytes gives 24,
                            // which is over 20 and so compressed, while anything below 21 MiB
                            // gives 20 or less and is uploaded as it is.
                            long len = f.length() / 1024 / 1024;
                            Log.e(tag, "len is " + len);
                            String name = f.getName();
                            // The last four characters, taken to be the extension, are cut off and
                            // the rest is hashed. For example, "VID_1.mp4" is keyed by the MD5 of
                            // "VID_1". The same key tags the thumbnail, the rate messages and the
                            // final result.
                            String key = name.substring(0, name.length() - 4);
                            key = MetaDataReader.toMd5(key);
                            sendVideoThumbnail(path, key);
                            if (len > 20) {
                                // Compression starts at level 5 of compressSizes and steps down
                                // through compressVideo's own retries.
                                compressVideo(this, path, 5, key);
                            } else {
                                uploadVideo(apiUrl, path, f, key, false);
                            }
                            Log.e("CHAT", "len s" + f.length() / 1024 / 1024);
                            continue;
                        }
                        if (!PictureMimeType.isGif(media.getMimeType())) {
                            // Other images are decoded by Glide into a bitmap and encoded with
                            // result.size() as the second argument.
                            base64 = CommonUtils.bitmapToBase64(Glide.with(this).asBitmap().load(path).submit().get(), result.size());
                        }
                    } catch (Exception e) {
                        // A failing item keeps an empty string, and the check below then stops the
                        // selectImage message for the whole batch.
                        e.printStackTrace();
                    }
                    results[i++] = base64;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                    }
                });
                try {
                    JSONObject eventData = new JSONObject();
                    JSONArray paths = new JSONArray(results);
                    // 检查是否已经压缩完成
                    for (int j = 0; j < size; j++) {
                        String s = (String) paths.get(j);
                        if (s == null || s.length() == 0) {
                            return;
                        }
                    }
                    JSONObject params = new JSONObject();
                    params.put("type", resultWrapper.getType());
                    params.put("path", paths);
                    Log.e("gamebox params ", params.toString());
                    eventData.put("action", "selectImage");
                    eventData.put("params", params);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsBridge.sendToWeb(eventData, QKCustomService.getInstance().getWebView(), ChatActivity.this);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (code == 183) {
            // 导航栏颜色
            String eventData = (String) message.getData();
            try {
                JSONObject object = new JSONObject(eventData);
                int alpha = object.optInt("a");
                int r = object.optInt("r");
                int g = object.optInt("g");
                int b = object.optInt("b");
                int color = Color.argb(alpha, r, g, b);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().setNavigationBarColor(color);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (code == 184) {
            // 消息提醒：震动和提示音
            String eventData = (String) message.getData();
            try {
                JSONObject data = new JSONObject(eventData);
                String soundName = data.optString("data");
                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int mode = audio.getRingerMode();
                boolean stopVibration = false;
                String stopVibeString = data.optString("stopVibration");
                if ("1".equals(stopVibeString)) {
                    stopVibration = true;
                }
                String stopVoiceString = data.optString("stopVoice");
                boolean stopVoice = false;
                if ("1".equals(stopVoiceString)) {
                    stopVoice = true;
                }
                switch (mode) {
                    case AudioManager.RINGER_MODE_NORMAL:

                        if (!stopVibration) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }

                        if (!stopVoice) {
                            int resourceId = ResourceUtils.getRaw(this, soundName);
                            Ringtone ringtone = RingtoneManager.getRingtone(this,
                                    Uri.parse("android.resource://" + getPackageName() + "/" + resourceId));
                            ringtone.play();
                        }
                        break;

                    case AudioManager.RINGER_MODE_SILENT:
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (!stopVibration) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (code == 185) {
            // 显示加载页
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreImage != null) {
                        loadMoreImage.setVisibility(View.VISIBLE);
                        loadPageLayout.setVisibility(View.VISIBLE);
                        closeContainer.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(this, "tv_reconnect")) {
            reconnect();
        } else if (v.getId() == ResourceUtils.getId(this, "close_container")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 182) {
            Toast.makeText(this, "插件内移除扫码功能", Toast.LENGTH_SHORT).show();
        }
        // Shows a hint to enable storage in settings when the first result for request 186 is a
        // denial.
        if (requestCode == 186 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "文件权限已被禁止,请在设置中打开", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载页面
     */
    public void refreshPage() {
        if (CommonUtils.isNetworkConnected(this)) {
            errorPage.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();

            errorPage.setVisibility(View.VISIBLE);
        }
        Log.e(tag, "isLoaded " + pageLoaded);
        if (!pageLoaded) {
            loadPageLayout.setVisibility(View.VISIBLE);
        }
        Log.e("Chat URL", QKCustomService.URL);
        Log.e("Chat URL isLoad ", " " + QKCustomService.getInstance().isLoad);
        if (!QKCustomService.getInstance().isLoad) {
            QKCustomService.getInstance().getWebView().loadUrl(QKCustomService.URL);
            loadPageLayout.setVisibility(View.VISIBLE);
            closeContainer.setVisibility(View.VISIBLE);
        } else {
            loadPageLayout.setVisibility(View.GONE);
            closeContainer.setVisibility(View.GONE);
        }
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendEmptyMessageDelayed(1, 30 * 1000);

    }


    /**
     * Streams the response into dirName/fileName in 2048-byte reads, reporting bytes left after
     * each one and onSuccess("") at the end. The HTTP status is not checked. When the server sends
     * no length, total is -1 and done stays false.
     */
    public void downloadFile(String url, String dirName, String fileName, TransferListener transferListener) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                transferListener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = createExternalDir(dirName);
                Log.e(tag, "savePath " + savePath);
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(savePath, fileName);
                    // A path-changing name such as "../x" resolves outside savePath. The
                    // IOException then goes to the catch and reaches onFailure.
                    if (!isInsideDir(new File(savePath), file)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    Log.e(tag, "savePath " + savePath + "total" + total);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;

                        // 下载中
                        transferListener.onProgress(total, total - sum, sum == total);
                    }
                    fos.flush();
                    // 下载完成
                    transferListener.onSuccess("");
                } catch (Exception e) {
                    e.printStackTrace();
                    transferListener.onFailure(e);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Compares canonical paths with a trailing separator, so "/sd/customsdk2/f" is not taken as
     * inside "/sd/customsdk". Canonicalising also resolves ".." parts and symbolic links first.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Clears the fullscreen flag and lets content draw under a transparent status bar with dark
     * icons, while the navigation bar gets a fixed light color. From API 28 on, content may extend
     * into short-edge display cutouts. This is why onCreate offsets the close button by the status
     * bar height.
     */
    public void configureWindow() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        Window window = this.getWindow();

        //设置状态栏透明
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        this.getWindow().setNavigationBarColor(Color.parseColor("#EFEFF4"));
        window.setStatusBarColor(Color.TRANSPARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * Writes a compressed MP4 beside videoFile using compressSizes[level] and the source's width
     * and height. A result still over 20 MiB is compressed again from that output at level - 1.
     * Whatever the last pass produces is uploaded under key.
     */
    public void compressVideo(Context context, String videoFile, int level, String key) {
        String dest;

        // 目标文件名加上或递增 _quick_copy_ 序号
        if (!videoFile.contains("_quick_copy")) {
            // Example: "/x/a.mp4" or "/x/a.MOV" becomes "/x/a_quick_copy_1.mp4" (the compressor
            // writes MP4), and "/x/a_quick_copy_1.mp4" becomes "/x/a_quick_copy_2.mp4", so each
            // pass writes a new file beside its input.
            dest = videoFile.replaceFirst("(\\.[^./]*)?$", "_quick_copy_" + 1 + ".mp4");
        } else {
            // The counter lies between the 12-character marker and the last four characters.
            // "/x/a_quick_copy_3.mp4" gives "3", and dest becomes "/x/a_quick_copy_4.mp4".
            int markerIndex = videoFile.indexOf("_quick_copy_");
            String counter = videoFile.substring(markerIndex + 12, videoFile.length() - 4);
            Integer copyNumber = Integer.valueOf(counter);
            dest = videoFile.substring(0, markerIndex) + "_quick_copy_" + (copyNumber + 1) + ".mp4";
            Log.e(tag, "substring " + counter);
            Log.e(tag, "dest " + dest);
        }
        VideoCompressor videoCompressor = new VideoCompressor(context, videoFile, dest);
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        String videoHeight;
        String videoWidth;
        try {
            media.setDataSource(videoFile);
            // parseInt below throws if either key is missing.
            videoHeight = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            videoWidth = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e(tag, "destPath " + dest);
        // The width and height come from the source's metadata and are passed with
        // compressSizes[level]. The compressor reports back through the listener below.
        videoCompressor.compress(Integer.parseInt(videoWidth), Integer.parseInt(videoHeight), getCompressSize(level), false, new CompressListener() {
            long lastUpdate = 0;
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String outPath) {
                Log.e(tag, "plandroid " + outPath);
                File f = new File(outPath);

                Log.e(tag, "len " + f.length() / 1024 / 1024);
                // For example, level 5 giving 30 MiB retries at level 4 with 1600000, and so on.
                // At level 0 a result still over 20 MiB brings a toast and is uploaded anyway.
                if (f.length() / 1024 / 1024 > 20) {
                    if (level >= 1) {
                        compressVideo(context, outPath, level - 1, key);
                        return;
                    } else {
                        // runOnUiThread makes the toast run on the main thread whatever thread the
                        // compressor calls back on.
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "无法压缩到小于20M", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // deleteWhenDone is true here, so the compressed copy is deleted once the upload
                // reports done. The original picked file is never deleted.
                uploadVideo(apiUrl, outPath, f, key, true);
            }

            @Override
            public void onFailure(int error) {
                Log.e(tag, "save failed: " + error);
                // The page hears it as an upload failure, so the message leaves its compression rate.
                try {
                    JSONObject params = new JSONObject().put("messageKey", key).put("type", "sendImage");
                    JsBridge.sendToWeb(new JSONObject().put("action", "uploadVideoFail").put("params", params), QKCustomService.getInstance().getWebView(), ChatActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(float percent) {
                // Throttled to one message per 500 ms unless percent has reached 1 (done). The page
                // sees 100 times percent, e.g. 0.42 as "压缩中42%".
                if (percent < 1 && System.currentTimeMillis() - lastUpdate < 500) {
                    return;
                }
                lastUpdate = System.currentTimeMillis();
                NumberFormat format = new DecimalFormat("######0");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("action", "uploadVideoRate");
                    JSONObject params = new JSONObject();
                    params.put("messageKey", key);
                    double rate = 100 * percent;
                    params.put("rate", "压缩中" + format.format(rate) + "%");
                    obj.put("params", params);
                    Log.d("QKCustomService", "onProgressUpdate:" + "压缩中" + format.format(rate) + "%");
                } catch (Exception e) {
                    Log.e("QKCustomService", "onProgressUpdate err");
                    e.printStackTrace();
                }
                JsBridge.sendToWeb(obj, QKCustomService.getInstance().getWebView(), ChatActivity.this);
            }
        });
    }

    /**
     * The common callback for downloadFile, uploadFile and uploadVideo. onProgress gets the total
     * bytes, the bytes still left and whether the transfer has finished. onSuccess gets the
     * response text, which downloads leave empty, and onFailure gets the cause. Calls may come on
     * OkHttp worker threads.
     */
    interface TransferListener {
        void onProgress(long total, long left, boolean done);

        void onSuccess(String backValue);

        void onFailure(Exception e);
    }
}
