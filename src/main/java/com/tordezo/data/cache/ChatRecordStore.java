package com.tordezo.data.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The chat of each class's room, kept as the JSON of a ChatHistoryEntity in the class folder.
 */
public class ChatRecordStore {

    /** The room's chat, or null when none is kept. */
    public static String getChatRecord(String roomId) {
        File dir = CacheManager.getCacheDir();
        File file = dir == null ? null : new File(dir, "chat_" + roomId + ".json");
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
