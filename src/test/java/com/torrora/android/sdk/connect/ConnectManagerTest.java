/*
 * Tests ConnectManager's failover across its static accessUrls list and its backup domain lookup,
 * using the local server that TestSdk starts. Each check overwrites the static URL fields
 * directly, and deadUrl supplies an address that nothing answers on.
 */
package com.torrora.android.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrora.android.sdk.TestSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ConnectManagerTest {

    private String live;

    @Before
    public void setUp() {
        TestSdk.init();
        live = TestSdk.server.url() + "/";
    }

    /**
     * Binding port 0 picks a free port, and closing the socket leaves nothing listening on it when
     * the request connects.
     */
    private static String deadUrl() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return "http://127.0.0.1:" + closed.getLocalPort() + "/";
    }

    private static JSONObject systemInit() {
        return Api.systemInit(RequestBuilder.build(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void failsOverToTheLiveUrlThenReportsAllDead() throws Exception {
        // The dead address comes first, so a successful reply shows that the request moved on to
        // the second, live address.
        ConnectManager.accessUrls = new String[]{deadUrl(), live};
        JSONObject reply = systemInit();
        assertTrue(reply.getBoolean("result"));
        assertEquals("demo-product", reply.getJSONObject("data").getString("productCode"));
        // the live one is kept first in line; with every address dead the reply is a failure
        ConnectManager.accessUrls = new String[]{deadUrl()};
        assertFalse(systemInit().getBoolean("result"));
        ConnectManager.accessUrls = new String[]{deadUrl(), deadUrl()};
        assertFalse(systemInit().getBoolean("result"));
    }

    @Test
    public void backupDomain() throws Exception {
        JSONObject reply = ConnectManager.getInstance().getBackupDomain();
        assertTrue(reply.toString(), reply.getBoolean("result"));
        // The expected host and server list are what TestSdk's server returns.
        assertEquals("http://api.example", reply.getJSONObject("data").getString("host"));
        assertEquals(live, reply.getJSONObject("data").getJSONArray("servers").getString(0));
        // With the list URL pointing at a dead port, getBackupDomain returns a reply whose result
        // is false rather than throwing.
        ConnectManager.backupServerListUrl = deadUrl() + "api/serverlist?host=";
        assertFalse(ConnectManager.getInstance().getBackupDomain().getBoolean("result"));
    }
}
