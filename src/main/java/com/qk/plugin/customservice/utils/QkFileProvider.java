/*
 * Empty subclass of the androidx FileProvider that adds no behavior of its own.
 */
package com.qk.plugin.customservice.utils;

import androidx.core.content.FileProvider;

public class QkFileProvider extends FileProvider {
}
