/*
 * The outcome arrives as a single int per call, with no other data.
 */
package com.galtenor.assetsonly;

/**
 * 下载完整资源结果的回调，由宿主实现
 */
public interface IDownloadFullResCallback {
    void onDownloadResult(int result);
}
