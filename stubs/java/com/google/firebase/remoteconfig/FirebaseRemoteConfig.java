/*
 * Stand-in for Firebase Remote Config (the Firebase SDK is not served). It fetches the config
 * values as JSON ({"entries": {key: value}}) from the remote config host, which stubs/hosts maps
 * to the stand-in server, and activates them. Values live for the life of the process; within the
 * minimum fetch interval after a successful fetch, fetchAndActivate answers from them without
 * going to the network (false: nothing new activated), as the real service does.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FirebaseRemoteConfig {

    static final String FETCH_URL =
            "https://firebaseremoteconfig.googleapis.com/v1/projects/scopeprice/namespaces/firebase:fetch";

    private static FirebaseRemoteConfig instance;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        long interval = settings.developerModeEnabled ? 0 : settings.minimumFetchIntervalInSeconds * 1000;
        if (lastFetchMillis > 0 && System.currentTimeMillis() - lastFetchMillis < interval) {
            return Tasks.forResult(false);
        }
        return Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return fetchNow();
            }
        });
    }

    private Boolean fetchNow() throws Exception {
        Response response = client.newCall(new Request.Builder().url(FETCH_URL).build()).execute();
        try {
            if (!response.isSuccessful()) {
                // A failed fetch fails the task with a plain IOException here, while the real SDK
                // fails it with its own FirebaseRemoteConfigException types.
                throw new IOException("remote config fetch failed: HTTP " + response.code());
            }
            JSONObject entries = new JSONObject(response.body().string()).getJSONObject("entries");
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, entries.getString(key));
            }
            synchronized (this) {
                boolean changed = !fetched.equals(active);
                active.clear();
                active.putAll(fetched);
                lastFetchMillis = System.currentTimeMillis();
                return changed;
            }
        } finally {
            response.close();
        }
    }

    /**
     * The active value of key, or "" when it has none.
     */
    public synchronized String getString(String key) {
        // Only fetched values are read here, while the real getString first falls back to defaults
        // set with setDefaultsAsync before giving the empty string.
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
