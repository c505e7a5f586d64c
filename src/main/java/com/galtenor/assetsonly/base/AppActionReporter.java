/*
 * Sends error reports to a statistics endpoint on a pooled background thread. reportError collects
 * the stored uid, manifest channel meta-data, the signature MD5, the package name and an APK
 * version code into a JSON object, along with the message and stack traces. It Base64-encodes that
 * object and URL-encodes it as the data parameter of an action=47 request. The version code is
 * read first from a text entry inside the APK, then from a file on disk, then from archive
 * meta-data, then from versionCode. The singleton keeps the Context from its first creation.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.signature.SignatureMd5Helper;
import com.galtenor.assetsonly.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class AppActionReporter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile AppActionReporter instance;
    private Context context;

    /**
     * Only the context from the first call is stored; contexts passed on later calls are ignored.
     */
    public static AppActionReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AppActionReporter.class) {
                if (instance == null) {
                    instance = new AppActionReporter(context);
                }
            }
        }
        return instance;
    }

    private AppActionReporter(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; all the work runs on ThreadPool, and any failure is logged at debug level
     * and dropped, so the caller never learns whether the report was sent.
     */
    public void reportError(int errorType, String message, Exception exception) {
        ThreadPool.getInstance().add(new Thread("ReportQueryUpdateError:reportAction") {
            @Override
            public void run() {
                try {
                    BaseUtil baseUtil = BaseUtil.getInstance(context);
                    String url = baseUtil.getUrlRoot("s") + "sdkstatistics.php";
                    StringBuilder builder = new StringBuilder(url);
                    builder.append("?action=47");
                    JSONObject object = new JSONObject();
                    object.put("uid", getUid());
                    object.put("chid", getMainChId());
                    object.put("omd5", SignatureMd5Helper.getInstance(context)
                            .getMd5(true));
                    String clientChId = getClientChId();
                    object.put("clientchid", clientChId);
                    // URLEncoder turns spaces into '+', so these are rewritten to %20; the value
                    // is encoded a second time when the whole JSON goes into the data parameter.
                    object.put("cpmeta", URLEncoder.encode(getClientChId(), "UTF-8").replaceAll("\\+",
                            "%20"));
                    object.put("errType", errorType);
                    StringBuffer buffer = new StringBuffer();
                    // The message comes first, followed by CRLF, so the stack traces start on
                    // their own line.
                    if (!TextUtils.isEmpty(message)) {
                        buffer.append(message);
                        buffer.append("\r\n");
                    }
                    if (exception != null) {
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter writer = new PrintWriter(stringWriter);
                        exception.printStackTrace(writer);
                        // Each cause in the chain is printed again as its own trace after the top
                        // trace; for a chain A caused by B caused by C, A's trace is followed by
                        // B's and then C's, each ending with CRLF.
                        Throwable cause = exception;
                        // 遍历并且添加异常的堆栈信息，直到为无异常cause为null
                        while ((cause = cause.getCause()) != null) {
                            cause.printStackTrace(writer);
                            writer.append("\r\n");
                        }
                        writer.close();
                        buffer.append(stringWriter.toString());
                    }
                    object.put("excpt", buffer.toString());
                    object.put("pkg", context.getPackageName());
                    // Reads the installed APK, trying the zip entry first and letting
                    // LEBIAN_VERCODE meta-data count in the fallback.
                    int verCode = getApkVerCode(context
                            .getPackageResourcePath(), false, true);
                    object.put("vercode", verCode);
                    com.galtenor.assetsonly.logging.Logger.debug("ReportQueryUpdateError",
                            "json=" + object);
                    // Base64.DEFAULT inserts line breaks, and these, together with '+', '/' and
                    // '=', are percent-encoded so the payload survives as a query value; getBytes
                    // uses the platform default charset.
                    builder.append("&data=" + URLEncoder.encode(Base64.encodeToString(object
                                    .toString().getBytes(), Base64.DEFAULT), "UTF-8"));
                    com.galtenor.assetsonly.logging.Logger.debug("ReportQueryUpdateError", "notifyAction getURL:" + builder.toString());
                    // The response is not read; the report is fire-and-forget.
                    NetworkUtil.request(builder.toString(), context);
                } catch (Exception e) {
                    com.galtenor.assetsonly.logging.Logger.debug("ReportQueryUpdateError", "APP Action Exception:", e);
                }
            }
        });
    }

    /**
     * Returns null when no uid has been stored under the lebian_module_userinfo preferences.
     */
    private String getUid() {
        return PreferencesHelper.getString(context, "lebian_module_userinfo", "uid", null);
    }


    /**
     * Returns 0 when the meta-data bundle is null (the resulting exception is caught), when the
     * key is absent, or when the value is not an int.
     */
    private int getMainChId() {
        int mainChId = 0;
        Bundle metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager
                            .GET_META_DATA);
            metaData = appInfo.metaData;
            mainChId = metaData.getInt("MainChId");
        } catch (Exception e) {
            com.galtenor.assetsonly.logging.Logger.error
                    ("ReportQueryUpdateError", "No meta-data MainChId found in manifest");
        }
        return mainChId;
    }

    /**
     * A null bundle throws and leaves clientCh null, which becomes "-123". A missing key instead
     * yields the text "null" through String.valueOf, and that is returned as is.
     */
    private String getClientChId() {
        String clientCh = null;
        Bundle metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            Object metaObj = metaData.get("ClientChId");
            clientCh = String.valueOf(metaObj);
        } catch (Exception e) {
            com.galtenor.assetsonly.logging.Logger.debug("ReportQueryUpdateError",
                    "getClientChId e:" + e);
        }
        if (TextUtils.isEmpty(clientCh)) {
            clientCh = "-123";
        }
        return clientCh.trim();
    }

    /**
     * Parses the first line of the file as an int and returns 0 on an IOException.
     */
    private int readVersionFile(String filePath) {
        int ver = 0;
        try {
            InputStream inputStream = new FileInputStream(filePath);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            String readTemp;
            readTemp = bufferedReader.readLine();
            ver = Integer.valueOf(readTemp);
            bufferedReader.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return ver;
    }


    /**
     * Tries four sources in order and stops at the first positive value. For example, if the zip
     * entry holds "1203", 1203 is returned without asking PackageManager; if the entry is absent,
     * the value stays 0 and the archive info is consulted.
     */
    private int getApkVerCode(final String path, boolean isIgnoreMetaData, boolean checkZip) {
        int uBgVerCode = 0;
        if (checkZip) {
            try {
                ZipFile zipFile = new ZipFile(path);
                String fileName = "assets/lebian/" + "LEBIAN_VERCODE.MF";
                ZipEntry zipEntry = zipFile.getEntry(fileName);
                if (zipEntry != null) {
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
                    String readTemp;
                    readTemp = bufferedReader.readLine();
                    uBgVerCode = Integer.valueOf(readTemp);
                    bufferedReader.close();
                    inputStream.close();
                }
                zipFile.close();
            } catch (IOException e) {
                // When the path cannot be opened as a zip, it is treated as a directory prefix; no
                // separator is added, so the path must end with '/'.
                uBgVerCode = readVersionFile(path + "assets/lebian/LEBIAN_VERCODE.MF");
                com.galtenor.assetsonly.logging.Logger.debug("ReportQueryUpdateError", "getVerCodeFromApk: use hulist:" + uBgVerCode);
            }
        }
        // Reached when the zip lookup is skipped, fails or yields a value of 0 or less.
        if (uBgVerCode <= 0) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(path, PackageManager.GET_META_DATA |
                                PackageManager.GET_ACTIVITIES);
                // If isIgnoreMetaData is true, LEBIAN_VERCODE is skipped and only versionCode can
                // fill the value.
                boolean isUseMeta = !isIgnoreMetaData;
                if (isUseMeta) {
                    Bundle metaData = packageInfo.applicationInfo.metaData;
                    if (metaData != null) {
                        uBgVerCode = metaData.getInt("LEBIAN_VERCODE", 0);
                    }
                }
                // A null PackageInfo throws here and is swallowed, leaving 0 as the result.
                if (uBgVerCode <= 0) {
                    uBgVerCode = packageInfo.versionCode;
                }
            } catch (Exception e) {
            }
        }
        return uBgVerCode;
    }
}
