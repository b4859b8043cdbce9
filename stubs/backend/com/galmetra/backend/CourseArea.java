/*
 * Backend stand-in, "course" area: the user's study plans, learning maps and self-chosen
 * courses (seed/course.json), each filtered, searched by keyword and paged.
 */
package com.galmetra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public final class CourseArea implements Backend.Area {

    @Override
    public void register(Backend backend) {
        JsonObject seed = Backend.seed("course.json");
        JsonArray maps = seed.getAsJsonArray("maps");
        // A long list of generated maps, so that the map list has more than one page of 50.
        JsonObject generated = seed.getAsJsonObject("generatedMaps");
        for (int i = 1; i <= generated.get("count").getAsInt(); i++) {
            JsonObject map = new JsonObject();
            map.addProperty("projectId", "gm" + i);
            map.addProperty("projectName", generated.get("namePrefix").getAsString() + i);
            map.addProperty("mobileMapTemplate", "DEFAULT");
            map.addProperty("finished", i % 2 == 0);
            maps.add(map);
        }

        backend.route("sp/listStudyPlans.do", r -> {
            String status = r.param("status");
            return pageResult(r, filter(seed.getAsJsonArray("studyPlans"), r, "planName",
                    plan -> status == null || status.isEmpty() || status.equals(plan.get("status").getAsString())));
        });
        backend.route("map/listMyLearnRoadMapByCondition.do", r -> {
            String finished = r.param("isFinished");
            return Backend.page(filter(maps, r, "projectName",
                    map -> finished == null || Boolean.parseBoolean(finished) == map.get("finished").getAsBoolean()),
                    r.intParam("pageNo", 1), r.intParam("pageSize", 10));
        });
        backend.route("course/getMyStudyCourseList.do", r -> {
            String statuses = r.param("courseStatus");
            List<String> wanted = statuses == null ? null : Arrays.asList(statuses.split(","));
            return pageResult(r, filter(seed.getAsJsonArray("courses"), r, "courseTitle",
                    course -> wanted == null || wanted.contains(course.get("courseStatus").getAsString())));
        });
    }

    /** Rows whose [nameField] contains the request's keyword (any when blank) and that pass [rule]. */
    private static List<JsonObject> filter(JsonArray rows, Backend.Request r, String nameField, Predicate<JsonObject> rule) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(nameField).getAsString().contains(keyword) && rule.test(row)) out.add(row);
        }
        return out;
    }

    /** {pageNo, pageSize, total, rows} of the requested page. */
    private static JsonObject pageResult(Backend.Request r, List<JsonObject> rows) {
        int pageNo = r.intParam("pageNo", 1);
        int pageSize = r.intParam("pageSize", 10);
        JsonObject result = new JsonObject();
        result.addProperty("pageNo", pageNo);
        result.addProperty("pageSize", pageSize);
        result.addProperty("total", rows.size());
        result.add("rows", Backend.GSON.toJsonTree(Backend.page(rows, pageNo, pageSize)));
        return result;
    }
}
