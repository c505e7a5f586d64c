/*
 * Keeps one lazily created manager holding the app context, crash callback, crash info, version,
 * channel and strategy, plus a static helper that zips a single file for upload.
 */
package looper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashReportManager {
    private static volatile CrashReportManager instance;
    static final String BUGLY_URL = "https://pro.bugly.qq.com";
    Context context;
    CrashCallback callback;
    CrashInfo crashInfo = null;
    String appVersion = "";
    String appChannel = "";
    Strategy strategy;

    private CrashReportManager() {
    }

    public static CrashReportManager getInstance() {
        // Double-checked locking: the volatile field ensures a thread that skips the lock still
        // sees a fully constructed instance.
        if (instance == null) {
            synchronized(CrashReportManager.class) {
                if (instance == null) {
                instance = new CrashReportManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null if the source is missing or zipping fails; the source is deleted either way.
     * Example: source /a/log.txt with dest /c gives /c/log.txt.zip.
     */
    static File zipFileForUpload(String sourcePath, String destPath) {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            CrashLogger.warn("Exit file do not exist.");
            return null;
        } else {
            String fileName = sourceFile.getName();
            List<String> paths = new ArrayList<>();
            paths.add(sourcePath);
            String outFileName = destPath + File.separator + fileName + ".zip";
            File outFile = FileUtil.zipFiles(paths, outFileName) ? new File(outFileName) : null;
            FileUtil.deleteFile(sourceFile);
            return outFile;
        }
    }
}
