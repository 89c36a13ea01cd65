/*
 * Sends HTTP requests and turns each reply into a JSONObject. postJson form-encodes the params and
 * fetchJson sends no body, and both hand their work to request. request opens the connection,
 * writes the body when there is one, reads the whole reply as UTF-8 and parses it. The two public
 * methods catch every exception and log it; matches is a separate regex helper.
 */
package com.torrora.android.sdk.connect;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Plain HTTP calls that answer JSON. A failed call (no connection, an HTTP error, a reply that is
 * not JSON) gives null, so callers can retry or fall back.
 */
public class HttpUtil {

    public static JSONObject postJson(String url, Map params) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                // Fields follow the map's own iteration order, and a null value is sent as an
                // empty string; for example, key "a" with value "x y" becomes a=x+y.
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
                }
            }
            // Null or empty params still make a POST, because the body is an empty string, not
            // null.
            return request(url, body.toString());
        } catch (Exception e) {
            Log.d("QGHttpUtil", "post " + url + " failed: " + e);
            return null;
        }
    }

    public static JSONObject fetchJson(String url) {
        try {
            return request(url, null);
        } catch (Exception e) {
            Log.d("QGHttpUtil", "get " + url + " failed: " + e);
            return null;
        }
    }

    public static boolean matches(String str, String regex) {
        // The regex must match the whole string, so matches("abc", "a.*") is true and
        // matches("abc", "b") is false; null input gives false.
        return str != null && Pattern.matches(regex, str);
    }

    // A null body makes a GET, any other a form POST.
    private static JSONObject request(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Waits up to 10 seconds to connect and 15 seconds for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, even another 2xx, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            // A reply that is not a JSON object throws here, and the caller's catch turns that
            // into null.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            // Runs on every path, including the early null return and any exception.
            connection.disconnect();
        }
    }
}
