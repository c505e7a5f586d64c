/*
 * The game's network listener; the SDK only stores it.
 */
package com.torrora.android.sdk.listener;

public interface NetworkConnectListener {
}
