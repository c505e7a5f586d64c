/*
 * Turns a BindInfo into a lookup map from string codes to the ThirdInfo that each getter returns,
 * one entry per account kind.
 */
package com.torrora.android.sdk.innerbean;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;



public final class BindInfoKt {

    /**
     * Each code appears once, so every getter's value lands under its own key. Callers must look
     * entries up with the same string codes, such as "8" for getBindGoogle. A new account kind
     * needs both a getter and a new pair here.
     */
    public static final Map<String, ThirdInfo> toMap(BindInfo info) {
        return MapsKt.mapOf(
                TuplesKt.to("6", info.getBindFB()),
                TuplesKt.to("8", info.getBindGoogle()),
                TuplesKt.to("13", info.getBindEmail()),
                TuplesKt.to("14", info.getBindVK()),
                TuplesKt.to("17", info.getBindPlay()),
                TuplesKt.to("11", info.getBindLine()),
                TuplesKt.to("10", info.getBindTwitter()),
                TuplesKt.to("9", info.getBindNaver()),
                TuplesKt.to("21", info.getBdTapTap()),
                TuplesKt.to("27", info.getBdTiktok()),
                TuplesKt.to("16", info.getSignApple()),
                TuplesKt.to("22", info.getBdMetasens()),
                TuplesKt.to("24", info.getBdQooApps()),
                TuplesKt.to("25", info.getBdTQ()),
                TuplesKt.to("31", info.getBdKakao()),
                TuplesKt.to("32", info.getBdTelegram()),
                TuplesKt.to("33", info.getBdEpic())
        );
    }
}
