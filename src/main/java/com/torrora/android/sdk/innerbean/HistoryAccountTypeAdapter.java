/*
 * Gson adapter that stores a list of strings as one JSON string holding the list's own JSON. write
 * serializes the list with a fresh Gson and emits that text as a string value. read takes that
 * string and parses it back into an ArrayList, falling back to an empty list.
 */
package com.torrora.android.sdk.innerbean;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class HistoryAccountTypeAdapter extends TypeAdapter<ArrayList<String>> {

    @Override
    public ArrayList<String> read(JsonReader in) throws IOException {
        Object result = null;
        JsonToken peek = in.peek();
        if (peek == null) {
            peek = JsonToken.NULL;
        }
        switch (peek) {
            case STRING:
                String temp = in.nextString();
                // Strings of two characters or fewer, such as "" or "[]", skip parsing and become
                // an empty list.
                if (temp.length() > 2) {
                    Type type = new TypeToken<ArrayList<String>>() {}.getType();
                    Object fromJson = new Gson().fromJson(temp, type);
                    Intrinsics.checkNotNull(fromJson);
                    result = (ArrayList) fromJson;
                }
                if (result == null) {
                    result = new ArrayList();
                }
                break;
            case NULL:

            default:
                in.skipValue();
                result = new ArrayList();
                break;
        }
        return (ArrayList) result;
    }

    @Override
    public void write(JsonWriter out, ArrayList<String> value) throws IOException {
        if (value == null) {
            // A null list is written as "", which read turns into an empty list rather than null.
            out.value("");
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(value);
        out.value(json);
    }
}
