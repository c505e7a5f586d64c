/*
 * The outcome of the update query arrives as a single int per call, with no other data.
 */
package com.galtenor.assetsonly;

/**
 * 查询版本更新的回调，由宿主实现
 */
public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
