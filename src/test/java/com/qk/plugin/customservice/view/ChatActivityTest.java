/*
 * Drives the customer-service chat under Robolectric the way a game opens it, against a local
 * HttpServer (routes in ChatPages) whose page URL is written into the app's meta-data. Each test
 * calls openChatFromTheGame, which launches ChatActivity through QKCustomService.start and takes
 * the page bridge from the shadow WebView; later steps call bridge methods as the page would.
 * Messages native sends back are captured by the PageScripts shadow and unwrapped by nextSent,
 * which also runs the main looper and waits for background work, while MainThreadWindow makes a
 * navigation-bar change off the main thread throw. Pickers are answered through returnPicks, and
 * media metadata, extractor tracks and codecs are registered on Robolectric's media shadows before
 * a video is picked.
 */
package com.qk.plugin.customservice.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qk.plugin.customservice.QKCustomService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPhoneWindow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.ForType;

import server.ChatPages;

/**
 * The chat as a player opens it from the game, against the stand-in chat server. Robolectric's
 * WebView runs no JavaScript, so the page's calls go through the bridge object the page would
 * call, and what native sends back is read from the WebView's evaluated JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ChatActivityTest.PageScripts.class, ChatActivityTest.MainThreadWindow.class})
public class ChatActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    // Kept so stop() can pause, stop and destroy the chat after each test; it stays null if a test
    // fails before the chat opens.
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;
    private WebView webView;
    // The object registered on the WebView under BRIDGE_NAME; calling it is how the test acts as
    // the page's JavaScript calling native.
    private QKCustomService.PageBridge bridge;

    @Before
    public void startServerAndPointTheSettingAtIt() throws Exception {
        // Port 0 lets the OS pick a free port, read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ChatPages.register(server);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The setting holds the full page URL, base plus ChatPages.PAGE, which the first test
        // expects to be loaded as base + /qk/chat.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(QKCustomService.URL_SETTING, base + ChatPages.PAGE);
        // the service and the page state live for the process; each test is a fresh process
        setStatic(QKCustomService.class, "instance", null);
        setStatic(ChatActivity.class, "pageLoaded", false);
        setStatic(com.luck.picture.lib.tools.DoubleUtils.class, "lastClickTime", 0L);
        // The list is static, so scripts left by an earlier test would otherwise be read by
        // nextSent as this test's first message.
        PageScripts.scripts.clear();
    }

    @After
    public void stop() {
        // Null when the test never opened the chat.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop(0);
    }

    @Test
    public void pageLoadsFromTheSettingAndItsCommandsDoTheirJobs() throws Exception {
        openChatFromTheGame();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(base + "/qk/chat", url);
        // Fetching the URL directly confirms the server serves a page that defines
        // window.QKCustomService.
        assertTrue(fetch(url).contains("window.QKCustomService"));
        // load_page shows until the page reports loaded; bridge.pageLoaded hides it and sets the
        // service's isLoad.
        assertEquals(View.VISIBLE, view("load_page").getVisibility());

        bridge.pageLoaded();
        assertEquals(View.GONE, view("load_page").getVisibility());
        assertTrue(QKCustomService.getInstance().isLoad);

        // copy takes data.text from its JSON and puts it on the clipboard.
        bridge.copy("{\"data\":{\"text\":\"order 1042\"}}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 1042", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Channels 18, 52 and 86 with alpha 255 give 0xFF123456; the color is applied on a later
        // main-looper turn, so the test idles until it matches, and MainThreadWindow throws if it
        // is set off the main thread.
        bridge.setNavigationBarColor("{\"a\":255,\"r\":18,\"g\":52,\"b\":86}");
        waitFor(() -> chat.getWindow().getNavigationBarColor() == Color.rgb(18, 52, 86));

        // With stopVibration "0" and stopVoice "1", the test expects a 500 ms vibration.
        bridge.remind("{\"data\":\"\",\"stopVibration\":\"0\",\"stopVoice\":\"1\"}");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        waitFor(() -> shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // in the foreground the page shows the message itself; in the background a notification does
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String message = "{\"title\":\"Customer service\",\"msg\":\"We refunded your order\",\"icon\":\"\",\"id\":\"\"}";
        bridge.showNotification(message);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // IMPORTANCE_CACHED for the app's own process counts as background, so the second
        // identical call must post a notification whose text is msg.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        bridge.showNotification(message);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("We refunded your order", shown.extras.getString(Notification.EXTRA_TEXT));

        // Saving needs the write permission; type "1" with a PNG data URL must send
        // setMediaSuccess and leave exactly one file in customsdk on external storage, byte for
        // byte the PNG.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png = png(Color.RED);
        bridge.saveMedia(new JSONObject().put("type", "1")
                .put("src", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)).toString());
        assertEquals("setMediaSuccess", nextSent().getString("action"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "customsdk").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));

        // close must finish the chat activity.
        bridge.close();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void picksGoBackToThePageAsBase64AndAGifStaysAGif() throws Exception {
        openChatFromTheGame();
        // Image and gif types with up to 9 picks must make the chat start the picture library's
        // selector for a result.
        bridge.openAlbum("{\"type\":\"album\",\"rate\":\"1\",\"maxSelectNum\":\"9\",\"fileType\":[\"image\",\"gif\"]}");
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.intent.getComponent().getClassName());

        // The gif's bytes must come back to the page unchanged.
        File gif = file("pick.gif", Base64.decode("R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT));
        File photo = file("pick.png", png(Color.BLUE));
        returnPicks(picker, media(gif, "image/gif"), media(photo, "image/png"));

        JSONObject select = nextSent();
        assertEquals("selectImage", select.getString("action"));
        assertEquals("album", select.getJSONObject("params").getString("type"));
        JSONArray paths = select.getJSONObject("params").getJSONArray("path");
        assertArrayEquals(Files.readAllBytes(gif.toPath()), Base64.decode(paths.getString(0), Base64.DEFAULT));
        // The PNG is sent re-encoded as JPEG, which is lossy, so the centre pixel (4,4) of the 8x8
        // blue image is checked within a margin of 15 per channel rather than exactly.
        byte[] jpeg = Base64.decode(paths.getString(1), Base64.DEFAULT);
        Bitmap sentPhoto = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int pixel = sentPhoto.getPixel(4, 4);
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);
    }

    @Test
    public void withoutNetworkTheNoNetworkPageShowsAndReconnectReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so the test can restore it after opening the chat with
        // none.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openChatFromTheGame();
        assertEquals(View.VISIBLE, view("error_page").getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Runs before the reconnect click; the trailing note gives its reason.
        webView.loadUrl("about:blank"); // the failed load, so the reload shows
        // With network back, reconnect hides the error page and loads the page URL again.
        view("tv_reconnect").performClick();
        assertEquals(View.GONE, view("error_page").getVisibility());
        assertEquals(base + "/qk/chat", shadowOf(webView).getLastLoadedUrl());

        // the page never reports loaded: after 30 s the no-network page comes back
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view("error_page").getVisibility());
    }

    @Test
    public void aVideoGoesToThePagesUploadAddressWithProgressAndTheSuccessGoesToThePage() throws Exception {
        openChatFromTheGame();
        ShadowActivity.IntentForResult picker = openAlbumForVideos(base + ChatPages.UPLOAD);
        // 300 KiB of bytes from a fixed seed, 7, so every run uploads the same content.
        byte[] video = new byte[300 * 1024];
        new Random(7).nextBytes(video);
        File clip = file("clip.mp4", video);
        // Registers a 4x4 frame at time 1 for this path on the retriever shadow.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        returnPicks(picker, media(clip, "video/mp4"));

        // The first message carries the messageKey; uploadVideoRate messages follow with the last
        // rate at 100%, then uploadVideoSuccess with the same key and a url on the server.
        String key = nextSent().getJSONObject("params").getString("messageKey");
        List<String> rates = new ArrayList<>();
        JSONObject message = nextAfterRates(rates);
        assertEquals("上传中100%", rates.get(rates.size() - 1));
        assertEquals("uploadVideoSuccess", message.getString("action"));
        assertEquals(key, message.getJSONObject("params").getString("messageKey"));

        // Fetching that url must return the uploaded bytes as video/mp4, and the picked file must
        // still exist afterwards.
        HttpURLConnection uploaded = (HttpURLConnection) new URL(message.getJSONObject("params").getString("url")).openConnection();
        assertEquals("video/mp4", uploaded.getContentType());
        assertArrayEquals(video, read(uploaded.getInputStream()));
        assertTrue(clip.exists());
    }

    @Test
    public void anUploadTheServerRefusesReachesThePageAsAFailure() throws Exception {
        server.createContext("/refuse", exchange -> {
            // Reads the whole upload body before answering, then refuses with status 413 and a
            // JSON error.
            exchange.getRequestBody().readAllBytes();
            byte[] answer = "{\"result\":false,\"error\":\"too large\",\"code\":413}".getBytes();
            exchange.sendResponseHeaders(413, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        openChatFromTheGame();
        ShadowActivity.IntentForResult picker = openAlbumForVideos(base + "/refuse");
        File clip = file("clip.mp4", new byte[1024]);
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        returnPicks(picker, media(clip, "video/mp4"));

        // The failure must carry the same messageKey as the first message, after any rate
        // messages.
        String key = nextSent().getJSONObject("params").getString("messageKey");
        JSONObject message = nextAfterRates(new ArrayList<>());
        assertEquals("uploadVideoFail", message.getString("action"));
        assertEquals(key, message.getJSONObject("params").getString("messageKey"));
    }

    @Test
    public void aVideoOver20MbIsCompressedFirstAndTheLastCompressionStepReachesThePage() throws Exception {
        openChatFromTheGame();
        ShadowActivity.IntentForResult picker = openAlbumForVideos(base + ChatPages.UPLOAD);
        // 21 MiB is over the 20 MB named by the test, so the pick must go through compression
        // before upload.
        File big = bigVideo("big.mp4");
        String path = big.getAbsolutePath();
        // One 32x16 AVC track lasting 5 s; a YUV 4:2:0 frame of 32x16 takes 32*16*3/2 = 768 bytes,
        // so the sample data is five frames' worth, and 768 is also both codecs' buffer size.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 32, 16);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[32 * 16 * 3 / 2 * 5]);
        // stand-in codecs: frames pass through the decoder, and the encoder keeps a quarter of each
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(768, 768, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(768, 768, (in, out) -> {
            // For a 768-byte input the limit moves to position + 192, so 192 bytes are written
            // out.
            in.limit(in.position() + in.remaining() / 4);
            out.put(in);
        }));
        returnPicks(picker, media(big, "video/mp4"));

        // sendVideo comes before any rates; the rates must include the final compression step, and
        // upload success must follow them.
        assertEquals("sendVideo", nextSent().getString("action"));
        List<String> rates = new ArrayList<>();
        JSONObject message = nextAfterRates(rates);
        assertTrue(rates.toString(), rates.contains("压缩中100%"));
        assertEquals("uploadVideoSuccess", message.getString("action"));
    }

    @Test
    public void aFailedCompressionOfABigVideoNotNamedMp4ReachesThePageAndLeavesThePickWhole() throws Exception {
        openChatFromTheGame();
        ShadowActivity.IntentForResult picker = openAlbumForVideos(base + ChatPages.UPLOAD);
        File big = bigVideo("BIG.MOV"); // no track for the extractor, so the compressor fails
        // Only the mime type and name differ from the compression test; nothing is registered on
        // the extractor for this path.
        returnPicks(picker, media(big, "video/quicktime"));

        String key = nextSent().getJSONObject("params").getString("messageKey");
        // No rate messages are expected: the message right after the key is the failure with that
        // key, and the pick keeps its full 21 MiB (22020096 bytes).
        JSONObject message = nextSent();
        assertEquals("uploadVideoFail", message.getString("action"));
        assertEquals(key, message.getJSONObject("params").getString("messageKey"));
        assertEquals(21 * 1024 * 1024, big.length());
    }

    /** A 21 MB video file with a frame and a 32x16 size for the metadata retriever. */
    private File bigVideo(String name) throws IOException {
        // Zero-filled bytes; only the size and the metadata below matter for these tests.
        File big = file(name, new byte[21 * 1024 * 1024]);
        String path = big.getAbsolutePath();
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Width 32 and height 16 are given as metadata strings, matching the track the compression
        // test registers.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        return big;
    }

    private void openChatFromTheGame() {
        // A plain Activity plays the game; Robolectric records the launch from start instead of
        // performing it, so the recorded intent builds ChatActivity through a full setup.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QKCustomService.start(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = controller.get();
        // The WebView comes from the service singleton, and the bridge is read from the JavaScript
        // interfaces registered on it; a missing one fails the test here.
        webView = QKCustomService.getInstance().getWebView();
        bridge = (QKCustomService.PageBridge) shadowOf(webView).getJavascriptInterface(QKCustomService.BRIDGE_NAME);
        assertNotNull(bridge);
    }

    private ShadowActivity.IntentForResult openAlbumForVideos(String api) throws Exception {
        // Video only with maxSelectNum 1; api names the address the picked video is uploaded to.
        bridge.openAlbum(new JSONObject().put("type", "album").put("maxSelectNum", "1")
                .put("api", api).put("fileType", new JSONArray().put("video")).toString());
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** Adds the rates of the coming uploadVideoRate messages to rates; returns the message after them. */
    private JSONObject nextAfterRates(List<String> rates) throws Exception {
        JSONObject message = nextSent();
        // Rates are collected in arrival order until the first message of another action.
        while (message.getString("action").equals("uploadVideoRate")) {
            rates.add(message.getJSONObject("params").getString("rate"));
            message = nextSent();
        }
        return message;
    }

    private View view(String id) {
        // Looks the view up by resource name, so the test needs no generated id constants.
        return chat.findViewById(chat.getResources().getIdentifier(id, "id", chat.getPackageName()));
    }

    private void returnPicks(ShadowActivity.IntentForResult picker, LocalMedia... picks) {
        // Answers the picker's request with RESULT_OK and the picks packed as the picture library
        // packs its own results.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(picks))));
    }

    private static LocalMedia media(File file, String mimeType) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType(mimeType);
        return media;
    }

    /** The next message native sends the page, running the main looper and waiting for background work up to 20 s. */
    private JSONObject nextSent() throws Exception {
        // Each pass runs posted main-thread work, then sleeps 10 ms so background threads such as
        // uploads can progress; with nothing sent by 20 s the test fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (PageScripts.scripts.isEmpty()) {
            assertTrue("nothing sent to the page", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Scripts are taken oldest first and expected in the form onNativeMessage(json); cutting
        // the prefix and the final ")" leaves the JSON, e.g. onNativeMessage({"a":1}) gives
        // {"a":1}.
        String script = PageScripts.scripts.remove(0);
        return new JSONObject(script.substring("onNativeMessage(".length(), script.length() - 1));
    }

    /** Keeps every script the WebView is asked to run, in order. */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances; copy-on-write so other threads
         * can add while the test thread reads and removes.
         */
        static final List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before the usual shadow behaviour runs, so the list keeps call order.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The window's views belong to the main thread, as on a device. */
    @Implements(className = "com.android.internal.policy.PhoneWindow", isInAndroidSdk = false)
    public static class MainThreadWindow extends ShadowPhoneWindow {
        @Implementation
        protected void setNavigationBarColor(int color) {
            // Makes a navigation-bar change from any other thread fail the test instead of passing
            // silently.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("window touched off the main thread");
            }
            // The direct reflector calls the real PhoneWindow method rather than this shadow
            // again, so the color is stored and getNavigationBarColor sees it.
            reflector(DirectWindow.class, realWindow).setNavigationBarColor(color);
        }

        @ForType(className = "com.android.internal.policy.PhoneWindow", direct = true)
        interface DirectWindow {
            void setNavigationBarColor(int color);
        }
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Same loop as nextSent, with a 10 s limit and a check of the condition in place of the
        // script list.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void setAppImportance(int importance) {
        // Replaces the shadow's process list with a single entry for this app at the given
        // importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(process));
    }

    private static byte[] png(int color) {
        // An 8x8 bitmap filled with one color; PNG is lossless, so the quality argument of 100 has
        // no effect.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private File file(String name, byte[] bytes) throws IOException {
        // Written into the cache directory, replacing any file of the same name.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static String fetch(String url) throws IOException {
        return new String(read(new URL(url).openStream()), "UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the stream once every byte has been read.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // The null target is needed because the field is static.
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
