/*
 * Checks the report transport in two ways. First, buildSignedPayload's "data" must decrypt, with
 * AES in ECB mode and the same fixed key, from Base64 to a JSON object holding exactly the params,
 * and "sign" must equal SdkUtils.signParams of the same map. Second, HttpClient.post against a
 * local server that always answers 500 must try three times and then answer a one-key object whose
 * result is false.
 */
package com.adsdk.report.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.adsdk.report.core.util.SdkParams;
import com.sun.net.httpserver.HttpServer;
import com.torrora.android.sdk.utils.SdkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ReportRequestTest {

    @Test
    public void signedPayloadEncryptsAndSignsTheParams() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", "o-1");
        params.put("af_revenue", "4.99");
        Map payload = RequestSigner.buildSignedPayload(params);
        // Decrypting with a different key, mode or padding from the signer's would throw or give
        // unreadable JSON, failing the test.
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_SECRET_KEY_".getBytes("UTF-8"), "AES"));
        JSONObject data = new JSONObject(new String(aes.doFinal(Base64.decode((String) payload.get("data"),
                Base64.DEFAULT)), "UTF-8"));
        // Exactly the two params: the encrypted JSON carries nothing beyond them.
        assertEquals(2, data.length());
        assertEquals("o-1", data.getString("orderId"));
        assertEquals("4.99", data.getString("af_revenue"));
        assertEquals(SdkUtils.signParams(params), payload.get("sign"));
    }

    @Test
    public void postTriesThreeTimesThenAnswersResultFalse() throws Exception {
        final AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system pick a free port; the handler counts each request and answers 500
        // with no body (length -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // baseUrl is static and other tests rely on it, so it is restored in finally even when an
        // assertion fails.
        String saved = SdkParams.baseUrl;
        try {
            SdkParams.baseUrl = "http://127.0.0.1:" + failing.getAddress().getPort();
            JSONObject reply = HttpClient.getInstance().post("/v1/api/init", new HashMap<String, String>());
            assertEquals(3, tries.get());
            assertEquals(1, reply.length());
            assertFalse(reply.getBoolean("result"));
        } finally {
            failing.stop(0);
            SdkParams.baseUrl = saved;
        }
    }
}
