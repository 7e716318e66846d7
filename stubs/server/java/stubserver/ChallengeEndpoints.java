// Stand-in for the app's server: the endpoints of the challenges (the lists of the main tab are in HomeEndpoints).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChallengeEndpoints {
    /** A joined challenge's result: in progress, succeeded, failed, ended and waiting for the end weight. */
    private static final int GOING = 0;
    private static final int SUCCEEDED = 1;
    private static final int FAILED = 2;
    private static final int ENDED = 3;

    private ChallengeEndpoints() {
    }

    static void register(StubServer s) {
        // one challenge ("actives") by id, shaped as a list item
        s.on("mactivev45!getActive.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject a = s.find("actives", "id", p.getOrDefault("id", ""));
            return a == null ? StubServer.error("挑战不存在") : item(s, a);
        });

        // the institutions a failed challenger's money goes to ("institutions")
        s.on("mactivev45!findInstitution.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("institutions")) {
                items.add(e.getAsJsonObject());
            }
            return HomeEndpoints.list(items, p);
        });

        // a new challenge of the signed-in member: jsons is a one-element array whose values are URL-encoded,
        // image1 the poster; it starts today and lasts its days; answers its id as key
        s.on("mactivev45!activeSave.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            JsonObject form = JsonParser.parseString(p.getOrDefault("jsons", "[{}]")).getAsJsonArray()
                    .get(0).getAsJsonObject();
            JsonObject a = new JsonObject();
            for (String f : new String[] {"name", "days", "target", "value", "memo", "award", "amerceMoney",
                    "institutionId"}) {
                if (!form.has(f)) {
                    return StubServer.error("缺少" + f);
                }
                a.addProperty(f, URLDecoder.decode(form.get(f).getAsString(), StandardCharsets.UTF_8));
            }
            if (s.find("institutions", "id", a.get("institutionId").getAsString()) == null) {
                return StubServer.error("支付对象不存在");
            }
            int days;
            try {
                days = Integer.parseInt(a.get("days").getAsString());
            } catch (NumberFormatException e) {
                return StubServer.error("挑战天数错误");
            }
            String id = String.valueOf(StubServer.nextId(s.table("actives")));
            a.addProperty("id", id);
            a.add("category", a.get("target"));
            a.addProperty("image", p.getOrDefault("image1", ""));
            a.addProperty("startDate", LocalDate.now().toString());
            a.addProperty("endDate", LocalDate.now().plusDays(days - 1).toString());
            a.addProperty("memberId", m.get("id").getAsString());
            s.table("actives").add(a);
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", id);
            return answer;
        });

        // the end weight of a joined challenge ("activeMembers", by its id) that has ended: success when the
        // weight reached the target; answers the result as code
        s.on("mactivev45!submitWeight.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            JsonObject j = s.find("activeMembers", "id", p.getOrDefault("id", ""));
            if (j == null || !j.get("memberId").getAsString().equals(m.get("id").getAsString())) {
                return StubServer.error("挑战不存在");
            }
            JsonObject a = s.find("actives", "id", j.get("activeId").getAsString());
            if (result(j, a) != ENDED) {
                return StubServer.error("挑战结束后才能提交体重");
            }
            double end;
            try {
                end = Double.parseDouble(p.getOrDefault("weight", ""));
            } catch (NumberFormatException e) {
                return StubServer.error("体重格式错误");
            }
            double start = Double.parseDouble(j.get("weight").getAsString());
            double value = Double.parseDouble(a.get("value").getAsString());
            String category = a.get("category").getAsString();
            boolean reached = "A".equals(category) ? start - end >= value
                    : "B".equals(category) ? end - start >= value
                    : Math.abs(end - start) * 100 <= value * start;
            j.addProperty("lastWeight", p.get("weight"));
            j.addProperty("result", reached ? SUCCEEDED : FAILED);
            Map<String, Object> answer = StubServer.ok();
            answer.put("code", j.get("result").getAsInt());
            return answer;
        });
    }

    /** The signed-in member's challenges, type 1 those he started, type 2 those he joined; paged. */
    static Map<String, Object> mine(StubServer s, JsonObject m, Map<String, String> p) {
        return HomeEndpoints.list(mineItems(s, m, p), p);
    }

    /** The signed-in member's challenges of the request's type, all of them. */
    static List<JsonObject> mineItems(StubServer s, JsonObject m, Map<String, String> p) {
        String me = m.get("id").getAsString();
        List<JsonObject> items = new ArrayList<>();
        if ("1".equals(p.get("type"))) {
            for (JsonElement e : s.table("actives")) {
                if (e.getAsJsonObject().get("memberId").getAsString().equals(me)) {
                    items.add(item(s, e.getAsJsonObject()));
                }
            }
        } else {
            for (JsonElement e : s.table("activeMembers")) {
                JsonObject j = e.getAsJsonObject();
                if (!j.get("memberId").getAsString().equals(me)) {
                    continue;
                }
                JsonObject a = s.find("actives", "id", j.get("activeId").getAsString());
                JsonObject item = item(s, a);
                for (String f : new String[] {"id", "activeId", "startTime", "endTime", "weight", "lastWeight",
                        "activeCount"}) {
                    item.add(f, j.get(f));
                }
                item.addProperty("result", result(j, a));
                items.add(item);
            }
        }
        return items;
    }

    /** A challenge as the app's list item reads it: applyCount counts who joined, with its starter and institution. */
    static JsonObject item(StubServer s, JsonObject a) {
        JsonObject item = a.deepCopy();
        int joined = 0;
        for (JsonElement j : s.table("activeMembers")) {
            if (j.getAsJsonObject().get("activeId").getAsString().equals(a.get("id").getAsString())) {
                joined++;
            }
        }
        item.addProperty("applyCount", joined);
        item.add("member", HomeEndpoints.person(s, a.get("memberId").getAsString()));
        if (a.has("institutionId")) {
            item.add("institution", s.find("institutions", "id", a.get("institutionId").getAsString()));
        }
        return item;
    }

    /** The result of a joined challenge: the one its end weight gave, else by its end date (and count). */
    private static int result(JsonObject j, JsonObject a) {
        if (j.has("result")) {
            return j.get("result").getAsInt();
        }
        if (!LocalDate.parse(j.get("endTime").getAsString()).isBefore(LocalDate.now())) {
            return GOING;
        }
        if ("D".equals(a.get("target").getAsString())) {
            return Integer.parseInt(j.get("activeCount").getAsString()) >= Integer.parseInt(a.get("value").getAsString())
                    ? SUCCEEDED : FAILED;
        }
        return ENDED;
    }
}
