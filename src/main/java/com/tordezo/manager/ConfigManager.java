/*
 * Each fetchConfig call asks the server for the settings and, when they carry a skin object,
 * writes that object as UTF-8 JSON text to skin.json in the skin folder, replacing the earlier
 * file. The shared instance keeps no state; the file is the only outcome.
 */
package com.tordezo.manager;

import com.tordezo.MyApplication;
import com.tordezo.config.PathConfig;
import com.tordezo.http.ApiClient;
import com.tordezo.http.callback.HttpCallback;
import com.tordezo.http.entity.ConfigEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings from the server. A skin among them is kept in the skin folder, where the main
 * screen takes it from.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void fetchConfig() {
        ApiClient.getInstance().getConfig(MyApplication.getInstance(), new HttpCallback<ConfigEntity>() {
            @Override
            public void onSuccess(ConfigEntity entity) {
                // With no data or no skin, the skin.json from an earlier fetch is left as it is.
                if (entity.data == null || entity.data.skin == null) {
                    return;
                }
                File skin = new File(PathConfig.SKIN_DIR, "skin.json");
                // The folder is made first and the result is not checked; if it is missing, the
                // stream below throws and the catch handles it.
                skin.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(skin)) {
                    out.write(entity.data.skin.toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // Deleting after a failed write leaves no partly written JSON behind to be
                    // read.
                    skin.delete();
                }
            }
        });
    }
}
