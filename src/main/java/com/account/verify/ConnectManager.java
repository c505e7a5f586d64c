/*
 * Sends form-encoded POST requests to baseUrl plus an API path and hands the JSON answer back from
 * sendRequest, which never returns null. sendRequest builds the URL and calls post, which fixes a
 * 15-second timeout. postWithTimeout encodes the map with buildFormBody, writes it, then either
 * parses a 200 body with readResponse or wraps any other status together with the error text from
 * readErrorStream. Any exception, an empty body or unparsable JSON makes postWithTimeout return
 * null, which sendRequest retries once before substituting a fixed failure object. baseUrl is a
 * shared static prefix that is read again on every attempt.
 */
package com.account.verify;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torrora.android.sdk.utils.log.QGLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectManager {
	public static String baseUrl = "";
	
	public static ConnectManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static abstract class InstanceHolder {
        private static ConnectManager INSTANCE = new ConnectManager();
    }

	private ConnectManager() {}

	private static JSONObject post(String url, Map map) {
		return postWithTimeout(url, map, 15000);
	}

	/**
	 * Returns the parsed body for HTTP 200 and null when any exception is thrown. Any other
	 * status, 201 included, gives a result:false object; for example, 404 with body "not found"
	 * gives the error text "http 404 not found".
	 */
	private static JSONObject postWithTimeout(String url, Map map, int timeout) {
		try {
			URL reqUrl = new URL(url);
			StringBuffer buffer = buildFormBody(map);
			// Content-Length is computed from these same bytes, so the header and the written body
			// agree.
			byte[] byteEntity = buffer.toString().getBytes();
			HttpURLConnection conn = (HttpURLConnection) reqUrl.openConnection();
			// The timeout applies separately to connecting and to each read; post passes 15000 ms.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(byteEntity.length));
			OutputStream out = conn.getOutputStream();
			try {
				out.write(byteEntity);
				out.flush();
			} catch (IOException e) {
				// On a write failure the connection is dropped and the exception is rethrown to
				// the outer catch, which turns it into a null result.
				conn.disconnect();
				out.close();
				throw e;
			}
			out.close();
			final int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				JSONObject result = readResponse(conn.getInputStream());
				return result;
			}
			Log.e("GSConnectManager", "http code " + responseCode);
			// readErrorStream returns null on IOException, which then shows up as the text "null"
			// in the error message.
			String errorStream = ConnectManager.readErrorStream(conn);
			JSONObject jo = new JSONObject();
			jo.put("result", false);
			jo.put("error", "http " + responseCode + " " + errorStream);
			return jo;
		} catch (Exception e) {
			Log.e("GSConnectManager", "post Exception " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Builds key=value pairs joined by &, in the map's iteration order, with values URL-encoded as
	 * UTF-8 and keys appended as given. For example, {a="x y", b="1"} gives "a=x+y&b=1". Keys and
	 * values must be Strings or the casts fail.
	 */
	private static StringBuffer buildFormBody(Map map) {
		StringBuffer buffer = new StringBuffer();
		try {
			for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
				Entry entry = (Entry) iterator.next();
				buffer.append((String) entry.getKey());
				buffer.append("=");
				buffer.append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
				buffer.append("&");
			}
			// Removes the trailing &. For an empty map the index is -1, so the exception is caught
			// and logged and an empty body is sent.
			buffer.deleteCharAt(buffer.length() - 1);
		} catch (Exception e) {
			Log.e("GSConnectManager", "Exception " + e.getMessage());
		}
		return buffer;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset.
	 */
	private static JSONObject readResponse(InputStream in) {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		int readCount = -1;
		byte[] byteData = new byte[1024];
		try {
			while ((readCount = in.read(byteData)) != -1) {
				bOut.write(byteData, 0, readCount);
			}
		} catch (IOException e) {
			Log.e("GSConnectManager", "IOException " + e.getMessage());
		}
    	String responseString = new String(bOut.toByteArray());
		try {
			in.close();
		} catch (IOException e) {
			Log.e("GSConnectManager", "IOException " + e.getMessage());
		}
		try {
			bOut.close();
		} catch (IOException e) {
			Log.e("GSConnectManager", "IOException " + e.getMessage());
		}
    	// Both branches parse the trimmed text in the same way; the only difference is that a body
    	// lacking "result" also logs a warning. An empty or non-JSON body gives null, which the
    	// caller treats as a failed request.
    	if (!TextUtils.isEmpty(responseString) && responseString.contains("result")) {
    		try {
	    		JSONObject resultJson = new JSONObject(responseString.trim());
	    		return resultJson;
			} catch (JSONException e) {
				Log.e("GSConnectManager", "JSONException " + e.getMessage());
			}
    	} else if (!TextUtils.isEmpty(responseString) && !responseString.contains("result")) {
    		Log.w("GSConnectManager", "result=" + responseString);
    		try {
				JSONObject resultJson = new JSONObject(responseString.trim());
				return resultJson;
			} catch (JSONException e) {
				Log.e("GSConnectManager", "JSONException " + e.getMessage());
			}
    	}
    	return null;
    }

	/**
	 * Joins the error lines without separators; an answer without a body gives "", and an
	 * IOException null.
	 */
	public static String readErrorStream(HttpURLConnection conn) {
		try {
			// 读取服务器返回的错误响应数据
			InputStream errorStream = conn.getErrorStream();
			if (errorStream == null) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
			String line;
			StringBuilder response = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();

			return response.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}


    /**
     * Makes at most two attempts, one second apart. Only a null from post triggers the retry; HTTP
     * error objects are returned at once.
     */
    public JSONObject sendRequest(String api, Map paramMap) {
		JSONObject response = null;
		for (int i = 1; i <= 2; i ++) {
			if (i > 1) {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and moves straight on to the second attempt
					// without finishing the pause.
					Thread.currentThread().interrupt();
				}
			}
			// productCode is filled in from GsDataManager.INSTANCE.getPayload() exactly as
			// returned.
			String requestUrl = String.format("%s%s?productCode=%s", baseUrl, api, GsDataManager.INSTANCE.getPayload());
			// outside debug mode the URL is only logged Base64-encoded
			Log.d("GSConnectManager", QGLog.getDebugMod() ? requestUrl : Base64.encodeToString(requestUrl.getBytes(), Base64.DEFAULT));
			response = post(requestUrl, paramMap);
			if (response != null) {
				break;
			}
		}
		// Both attempts failed, so callers get a result:false object in place of null.
		if (response == null) {
			try {
				response = new JSONObject();
				response.put("result", false);
				response.put("error", "connection failed, please check network.");
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				return response;
			}
		}
		QGLog.d("GSConnectManager", "result = " + response.toString());

		// The result flag only decides whether a warning is logged; the response is returned
		// unchanged either way.
		boolean result = false;
		try {
			if (response != null && response.has("result")) {
				result = response.getBoolean("result");
				if (!result) {
					Log.w("GSConnectManager", "result = " + response.toString());
				}
			}
		} catch (Exception e) {
			
		}
		
		return response;
    }
}
