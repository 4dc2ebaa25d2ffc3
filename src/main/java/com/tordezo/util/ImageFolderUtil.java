package com.tordezo.util;

import com.tordezo.config.PathConfig;
import com.tordezo.http.entity.SkinRes;
import com.tordezo.tool.activity.TabMainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Applies the skin kept in the skin folder (skin.json and its pictures, in a folder per screen
 * width) to the main screen; with no skin kept, the screen keeps its own look.
 */
public class ImageFolderUtil {
    public static final String FOLDER_720 = "720/";
    public static final String FOLDER_DEFAULT = "default/";

    public void apply(TabMainActivity activity) {
        File skin = new File(PathConfig.SKIN_DIR, "skin.json");
        if (!skin.exists()) {
            return;
        }
        try {
            String json = new String(Files.readAllBytes(skin.toPath()), StandardCharsets.UTF_8);
            activity.applySkin(JsonUtil.fromJson(json, SkinRes.class), PathConfig.SKIN_DIR);
        } catch (IOException | RuntimeException e) {
            LogUtil.error("ImageFolderUtil", "cannot apply the skin: " + e);
        }
    }
}
