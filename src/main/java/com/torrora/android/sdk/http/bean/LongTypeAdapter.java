/*
 * Gson adapter that reads a Long from a JSON number or a numeric string, and writes it back as a
 * JSON number or null.
 */
package com.torrora.android.sdk.http.bean;

import java.io.IOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.torrora.android.sdk.utils.log.QGLog;

public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case NUMBER:
                return in.nextLong();
            case STRING:
                return toLong(in.nextString());
            default:
                in.skipValue();
                return 0L;
        }
    }

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    /**
     * A parse failure is logged and gives 0. For example, "42" yields 42, while "abc", "" or "4.5"
     * yield 0. In read, null and other tokens also give 0.
     */
    public static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            QGLog.w("StringToLong", "parseLong " + e.getMessage());
        }
        return 0;
    }
}
