/*
 * A package-private HTTP GET built on HttpURLConnection. request returns an HttpResponse that
 * holds both success and error bodies as UTF-8 text, and every connection it uses comes from
 * openConnection.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;

import com.galtenor.assetsonly.http.HttpResponse;
import com.galtenor.assetsonly.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class NetworkUtil {

    static HttpURLConnection openConnection(URL url, Context context) throws java.io.IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Plain GET. The code is -1 when no answer came.
     */
    static HttpResponse request(String url, Context context) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = openConnection(new URL(url), context);
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            response.code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, so a 404 still yields its
            // body; a null stream leaves the body empty.
            InputStream in = response.code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            response.body = out.toString("UTF-8");
        } catch (Exception e) {
            // This also overwrites a status code already read, so a failure while reading the body
            // reports -1.
            response.code = -1;
            Logger.warn("NetworkUtil", "request " + url + " e=" + e);
        } finally {
            if (conn != null) {
                // The connection is released on every path, including failures.
                conn.disconnect();
            }
        }
        return response;
    }
}
