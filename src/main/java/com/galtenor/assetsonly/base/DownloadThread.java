/*
 * Downloads one task's URL to its file path on its own thread, resuming partial files with a Range
 * header and retrying failed attempts. Status 2 marks a running transfer, 4 a verified file and 5
 * a failure. Status 3 is only read here: it stops the loop and is never overwritten. After the
 * loop, the task is always passed back through manager.complete.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
    public static final String TAG = "e";
    private DownloadManager manager;
    private DownloadTask task;
    private Context context;

    DownloadThread(DownloadManager manager, DownloadTask task, Context context) {
        super("DownloadThread" + task.resId);
        this.manager = manager;
        this.task = task;
        this.context = context;
    }

    @Override
    public void run() {
        while (true) {
            // The counter goes up before each attempt, so at most three attempts run; the fourth
            // increment ends the loop, as does status 4.
            task.retries++;
            if (task.retries > 3 || task.status == 4) {
                break;
            }
            com.galtenor.assetsonly.logging.Logger.debug(TAG, "url=" + task.url + ", save=" + task.path + ", retry=" + task.retries);

            long fileLength = 0L;
            float progress;
            int pro, lastPro = 0, nLen;
            InputStream input = null;
            RandomAccessFile out = null;
            HttpURLConnection conn;
            try {
                // A status of 3 ends the loop without connecting again.
                if (task.status == 3) {
                    break;
                }
                task.status = 2;

                URL url = new URL(task.url);
                conn = NetworkUtil.openConnection(url, context);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(1000 * 60);
                conn.setReadTimeout(1000 * 60);
                conn.setRequestProperty("Accept-Encoding", "identity");

                File file = new File(task.path);
                file.getParentFile().mkdirs();
                // On a retry the partial file is deleted before its length is read, so the length
                // is 0 and the Range header asks for "bytes=0-".
                if (file.exists()) {
                    if (task.retries > 1) {
                        file.delete();
                    }
                    fileLength = file.length();
                    conn.setRequestProperty("Range", "bytes=" + fileLength + "-");
                    // Reading the response code sends the request. Example: with 500 bytes on
                    // disk, a server that ignores Range and reports a length of 500 for a file
                    // that verifies leads to status 4 and no download.
                    if (conn.getResponseCode() != 206) {
                        // Range not honoured: check whether the existing file is already complete
                        conn.disconnect();
                        conn = NetworkUtil.openConnection(url, context);
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        // getContentLength on the new connection sends a plain request without a
                        // Range header.
                        if ((fileLength == conn.getContentLength()) && task.verify()) {
                            task.status = 4;
                            conn.disconnect();
                            break;
                        } else {
                            file.delete();
                            fileLength = 0;
                        }
                    }
                }

                if (task.status == 4) {
                    continue;
                }

                // The response length covers only the bytes still to come, so the existing length
                // is added; it is -1 when the server sends no length.
                long total = conn.getContentLength();
                total += fileLength;
                input = new BufferedInputStream(conn.getInputStream());
                out = new RandomAccessFile(file, "rw");
                out.seek(fileLength);
                byte bytes[] = new byte[4096];
                // Status is checked after each 4 KB chunk, so a cancel stops the transfer
                // mid-file.
                while ((nLen = input.read(bytes)) != -1 && task.status != 3) {
                    fileLength += nLen;
                    out.write(bytes, 0, nLen);
                    progress = ((float) fileLength / (float) total) * 100;
                    pro = (int) progress;
                    if (pro != lastPro) {
                        lastPro = pro;
                    }
                }
                // A failed verify sets status 5 unless the transfer was cancelled.
                boolean ok = task.verify();
                if (!ok && task.status != 3) {
                    task.status = 5;
                } else if (task.status != 3) {
                    task.status = 4;
                }
                conn.disconnect();
            } catch (Exception e) {
                com.galtenor.assetsonly.logging.Logger.debug(TAG, "url=" + task.url);
                if (task.status != 3) {
                    task.status = 5;
                }
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e2) {

                }
            }
        }

        // Called exactly once, after the loop, whether the task succeeded, failed, ran out of
        // retries or was cancelled.
        manager.complete(task);
    }
}
