package com.galtenor.assetsonly.http;

/**
 * Status code (-1 when the request failed) and body of one HTTP answer.
 */
public class HttpResponse {
    public int code = -1;
    public String body;
}
