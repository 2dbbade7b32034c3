/*
 * Stand-in for Firebase Remote Config: the served library lacks the members the app calls and
 * its server can't be reached. remote_config.properties beside this file plays the console's
 * published values; fetch reads them, activateFetched makes them the active ones.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** The stand-in has no developer mode and no fetch throttling, so settings change nothing. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Properties values = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.properties")) {
            values.load(in);
        } catch (IOException | NullPointerException e) {
            return Tasks.forException(new IOException("remote config unavailable", e));
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized long getLong(String key) {
        String value = active.getProperty(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
