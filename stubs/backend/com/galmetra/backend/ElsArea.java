/*
 * Backend stand-in, "els" area (seed/els.json): course chapters, play auths, study records (saved,
 * read back, finished at timeToFinish, deleted by course code), regulatory check results (each
 * course code answers its seeded codes in turn, then 0), heartbeats and study logs.
 */
package com.galmetra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ElsArea implements Backend.Area {

    @Override
    public void register(Backend backend) {
        JsonObject seed = Backend.seed("els.json");
        JsonObject courses = seed.getAsJsonObject("courses");
        List<JsonObject> records = new CopyOnWriteArrayList<>();
        seed.getAsJsonArray("records").forEach(e -> records.add(e.getAsJsonObject()));
        JsonArray logs = new JsonArray();
        backend.route("els/getCourseChapters.do", r -> course(courses, r.param("courseId")).get("chapters"));
        backend.route("els/listStudyRecords.do", r -> find(records, r.param("courseId"), null));
        backend.route("els/getVideoPlayAuth.do", r -> {
            JsonObject auth = seed.getAsJsonObject("auths").getAsJsonObject(r.param("resourceRelId"));
            if (auth == null) throw new Backend.Failure(1, "视频不存在");
            auth = auth.deepCopy();
            auth.addProperty("playUrl", backend.baseUrl() + auth.get("playUrl").getAsString());
            return auth;
        });
        backend.route("els/saveStudyRecord.do", r -> {
            String courseId = r.param("courseId");
            course(courses, courseId);
            List<JsonObject> found = find(records, courseId, r.param("resourceId"));
            if (found.isEmpty() && r.param("recordId") != null) throw new Backend.Failure(1, "学习记录不存在");
            JsonObject record = found.isEmpty() ? new JsonObject() : found.get(0);
            if (found.isEmpty()) {
                record.addProperty("recordId", "rec" + System.nanoTime());
                record.addProperty("courseId", courseId);
                record.addProperty("resourceId", r.param("resourceId"));
                record.addProperty("confirmFinish", 0);
                records.add(record);
            }
            int position = r.intParam("currentPosition", 0), finish = r.intParam("timeToFinish", 0);
            record.addProperty("chapterId", r.param("chapterId"));
            record.addProperty("currentPosition", position);
            record.addProperty("lastStudyTime", System.currentTimeMillis());
            if (finish > 0 && position >= finish) record.addProperty("confirmFinish", 1);
            return record;
        });
        backend.route("els/commitSelectiveListLast.do", r -> {
            JsonArray list = new JsonParser().parse(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray();
            boolean face = false;
            for (JsonElement e : list) face |= e.getAsJsonObject().has("base64");
            JsonArray queue = seed.getAsJsonObject("regulatory").getAsJsonArray(list.get(0).getAsJsonObject().get("courseCode").getAsString());
            int code = !face ? 1 : queue == null || queue.size() == 0 ? 0 : queue.remove(0).getAsInt();
            JsonObject result = new JsonObject();
            result.addProperty("code", code);
            if (code == 4) result.addProperty("errorMsg", "人脸比对不一致，请重新验证");
            return result;
        });
        backend.route("els/deleteCourseStudyRecordByCourseCode.do", r -> {
            courses.entrySet().stream().filter(c -> c.getValue().getAsJsonObject().get("courseCode").getAsString().equals(r.param("courseCode")))
                    .forEach(c -> records.removeIf(rec -> rec.get("courseId").getAsString().equals(c.getKey())));
            return true;
        });
        backend.route("ubr/heartBeat.do", r -> course(courses, r.param("courseId")) != null);
        backend.route("ubr/saveStudyLogs.do", r -> {
            logs.addAll(new JsonParser().parse(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray());
            return logs.size();
        });
    }

    private static JsonObject course(JsonObject courses, String courseId) {
        JsonObject course = courseId == null ? null : courses.getAsJsonObject(courseId);
        if (course == null) throw new Backend.Failure(1, "课程不存在");
        return course;
    }

    /** Records of the course, of one resource when resourceId is given. */
    private static List<JsonObject> find(List<JsonObject> records, String courseId, String resourceId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rec : records) {
            if (rec.get("courseId").getAsString().equals(courseId)
                    && (resourceId == null || resourceId.equals(rec.get("resourceId").getAsString()))) found.add(rec);
        }
        return found;
    }
}
