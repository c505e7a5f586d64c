/*
 * Holds one download's id, source url, expected md5, target path, listener and caller payload, and
 * checks the file at path against the expected md5.
 */
package com.galtenor.assetsonly.base;

import com.galtenor.assetsonly.logging.Logger;

import java.io.File;

public class DownloadTask {
    public String resId;
    public String url;
    public String md5;
    public String path;
    public int status;
    public Object payload;
    protected int retries;
    protected DownloadManager.CompletionListener listener;

    public DownloadTask(String resId, String url, String md5, String path, DownloadManager.CompletionListener listener, Object payload) {
        this.resId = resId;
        this.url = url;
        this.md5 = md5;
        this.path = path;
        this.listener = listener;
        this.payload = payload;
        // Status 1 is the initial state, distinct from the 0 that DownloadManager.getStatus
        // reports for unknown ids.
        this.status=1;
        this.retries=0;
    }

    //校验md5是否正确
    public boolean verify(){
        // A missing file returns false without logging. A match needs exact, case-sensitive string
        // equality, and a null md5 from getFileMd5 is logged and fails.
        boolean ret=false;
        File file=new File(path);
        if(file.exists()){
            String currMd5=BaseUtil.getFileMd5(path);
            if(currMd5!=null&&currMd5.equals(md5)){
                ret=true;
            }else{
                Logger.log(DownloadManager.TAG, "verify failed, id=" + resId + ", md5=" + md5 + ", real=" + currMd5);
            }
        }
        return ret;
    }
}
