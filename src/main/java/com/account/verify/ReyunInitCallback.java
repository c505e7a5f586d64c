/*
 * Implements OnInitializationCallback without declaring any methods or state of its own.
 */
package com.account.verify;

import com.reyun.solar.engine.OnInitializationCallback;

public final class ReyunInitCallback implements OnInitializationCallback {}
