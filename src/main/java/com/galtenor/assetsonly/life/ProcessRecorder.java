/*
 * Records a process id in a file named after a process, under "lebian/proc/" in the app data
 * directory. The writes go through a lazily created single instance.
 */
package com.galtenor.assetsonly.life;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.galtenor.assetsonly.logging.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ProcessRecorder {

    private File directory = null;
    private static ProcessRecorder instance;
    /**
     * Creates the directory if it is missing; the result of mkdirs is not checked.
     */
    private ProcessRecorder(Context context) {
        String path = context.getApplicationInfo().dataDir + "/lebian/proc/";
        final File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        directory = dir;
    }

    /**
     * 将 pid 写入以 name 命名的文件
     * @param name 文件名
     * @param pid 要记录的pid
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void record(String name, int pid) {
        Logger.log("ProcessManager", "record: name:" + name + " pid:" + pid);
        File file = new File(directory, name);
        // Overwrites any earlier file with this name. DataOutputStream writes the pid as four
        // big-endian bytes, and any failure is swallowed.
        try (DataOutputStream fos = new DataOutputStream(new FileOutputStream(file))) {
            fos.writeInt(pid);
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized, and the first context passed decides the directory.
     */
    public static ProcessRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessRecorder(context);
        }
        return instance;
    }
}
