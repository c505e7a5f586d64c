/*
 * Keeps one process-wide registry of download tasks keyed by resId, starting a DownloadThread for
 * each new id and answering status queries from the stored task. A task stays registered until
 * remove is called or complete runs without a listener. While it is registered, enqueue ignores
 * other tasks with the same id.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public class DownloadManager {
    public static final String TAG="d";
    private static DownloadManager instance = null;
    private Map<String, DownloadTask> tasks=new Hashtable<String, DownloadTask>();
    private DownloadManager(){

    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if(instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * A result of 0 means no task is registered for resId; a registered task reports its own
     * status, which starts at 1.
     */
    public int getStatus(String resId){
        int ret=0;
        DownloadTask task=tasks.get(resId);
        if(task!=null){
            ret=task.status;
        }else{
            ret=0;
        }
        return ret;
    }

    /**
     * A task whose resId is already registered is dropped without starting, even if its url or
     * listener differ.
     */
    public void enqueue(DownloadTask task, Context context){
        DownloadTask preTask=tasks.get(task.resId);
        if(preTask==null){
            tasks.put(task.resId, task);
            startDownload(task, context);
        }
    }

    public void remove(String resId) {
        tasks.remove(resId);
    }

    private void startDownload(DownloadTask task, Context context){
        DownloadThread thread = new DownloadThread(this, task, context);
        thread.start();
    }

    /**
     * With a listener, the task goes to it and stays in the map; without one it is removed here.
     */
    public void complete(DownloadTask task){
        if(task.listener!=null){
            task.listener.onComplete(task);
        }else{
            tasks.remove(task.resId);
        }
    }

    public interface CompletionListener{
        void onComplete(DownloadTask task);
    }
}
