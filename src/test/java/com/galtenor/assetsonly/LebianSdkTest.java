/*
 * Exercises LebianSdk from the host app's side under Robolectric, with a local HTTP server (routes
 * and recorded requests in HotUpdatePages) serving as the update backend and BGService recording
 * every intent the SDK sends the runtime. setUp clears the SDK's statics by reflection and empties
 * the doubles' recorded lists, then starts the server on a free port and writes its address into
 * the manifest meta-data the SDK reads. Service starts the SDK asks for are only queued by
 * Robolectric and reach BGService when runStartedServices drains them, so each test calls the SDK
 * first and drains afterwards. Timeouts wait on the paused main looper and are advanced with
 * idleFor, while server-side effects arrive on real threads and are polled against wall-clock
 * deadlines.
 */
package com.galtenor.assetsonly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galtenor.assetsonly.base.AppActionReporter;
import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.DownloadManager;
import com.galtenor.assetsonly.base.DownloadTask;
import com.galtenor.assetsonly.life.LifeCycleHelper;
import com.galtenor.assetsonly.main.BGService;
import com.galtenor.assetsonly.main.bwbx.BwbxUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.HotUpdatePages;

/**
 * The test plays the host game: its Application and Activities call LebianSdk, and it plays
 * Android's part of starting the runtime module's service with the intents the SDK starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LebianSdkTest {
    /**
     * Empty activities whose class names the lifecycle test compares with what
     * LifeCycleHelper.getTopActivity reports.
     */
    public static class HostActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    private Application app;
    private HttpServer server;
    /**
     * Runs the server's handlers on pooled threads, so a handler paused mid-download does not
     * block other requests; tearDown's shutdownNow interrupts any still running.
     */
    private ExecutorService executor;
    /**
     * Base URL ending in /lebian/, built from the port actually bound; setUp writes it to
     * LebianUrlRoot and the download tests append route names to it.
     */
    private String root;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in statics for the life of a process; each test is a new process.
        reset(LebianSdk.class, "updateReceiverRegistered", false);
        reset(LebianSdk.class, "updateCallback", null);
        reset(AppActionReporter.class, "instance", null);
        reset(LBSdkHelper.class, "instance", null);
        reset(LifeCycleHelper.class, "instance", null);
        reset(LifeCycleHelper.class, "mHasRegistered", false);
        reset(LifeCycleHelper.class, "mInit", false);
        // The doubles record into static lists, so clearing them here keeps indexes such as
        // requests.get(0) pointing at this test's own first request.
        BGService.requests.clear();
        BGService.updateResult = null;
        BwbxUtil.listeners.clear();
        BwbxUtil.fullResResult = null;
        BwbxUtil.commands.clear();
        com.galtenor.assetsonly.main.LBSdkHelper.callbacks.clear();
        com.galtenor.assetsonly.main.LBSdkHelper.hotResPath = null;
        HotUpdatePages.reports.clear();
        HotUpdatePages.downloadRanges.clear();

        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port; getAddress then reports the real one for root.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        HotUpdatePages.register(server);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/lebian/";
        // the host's manifest setting points the SDK at this server
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("LebianUrlRoot", root);
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Writes a private static field by reflection, with a null target because the field is static;
     * used for singletons and flags that have no public reset.
     */
    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Android's part: each service start the SDK asked for reaches the runtime's BGService. */
    private void runStartedServices() {
        Intent intent;
        // getNextStartedService removes and returns started intents oldest first, so
        // BGService.requests fills in the SDK's call order, each intent going to a freshly created
        // service.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(BGService.class, intent).create().startCommand(0, 1);
        }
        // Idling afterwards runs whatever the service posted to the main thread, which is where
        // answers reach the SDK's listeners before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock, running every delayed task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void queryUpdateGivesTheRuntimeAnswerOrMinus4WhenItNeverAnswers() {
        List<Integer> results = new ArrayList<>();
        // With the runtime answering 1, the listener gets 1 once, and the answer must also cancel
        // the pending timeout, so idling 21 s afterwards adds nothing.
        BGService.updateResult = 1;
        LebianSdk.queryUpdate(app, results::add, null);
        runStartedServices();
        assertEquals(Arrays.asList(1), results);
        Intent query = BGService.requests.get(0);
        assertEquals("com.galtenor.open.action.gameverchk", query.getAction());
        assertTrue(query.getBooleanExtra("queryUpdate", false));
        idleFor(21);
        assertEquals("the answer cancels the timeout", Arrays.asList(1), results);

        // With updateResult null the service never answers: nothing arrives after 19 s and -4
        // arrives by 21 s, which places the timeout between 19 and 21 s.
        BGService.updateResult = null;
        Bundle params = new Bundle();
        params.putString("zone", "eu");
        // The four-argument form forwards the channel as the customChannel extra and the Bundle as
        // custParams.
        LebianSdk.queryUpdate(app, results::add, "beta", params);
        runStartedServices();
        assertEquals("beta", BGService.requests.get(1).getStringExtra("customChannel"));
        assertEquals("eu", BGService.requests.get(1).getBundleExtra("custParams").getString("zone"));
        idleFor(19);
        assertEquals(Arrays.asList(1), results);
        idleFor(2);
        assertEquals(Arrays.asList(1, -4), results);
    }

    @Test
    public void useLebianOffGivesOffCodesAndReportsTheErrorToTheServer() throws Exception {
        // USE_LEBIAN belongs to the runtime module, which keeps it (and the uid) in the shared prefs
        app.getSharedPreferences("lebian_module_global_settings", 0).edit().putBoolean("USE_LEBIAN", false).commit();
        app.getSharedPreferences("lebian_module_userinfo", 0).edit().putString("uid", "u42").commit();
        // The SDK-side use_lebian setting is switched on and privacy accepted, yet the off codes
        // below are still expected because the runtime's USE_LEBIAN is false.
        LebianSdk.setGlobalSettingsBoolean(app, "use_lebian", true);
        LebianSdk.setPrivacyChecked(app);

        List<Integer> results = new ArrayList<>();
        LebianSdk.queryUpdate(app, results::add, null);
        LebianSdk.getDownloadProportion(app, results::add);
        // setDialogCallback returns its code instead of calling back, so it lands in results
        // between the two listener codes: -3 from queryUpdate, then -1 and -1.
        results.add(LebianSdk.setDialogCallback(new IDialogCallback() {
        }));
        LebianSdk.restartGame(app);
        LebianSdk.quitGame(app);
        LebianSdk.cancelHotUpdateDownload(app);
        assertEquals(Arrays.asList(-3, -1, -1), results);
        // None of the six calls may start a service while the runtime's setting is off.
        assertNull(shadowOf(app).getNextStartedService());

        long deadline = System.currentTimeMillis() + 10000;
        // The error report is sent over real HTTP without the main looper being run, so the test
        // polls the server's list for up to 10 s.
        while (HotUpdatePages.reports.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Map<String, String> report = HotUpdatePages.reports.get(0);
        // Action 47 carries a JSON body with the runtime's uid, the channel fields, errType -1,
        // the exception text naming the off setting, the package name, and omd5 and vercode keys.
        assertEquals("47", report.get("action"));
        JSONObject json = new JSONObject(report.get("json"));
        assertEquals("u42", json.getString("uid"));
        assertEquals(1, json.getInt("chid"));
        assertEquals("default", json.getString("clientchid"));
        assertEquals("default", json.getString("cpmeta"));
        assertEquals(-1, json.getInt("errType"));
        assertEquals("use_lebian关闭了\r\n", json.getString("excpt"));
        assertEquals(app.getPackageName(), json.getString("pkg"));
        assertTrue(json.has("omd5") && json.has("vercode"));
    }

    @Test
    public void fullResDownloadReportsProgressAndResultOrMinus7() {
        List<Integer> earlier = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        List<Integer> results = new ArrayList<>();
        // The runtime double replays proportions 40 and then 100 and a full-resource result of 0.
        BwbxUtil.proportions = new int[]{40, 100};
        BwbxUtil.fullResResult = 0;
        LebianSdk.getDownloadProportion(app, earlier::add);
        LebianSdk.getDownloadProportion(app, progress::add);
        LebianSdk.downloadFullRes(app, results::add);
        // Only the later of the two proportion receivers gets 40 and 100 once the main looper
        // runs; the earlier one receives nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(40, 100), progress);
        assertTrue("a later call replaces the earlier receiver", earlier.isEmpty());
        assertEquals(Arrays.asList(0), results);

        BwbxUtil.fullResResult = null;
        // With no result from the runtime, -7 arrives within 11 s; the commands log shows the
        // two-argument call sends false and the three-argument call sends its flag.
        LebianSdk.downloadFullRes(app, true, results::add);
        idleFor(11);
        assertEquals(Arrays.asList(0, -7), results);
        assertEquals(Arrays.asList("downloadFullRes false", "downloadFullRes true"), BwbxUtil.commands);
    }

    @Test
    public void restartQuitAndCancelReachTheService() {
        LebianSdk.restartGame(app);
        LebianSdk.quitGame(app);
        LebianSdk.cancelHotUpdateDownload(app);
        // Drained in call order: restart as gamecontrol type 1, quit as gamecontrol type 2, and
        // cancel as a gameverchk intent flagged canceldownloading and extra.lbsdk.hostintent.
        runStartedServices();
        assertEquals(3, BGService.requests.size());
        assertEquals("com.galtenor.open.action.gamecontrol", BGService.requests.get(0).getAction());
        assertEquals(1, BGService.requests.get(0).getIntExtra("type", 0));
        assertEquals("com.galtenor.open.action.gamecontrol", BGService.requests.get(1).getAction());
        assertEquals(2, BGService.requests.get(1).getIntExtra("type", 0));
        assertEquals("com.galtenor.open.action.gameverchk", BGService.requests.get(2).getAction());
        assertTrue(BGService.requests.get(2).getBooleanExtra("canceldownloading", false));
        assertTrue(BGService.requests.get(2).getBooleanExtra("extra.lbsdk.hostintent", false));
    }

    @Test
    public void afterUpdateHoldsOnceTheRuntimeReportsAHotResourcePath() {
        LebianSdk.setPrivacyChecked(app);
        // afterUpdate stays false until the runtime's hotResPath is set, and getNewResPath then
        // returns that same path.
        assertFalse(LebianSdk.afterUpdate());
        com.galtenor.assetsonly.main.LBSdkHelper.hotResPath = "/data/hot/res";
        assertTrue(LebianSdk.afterUpdate());
        assertEquals("/data/hot/res", LebianSdk.getNewResPath(app));
    }

    @Test
    public void registeredCallbacksReachTheRuntimeOnlyInStreamMode() {
        LebianSdk.setPrivacyChecked(app);
        IDialogCallback dialog = new IDialogCallback() {
        };
        // Until USE_STREAM is set, registration answers -2; afterwards 1 and 2 match the size of
        // the runtime's callbacks list after each add.
        assertEquals("stream mode is off", -2, LebianSdk.setDialogCallback(dialog));

        LebianSdk.setGlobalSettingsBoolean(app, "USE_STREAM", true);
        ILowNetSpeedCallback lowSpeed = new ILowNetSpeedCallback() {
        };
        IDownloadStatusCallback status = new IDownloadStatusCallback() {
        };
        assertEquals(1, LebianSdk.setDialogCallback(dialog));
        assertEquals(2, LebianSdk.setBwbxLowNetSpeedCallback(lowSpeed));
        assertEquals(Arrays.asList(dialog, lowSpeed), com.galtenor.assetsonly.main.LBSdkHelper.callbacks);
        // Status callbacks go to BwbxUtil.listeners instead; both add and remove report true and
        // leave the list as asserted.
        assertTrue(LebianSdk.addDownloadStatusCallback(status));
        assertEquals(Arrays.asList(status), BwbxUtil.listeners);
        assertTrue(LebianSdk.removeDownloadStatusCallback(status));
        assertTrue(BwbxUtil.listeners.isEmpty());
    }

    @Test
    public void lifeCycleHelperReportsTheTopActivityThroughTheProvider() {
        // the host's Application
        LebianSdk.setGlobalSettingsBoolean(app, "DONT_USE_ACTIVITY_TASK", true);
        LebianSdk.setPrivacyChecked(app);

        // setup() runs create, start and resume, so each activity becomes top as it resumes;
        // destroying the second one returns top to HostActivity, which still counts as foreground.
        Robolectric.buildActivity(HostActivity.class).setup();
        assertEquals(HostActivity.class.getName(), LifeCycleHelper.getTopActivity(app));
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        assertEquals(SecondActivity.class.getName(), LifeCycleHelper.getTopActivity(app));
        second.pause().stop().destroy();
        assertEquals(HostActivity.class.getName(), LifeCycleHelper.getTopActivity(app));
        assertTrue(LifeCycleHelper.isForeground(app));
    }

    /**
     * Signals one finished download; the latch counts once, so a second onComplete on the same
     * instance changes nothing.
     */
    private static class Completion implements DownloadManager.CompletionListener {
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onComplete(DownloadTask task) {
            done.countDown();
        }

        void await() throws InterruptedException {
            // Fails the test if onComplete has not run within 20 s.
            assertTrue("download finished", done.await(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void downloadIsCancelledThenResumedAndCheckedByMd5() throws Exception {
        // The md5 is taken from the exact bytes the server serves, so only a complete, unaltered
        // file can match it.
        String md5 = BaseUtil.md5(HotUpdatePages.download);
        File file = new File(app.getCacheDir(), "res/pack.bin");
        DownloadManager manager = DownloadManager.getInstance();
        // The test relies on the server pausing the body at 64 KiB (65536 bytes) until hold is
        // released, so the cancel below lands mid-transfer.
        HotUpdatePages.holdAt = 64 * 1024;
        HotUpdatePages.hold = new CountDownLatch(1);
        Completion first = new Completion();
        DownloadTask task = new DownloadTask("pack", root + "download", md5, file.getPath(), first, null);
        manager.enqueue(task, app);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits until at least holdAt bytes are on disk, or up to 10 s.
        while (file.length() < HotUpdatePages.holdAt && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Status 3 is written from the test thread while the transfer is paused; releasing the
        // hold afterwards lets the download see it and stop, and the listener is still expected to
        // fire.
        task.status = 3;
        HotUpdatePages.hold.countDown();
        first.await();
        // Cleared so the resumed request is not paused.
        HotUpdatePages.hold = null;
        // The task keeps status 3, only one request was made, and the file holds a partial body
        // between 0 bytes and the full length.
        assertEquals("a cancelled task stays cancelled", 3, manager.getStatus("pack"));
        assertEquals(1, HotUpdatePages.downloadRanges.size());
        long partial = file.length();
        assertTrue(partial > 0 && partial < HotUpdatePages.download.length);

        // The old entry is removed so the same name can be queued again; the new task writes to
        // the same path so it can resume.
        manager.remove("pack");
        Completion second = new Completion();
        DownloadTask resumed = new DownloadTask("pack", root + "download", md5, file.getPath(), second, null);
        manager.enqueue(resumed, app);
        second.await();
        assertEquals(4, resumed.status);
        // The resumed request must ask only for the rest, e.g. bytes=65536- if 65536 bytes were
        // kept, and the finished file must match the served md5.
        assertEquals("bytes=" + partial + "-", HotUpdatePages.downloadRanges.get(1));
        assertEquals(md5, BaseUtil.getFileMd5(file.getPath()));
        manager.remove("pack");
    }

    @Test
    public void downloadWithAWrongMd5FailsAfterThreeTries() throws Exception {
        File file = new File(app.getCacheDir(), "res/bad.bin");
        Completion done = new Completion();
        // An md5 of "0123" cannot match, so the manager is expected to try three requests and end
        // with status 5.
        DownloadTask task = new DownloadTask("bad", root + "download", "0123", file.getPath(), done, null);
        DownloadManager.getInstance().enqueue(task, app);
        done.await();
        assertEquals(5, task.status);
        assertEquals(3, HotUpdatePages.downloadRanges.size());
        // Removed so the name does not linger in the manager singleton.
        DownloadManager.getInstance().remove("bad");
    }
}
