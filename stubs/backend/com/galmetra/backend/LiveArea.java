/*
 * Backend stand-in, "live" area: live activities by status (LIVING, WAIT, FINISH) with sort
 * orders and paging, keyword search, the hot list, one activity by id, the VHall login and the
 * user profile pushed by the live home (seed/live.json).
 */
package com.galmetra.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class LiveArea implements Backend.Area {

    /** Profiles pushed by vhall/updateUser.do, by user id. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        List<JsonObject> activities = new ArrayList<>();
        for (JsonElement e : Backend.seed("live.json").getAsJsonArray("activities")) {
            activities.add(e.getAsJsonObject());
        }
        backend.route("vhall/login.do", r -> {
            String userId = r.param("userId");
            if (userId == null || userId.isEmpty()) throw new Backend.Failure(1, "用户不存在");
            JsonObject info = new JsonObject();
            info.addProperty("user_id", "vh_" + userId);
            return info;
        });
        backend.route("vhall/updateUser.do", r -> {
            if (r.param("userId") == null) throw new Backend.Failure(1, "缺少用户");
            users.put(r.param("userId"), r.body);
            return null;
        });
        backend.route("vhall/findActivityList.do", r -> {
            String status = r.param("status");
            List<JsonObject> rows = activities.stream()
                    .filter(a -> a.get("status").getAsString().equals(status))
                    .sorted(order(status, r.intParam("order", 0)))
                    .collect(Collectors.toList());
            return Backend.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
        });
        backend.route("vhall/searchActivity.do", r -> {
            String keyword = r.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) throw new Backend.Failure(1, "关键词不能为空");
            String k = keyword.trim().toLowerCase(Locale.ROOT);
            return activities.stream()
                    .filter(a -> text(a, "activityName").contains(k) || text(a, "anchorName").contains(k))
                    .collect(Collectors.toList());
        });
        backend.route("vhall/findHotActivityList.do", r -> activities.stream()
                .filter(a -> !"WAIT".equals(a.get("status").getAsString()))
                .sorted(Comparator.comparingInt((JsonObject a) -> a.get("onLine").getAsInt()).reversed())
                .limit(5)
                .collect(Collectors.toList()));
        backend.route("vhall/getOpenVHallActivity.do", r -> {
            String id = r.param("activityId");
            return activities.stream()
                    .filter(a -> text(a, "activityId").equals(id) || text(a, "roomId").equals(id))
                    .findFirst()
                    .orElseThrow(() -> new Backend.Failure(1, "直播不存在"));
        });
    }

    /** Order 0: by start time (soonest first for WAIT, latest first otherwise); 1: most reserved (WAIT) or watched. */
    private static Comparator<JsonObject> order(String status, int order) {
        boolean wait = "WAIT".equals(status);
        if (order == 1) {
            String field = wait ? "reserveTotal" : "onLine";
            return Comparator.comparingInt((JsonObject a) -> a.get(field).getAsInt()).reversed();
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(a -> a.get("startTime").getAsLong());
        return wait ? byTime : byTime.reversed();
    }

    private static String text(JsonObject a, String field) {
        JsonElement e = a.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString().toLowerCase(Locale.ROOT);
    }
}
