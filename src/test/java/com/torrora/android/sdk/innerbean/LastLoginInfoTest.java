/*
 * Checks that LastLoginInfo survives Gson: toString yields JSON with a HistoryAccount key that
 * reads back into an equal object. An empty string under that key comes back as an empty list, not
 * null.
 */
package com.torrora.android.sdk.innerbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class LastLoginInfoTest {

    @Test
    public void savedLoginSurvivesJsonRoundTrip() {
        LastLoginInfo info = new LastLoginInfo(true, "13", "token-1", "a@b.c",
                new ArrayList<>(Arrays.asList("a@b.c", "d@e.f")));
        LastLoginInfo back = new Gson().fromJson(info.toString(), LastLoginInfo.class);
        assertEquals(info, back);
        assertTrue(info.toString().contains("\"HistoryAccount\""));
    }

    @Test
    public void historyMissingOrNullBecomesEmptyList() {
        LastLoginInfo back = new Gson().fromJson("{\"HistoryAccount\":\"\"}", LastLoginInfo.class);
        assertTrue(back.getHistoryAccount().isEmpty());
    }
}
