// Stand-in for the app's server: the endpoints of the live shows (one live room per member, table "lives").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A live room: memberId (the anchor), liveName, liveNotice, liveCost, startTime, liveImage, liveState (1 on air,
 * 0 closed), tribeId (its chat group) and viewers (the ids of the members watching). A paid show plays for a
 * member with a paid order of it (type 9, productId the room's id).
 */
final class LiveEndpoints {
    private static final String LIVE_PRODUCT_TYPE = "9";

    private LiveEndpoints() {
    }

    static void register(StubServer s) {
        // all live rooms, those on air first
        s.on("mlivev45!liveList.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("lives")) {
                JsonObject live = e.getAsJsonObject();
                if (live.get("liveState").getAsInt() == 1) {
                    items.add(item(s, live));
                }
            }
            for (JsonElement e : s.table("lives")) {
                JsonObject live = e.getAsJsonObject();
                if (live.get("liveState").getAsInt() != 1) {
                    items.add(item(s, live));
                }
            }
            return HomeEndpoints.list(items, p);
        });

        // the signed-in member goes on air: jsons is a one-element array, URL-encoded once more by the app, of
        // {liveName, liveNotice, liveCost, member, startTime}; image the cover. His room is made or reopened.
        s.on("mlivev45!saveLive.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject form = JsonParser.parseString(URLDecoder.decode(p.getOrDefault("jsons", "[{}]"),
                    StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
            String id = me.get("id").getAsString();
            if (!id.equals(text(form, "member"))) {
                return StubServer.error("只能发起自己的直播");
            }
            if (text(form, "liveName").isEmpty() || !p.containsKey("image")) {
                return StubServer.error("请填写直播名称和封面");
            }
            JsonObject live = s.find("lives", "memberId", id);
            if (live == null) {
                live = new JsonObject();
                live.addProperty("id", String.valueOf(s.table("lives").size() + 1));
                live.addProperty("memberId", id);
                live.addProperty("tribeId", "");
                s.table("lives").add(live);
            }
            for (String f : new String[] {"liveName", "liveNotice", "liveCost", "startTime"}) {
                live.addProperty(f, text(form, f));
            }
            live.addProperty("liveImage", p.get("image"));
            live.addProperty("liveState", 1);
            live.add("viewers", new JsonArray());
            JsonObject answer = item(s, live);
            answer.addProperty("success", true);
            answer.addProperty("code", 1);
            return answer;
        });

        // the push address of the signed-in member's own room
        s.on("mlivev45!liveUrl.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject live = s.find("lives", "memberId", me.get("id").getAsString());
            if (live == null || !me.get("id").getAsString().equals(p.get("id"))) {
                return StubServer.error("还没有直播间");
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("url", "rtmp://" + host(s) + "/live/" + live.get("id").getAsString());
            return answer;
        });

        // the room of the anchor, for the member memberId: the anchor himself, or a viewer who joins it
        s.on("mlivev45!play.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String meId = me.get("id").getAsString();
            JsonObject live = s.find("lives", "memberId", p.getOrDefault("anchor", ""));
            if (live == null) {
                return StubServer.error("直播间不存在");
            }
            String liveId = live.get("id").getAsString();
            boolean own = meId.equals(text(live, "memberId"));
            Map<String, Object> answer;
            if (!own && live.get("liveState").getAsInt() != 1) {
                answer = StubServer.error("直播已结束");
            } else if (!own && cost(live) > 0 && !bought(s, meId, liveId)) {
                answer = StubServer.error("请先购买该直播");
            } else {
                answer = StubServer.ok();
                JsonArray viewers = live.getAsJsonArray("viewers");
                if (!own && !viewers.contains(me.get("id"))) {
                    viewers.add(me.get("id"));
                }
                String address = host(s) + "/live/" + liveId;
                JsonObject playUrl = new JsonObject();
                playUrl.addProperty("RTMP", "rtmp://" + address);
                playUrl.addProperty("FLV", "http://" + address + ".flv");
                playUrl.addProperty("HLS", "http://" + address + ".m3u8");
                answer.put("playUrl", playUrl);
            }
            JsonObject anchor = s.find("members", "id", text(live, "memberId"));
            answer.put("id", liveId);
            answer.put("memberId", text(live, "memberId"));
            answer.put("memberName", text(anchor, "name"));
            answer.put("memberImage", text(anchor, "image"));
            for (String f : new String[] {"liveName", "liveCost", "liveImage", "liveNotice", "startTime", "tribeId"}) {
                answer.put(f, text(live, f));
            }
            answer.put("liveState", text(live, "liveState"));
            answer.put("total_online", String.valueOf(live.getAsJsonArray("viewers").size()));
            answer.put("productId", liveId);
            answer.put("productType", LIVE_PRODUCT_TYPE);
            return answer;
        });

        // the signed-in member closes his own room: it goes off air and its viewers leave
        s.on("mlivev45!closeLive.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject live = s.find("lives", "memberId", me.get("id").getAsString());
            if (live == null || live.get("liveState").getAsInt() != 1) {
                return StubServer.error("没有正在进行的直播");
            }
            live.addProperty("liveState", 0);
            live.add("viewers", new JsonArray());
            return StubServer.ok();
        });
    }

    /** A room as the list reads it. */
    private static JsonObject item(StubServer s, JsonObject live) {
        JsonObject anchor = s.find("members", "id", text(live, "memberId"));
        JsonObject item = new JsonObject();
        for (String f : new String[] {"id", "memberId", "tribeId", "liveName", "liveNotice", "startTime", "liveCost",
                "liveImage"}) {
            item.addProperty(f, text(live, f));
        }
        item.addProperty("liveState", live.get("liveState").getAsInt());
        item.addProperty("totalOnline", String.valueOf(live.getAsJsonArray("viewers").size()));
        item.addProperty("memberImage", text(anchor, "image"));
        return item;
    }

    private static double cost(JsonObject live) {
        try {
            return Double.parseDouble(text(live, "liveCost"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bought(StubServer s, String memberId, String liveId) {
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (memberId.equals(text(o, "memberId")) && LIVE_PRODUCT_TYPE.equals(text(o, "type"))
                    && liveId.equals(text(o, "productId")) && "1".equals(text(o, "status"))) {
                return true;
            }
        }
        return false;
    }

    /** The server's own host and port: the live streams are served beside it. */
    private static String host(StubServer s) {
        return URI.create(s.url()).getAuthority();
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
