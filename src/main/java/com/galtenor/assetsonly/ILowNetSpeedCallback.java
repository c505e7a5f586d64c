package com.galtenor.assetsonly;

/**
 * 低网速回调，由宿主实现。实例原样交给运行模块，由运行模块回调。
 */
public interface ILowNetSpeedCallback {
}
