/*
 * Gson adapter that reads a Boolean from a number, string, boolean or null token, with 1 as the
 * true value. Writing emits a plain JSON boolean or null, so a written value reads back through
 * the BOOLEAN branch.
 */
package com.torrora.android.sdk.http.bean;

import java.io.IOException;
import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader in) throws IOException {
        switch(in.peek()) {
            case NUMBER:
                // Only the integer 1 gives true; 0, 2 and every other number give false.
                return in.nextInt() == 1;
            case STRING:
                return toBoolean(in.nextString());
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return Boolean.FALSE;
            default:
                return Boolean.FALSE;
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    /**
     * Matches "true" in any case or exactly "1"; null, empty or "yes" give false.
     */
    public static boolean toBoolean(String s) {
        return !TextUtils.isEmpty(s) && (s.equalsIgnoreCase("true") || s.equals("1"));
    }
}
