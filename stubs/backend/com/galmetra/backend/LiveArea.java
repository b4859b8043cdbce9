/*
 * Backend stand-in, "live" area: live activities by status (LIVING, WAIT, FINISH) with sort
 * orders and paging, keyword search, the hot list, one activity by id, the VHall login and the
 * user profile pushed by the live home (seed/live.json); for the detail: guests, the coin balance
 * (from seed/mine.json) and paid reservations that lower it, before-sign records, the concurrency
 * limit, broadcast tokens and starts, playback records, regulator tickets and the POLYV login check.
 */
package com.galmetra.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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
        registerDetail(backend, activities);
    }

    /** The detail's routes. The app sends the activity's id as "userId" to reserve and sign. */
    private static void registerDetail(Backend backend, List<JsonObject> activities) {
        JsonObject seed = Backend.seed("live.json");
        JsonObject guests = seed.getAsJsonObject("guests");
        int limit = seed.get("concurrentLimit").getAsInt();
        int[] coins = {Backend.seed("mine.json").getAsJsonObject("statistics").get("coinAmount").getAsInt()};
        Set<String> signs = ConcurrentHashMap.newKeySet();
        List<JsonObject> records = new CopyOnWriteArrayList<>();
        List<JsonObject> tickets = new CopyOnWriteArrayList<>();
        backend.route("vhall/getNameById.do", r -> {
            JsonObject a = find(activities, "roomId", r.param("pageCode"));
            JsonElement g = guests.get(raw(a, "roomId"));
            return g == null ? new JsonObject() : g;
        });
        backend.route("vhall/getCoinAmount.do", r -> coins[0]);
        backend.route("vhall/saveActivityReserve.do", r -> {
            JsonObject a = find(activities, "id", r.param("userId"));
            synchronized (coins) {
                if (a.get("hasReserve").getAsBoolean()) throw new Backend.Failure(1, "已预约");
                int amount = a.get("amount").getAsInt();
                if (amount > coins[0]) throw new Backend.Failure(1, "余额不足");
                coins[0] -= amount;
                a.addProperty("hasReserve", true);
                a.addProperty("reserveTotal", a.get("reserveTotal").getAsInt() + 1);
            }
            return null;
        });
        backend.route("vhall/checkUserSign.do", r -> {
            JsonObject a = find(activities, "id", r.param("userId"));
            return a.get("startAuth").getAsBoolean() || signs.contains(raw(a, "id"));
        });
        backend.route("vhall/beforeSign.do", r -> {
            JsonObject a = find(activities, "id", r.param("userId"));
            if (!"LIVING".equals(a.get("status").getAsString()) || !a.get("enableBeforeSign").getAsBoolean()) {
                throw new Backend.Failure(1, "当前不可签到");
            }
            signs.add(raw(a, "id"));
            return true;
        });
        backend.route("vhall/checkTotalConcurrent.do", r -> {
            find(activities, "id", r.param("activityId"));
            int watching = activities.stream().filter(a -> "LIVING".equals(a.get("status").getAsString()))
                    .mapToInt(a -> a.get("onLine").getAsInt()).sum();
            return watching < limit;
        });
        backend.route("vhall/getAccessToken.do", r -> {
            if (empty(r.param("roomId")) || empty(r.param("asKey")) || empty(r.param("userId"))) {
                throw new Backend.Failure(1, "缺少参数");
            }
            return "tk_" + UUID.randomUUID();
        });
        backend.route("vhall/startActivity.do", r -> {
            JsonObject a = find(activities, "roomId", r.param("roomId"));
            if (!a.get("startAuth").getAsBoolean()) throw new Backend.Failure(1, "无开播权限");
            a.addProperty("status", "LIVING");
            return true;
        });
        backend.route("vhall/watchLiveRecord.do", r -> {
            JsonObject a = find(activities, "roomId", r.param("activityId"));
            if (!a.get("hasRecord").getAsBoolean()) throw new Backend.Failure(1, "暂无回放");
            JsonObject record = new JsonObject();
            record.addProperty("roomId", raw(a, "roomId"));
            record.addProperty("address", r.param("watchId"));
            records.add(record);
            return true;
        });
        backend.route("els/saveTicket.do", r -> {
            if (empty(r.param("courseCode")) || empty(r.param("ticketNo"))) throw new Backend.Failure(1, "缺少票据");
            tickets.add(r.body);
            return true;
        });
        backend.route("polyv/verifyLogin.do", r -> {
            JsonObject a = find(activities, "roomId", r.param("channelId"));
            String password = r.param("password") == null ? "" : r.param("password");
            if (!"POLYV".equals(a.get("platform").getAsString()) || !password.equals(Objects.toString(raw(a, "password"), ""))) {
                throw new Backend.Failure(1, "频道号或密码错误");
            }
            return true;
        });
    }

    private static JsonObject find(List<JsonObject> activities, String field, String value) {
        return activities.stream().filter(a -> Objects.equals(value, raw(a, field))).findFirst()
                .orElseThrow(() -> new Backend.Failure(1, "直播不存在"));
    }

    private static String raw(JsonObject a, String field) {
        JsonElement e = a.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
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
