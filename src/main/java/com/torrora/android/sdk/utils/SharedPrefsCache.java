/*
 * Key-value store that writes to a private SharedPreferences file and, when external storage is
 * mounted, mirrors the same keys into a JSON file on that storage. The file holds one object whose
 * entries are keyed by prefs name; localJson is this cache's entry inside remoteJson. Writes need
 * beginEdit first and are persisted by commit, which stamps update_time in both stores. Reads
 * prefer the preferences unless the file's stamp is newer.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.utils.log.QGLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefsCache {

    /**
     * Cleared only in the constructor, when the file's update_time beats the preferences' own; it
     * never flips back for this instance.
     */
    boolean preferSharedPrefs = true;

    SharedPreferences prefs;
    String prefsName;
    SharedPreferences.Editor editor;
    boolean storageMounted;
    Context context;

    JSONObject remoteJson;

    JSONObject localJson;


    public SharedPrefsCache(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;

        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // This is zero when the preferences were never committed, so any positive stamp in the
        // file wins.
        long selfSharedPrefsLastModified = this.prefs.getLong("update_time", 0L);

        storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if(storageMounted) {

            // storageMounted must already be set here, since loadJsonCache returns null when it is
            // false.
            this.remoteJson = loadJsonCache();

            if(remoteJson.has(this.prefsName)) {
                try {
                    this.localJson = remoteJson.getJSONObject(this.prefsName);
                    boolean hasUpdate = false;

                    if(this.localJson.has("update_time")) {
                        long cachedLastModified = this.localJson.getLong("update_time");
                        if(cachedLastModified > selfSharedPrefsLastModified) {
                            hasUpdate = true;
                        }
                    }

                    // The file on external storage is newer than the shared preferences
                    if(hasUpdate) {
                        preferSharedPrefs = false;
                    }
                } catch (JSONException e) {
                    // A non-object value stored under the prefs name is replaced by an empty
                    // object and overwritten in the file on the next commit.
                    this.localJson = new JSONObject();
                    try {
                        remoteJson.put(this.prefsName, this.localJson);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                this.localJson = new JSONObject();
                try {
                    remoteJson.put(this.prefsName, this.localJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Must precede any put, remove or commit. Each call starts a fresh editor, leaving uncommitted
     * edits of the previous one unapplied.
     */
    public void beginEdit() {
        this.editor = this.prefs.edit();
    }

    public void remove(String key) {
        this.editor.remove(key);
        if(storageMounted) {
            if(this.localJson.has(key)) {
                this.localJson.remove(key);
            }
        }
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        if(storageMounted) {
            try {
                this.localJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void putString(String key, String value) {
        Log.d("QGSp", "putString -- key:"+key+",value:" + value);
        editor.putString(key, value);
        if(storageMounted) {
            try {
                this.localJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public String getString(String key, String defValue) {
        Log.d("QGSp", "putString -- key:"+key+",value:" + defValue);
        if(preferSharedPrefs) {
            return this.prefs.getString(key, defValue);
        }

        // Reached only when the file is newer. A key in the file is read from it, a missing key
        // falls back to the preferences, and a read that throws ends at defValue.
        if(storageMounted) {
            if(this.localJson.has(key)) {
                try {
                    return this.localJson.getString(key);
                } catch (JSONException e) {
                    QGLog.LogException(e);
                }
            } else {
                return this.prefs.getString(key, defValue);
            }
        }

        return defValue;
    }

    /**
     * Returns an empty object for a missing, empty, unreadable or unparsable file and null when
     * storage is unmounted; the directory is created as a side effect.
     */
    public JSONObject loadJsonCache() {

        if(!storageMounted)
            return null;

        String final_path = "";
        // Chooses a fixed shared folder or one named after this package; commit picks the path by
        // the same rule.
        if (QuickGameSDKImpl.isUseSharePath) {
            final_path = "quickgame/linfo/com.torrora.sharepath";
        }else{
            final_path = "quickgame/linfo/" + this.context.getPackageName();
        }
        Log.d("QGSp", "final_path=" + final_path);

        File path = new File(Environment.getExternalStorageDirectory(), final_path);

        if(!path.exists()) {
            Log.d("QGSp", "dir not exists,start mkdirs.");
            path.mkdirs();
        }

        File cacheFile = new File(path, "info.qg");

        if(!cacheFile.exists() || cacheFile.length() == 0) {
            return new JSONObject();
        }

        try {
            FileInputStream is = new FileInputStream(cacheFile);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int len = 0;
            byte[] buff = new byte[1024];

            while((len = is.read(buff)) != -1) {
                buffer.write(buff, 0, len);
            }

            is.close();
            return new JSONObject(buffer.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    public void commit() {
        // Goes through putLong so the preferences and localJson get the same stamp, which the next
        // constructor compares.
        putLong("update_time", System.currentTimeMillis());
        editor.commit();

        if(storageMounted && this.localJson.length() != 0) {

            String final_path = "";
            if (QuickGameSDKImpl.isUseSharePath) {
                final_path = "quickgame/linfo/com.torrora.sharepath";
            }else{
                final_path = "quickgame/linfo/" + this.context.getPackageName();
            }
            Log.d("QGSp", "final_path=" + final_path);
            File path = new File(Environment.getExternalStorageDirectory(), final_path);

            if(!path.exists()) {
                path.mkdirs();
            }
            File cacheFile = new File(path, "info.qg");

            try {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                // The whole remoteJson is written, so entries under other prefs names read at
                // construction are kept, but changes made to the file since then are overwritten.
                fos.write(this.remoteJson.toString().getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
