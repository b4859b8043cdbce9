/*
 * Backend stand-in, "community" area: the colleague circle's posts, paged newest first, and the
 * signed-in user's coin count (seed/community.json).
 */
package com.galmetra.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CommunityArea implements Backend.Area {

    @Override
    public void register(Backend backend) {
        JsonObject seed = Backend.seed("community.json");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement post : seed.getAsJsonArray("posts")) posts.add(post.getAsJsonObject());
        posts.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());

        backend.route("colleague/getWorkmateCircleList.do", r -> {
            JsonObject page = new JsonObject();
            page.add("rows", Backend.GSON.toJsonTree(
                    Backend.page(posts, r.intParam("pageNo", 1), r.intParam("pageSize", 10))));
            page.addProperty("total", posts.size());
            return page;
        });
        backend.route("tbcCoin/getUserTbcCoinCount.do", r -> seed.get("coinAmount"));
    }
}
