package com.torrora.android.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.torrora.android.sdk.TestSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsCacheTest {

    private Application app;
    private File file;

    @Before
    public void setUp() {
        TestSdk.init();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        file = new File(Environment.getExternalStorageDirectory(), "quickgame/linfo/" + app.getPackageName() + "/info.qg");
    }

    private static void save(SharedPrefsCache cache, String key, String value) {
        cache.beginEdit();
        cache.putString(key, value);
        cache.commit();
    }

    private void writeFile(String username, long updateTime) throws Exception {
        JSONObject prefs = new JSONObject().put("username", username).put("update_time", updateTime);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new JSONObject().put("qg_account", prefs).toString().getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void savedValuesAreMirroredToTheFile() throws Exception {
        SharedPrefsCache cache = new SharedPrefsCache(app, "qg_account");
        save(cache, "username", "alice");
        assertEquals("alice", cache.getString("username", ""));
        assertEquals("alice", new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
                .getJSONObject("qg_account").getString("username"));
        assertEquals("alice", new SharedPrefsCache(app, "qg_account").getString("username", ""));
    }

    @Test
    public void theNewerOfFileAndPrefsWins() throws Exception {
        save(new SharedPrefsCache(app, "qg_account"), "username", "alice");
        writeFile("bob", System.currentTimeMillis() + 60000);
        assertEquals("bob", new SharedPrefsCache(app, "qg_account").getString("username", ""));
        writeFile("old", 1000);
        assertEquals("alice", new SharedPrefsCache(app, "qg_account").getString("username", ""));
    }
}
