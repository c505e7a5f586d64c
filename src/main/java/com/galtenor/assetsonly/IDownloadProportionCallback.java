/*
 * Progress arrives as one int per call; nothing here fixes its range or unit.
 */
package com.galtenor.assetsonly;

/**
 * 下载进度的回调，由宿主实现
 */
public interface IDownloadProportionCallback {
    void onDownloadProportion(int proportion);
}
