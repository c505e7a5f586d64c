/*
 * Turns a BindInfo into a lookup map from string codes to the ThirdInfo that each getter returns,
 * one entry per account kind.
 */
package com.torrora.android.sdk.innerbean;

import java.util.Map;

import tuples.Pairs;

import collections.Maps;

public final class BindInfoKt {

    /**
     * Each code appears once, so every getter's value lands under its own key. Callers must look
     * entries up with the same string codes, such as "8" for getBindGoogle. A new account kind
     * needs both a getter and a new pair here.
     */
    public static final Map<String, ThirdInfo> toMap(BindInfo info) {
        return Maps.mapOf(
                Pairs.pair("6", info.getBindFB()),
                Pairs.pair("8", info.getBindGoogle()),
                Pairs.pair("13", info.getBindEmail()),
                Pairs.pair("14", info.getBindVK()),
                Pairs.pair("17", info.getBindPlay()),
                Pairs.pair("11", info.getBindLine()),
                Pairs.pair("10", info.getBindTwitter()),
                Pairs.pair("9", info.getBindNaver()),
                Pairs.pair("21", info.getBdTapTap()),
                Pairs.pair("27", info.getBdTiktok()),
                Pairs.pair("16", info.getSignApple()),
                Pairs.pair("22", info.getBdMetasens()),
                Pairs.pair("24", info.getBdQooApps()),
                Pairs.pair("25", info.getBdTQ()),
                Pairs.pair("31", info.getBdKakao()),
                Pairs.pair("32", info.getBdTelegram()),
                Pairs.pair("33", info.getBdEpic())
        );
    }
}
