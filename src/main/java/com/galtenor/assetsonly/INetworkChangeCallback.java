package com.galtenor.assetsonly;

/**
 * 网络变化回调，由宿主实现。实例原样交给运行模块，由运行模块回调。
 */
public interface INetworkChangeCallback {
}
