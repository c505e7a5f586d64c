/*
 * Subclasses the AndroidX FileProvider unchanged, giving the SDK its own provider class.
 */
package com.torrora.android.sdk.provider;

public class FileProvider extends androidx.core.content.FileProvider {

}
