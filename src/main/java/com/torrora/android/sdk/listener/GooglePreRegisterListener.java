/*
 * The game's pre-registration listener; the SDK only stores it.
 */
package com.torrora.android.sdk.listener;

public interface GooglePreRegisterListener {
}
