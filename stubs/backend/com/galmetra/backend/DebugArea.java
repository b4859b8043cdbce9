/*
 * Backend stand-in, "debug" area: receives the app's exported log zip (raw body, ?fileName=)
 * and lists what was uploaded with the entries of each zip.
 */
package com.galmetra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DebugArea implements Backend.Area {

    private final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(Backend backend) {
        backend.route("debug/uploadLogFile.do", r -> {
            String fileName = r.param("fileName");
            if (fileName == null || fileName.isEmpty()) throw new Backend.Failure(1, "缺少文件名");
            JsonArray entries = new JsonArray();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.raw))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("name", e.getName());
                    entry.addProperty("size", zip.readAllBytes().length);
                    entries.add(entry);
                }
            }
            if (entries.size() == 0) throw new Backend.Failure(2, "不是有效的日志压缩包");
            JsonObject upload = new JsonObject();
            upload.addProperty("fileName", fileName);
            upload.addProperty("size", r.raw.length);
            upload.add("entries", entries);
            uploads.add(upload);
            return "debug/logs/" + uploads.size() + "/" + fileName;
        });
        backend.route("debug/logFiles.do", r -> uploads);
    }
}
