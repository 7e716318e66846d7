// Stand-in for the app's server: the older version's (kaku_app) endpoints of the tabs of its frame.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class KakuFrameEndpoints {
    private KakuFrameEndpoints() {
    }

    static void register(StubServer s) {
        // challenges: type 0 all (the keyword in the name), 1 those I joined, 2 those I started (the newer
        // endpoint numbers the two the other way round)
        s.on("mactive.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (!"0".equals(p.getOrDefault("type", "0"))) {
                Map<String, String> newer = new HashMap<>(p);
                newer.put("type", "1".equals(p.get("type")) ? "2" : "1");
                return page(ChallengeEndpoints.mineItems(s, me, newer), p);
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("actives")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(decoded(p, "keyword"))) {
                    items.add(ChallengeEndpoints.item(s, e.getAsJsonObject()));
                }
            }
            return page(items, p);
        });

        // the two featured plans of the plan tab ("goods")
        s.on("mcourse!listGoods.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("goods")) {
                items.add(e.getAsJsonObject());
            }
            return page(items, p);
        });

        // the published plans that are not closed, filtered and named as the newer list does them (planType,
        // applyObject, scene, planSearchDay, keyword), of one coach (userId) when asked, with how many were sold
        // (saleout: its orders of type 3 that were paid, status not 0)
        s.on("mcourse!listPlans.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            Map<String, String> unpaged = new HashMap<>(p);
            unpaged.remove("pageSize");
            @SuppressWarnings("unchecked")
            Map<String, Object> newer = (Map<String, Object>) s.handler("mcoursev45!showPlanList.asp").apply(unpaged);
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : (JsonArray) newer.get("planList")) {
                JsonObject item = e.getAsJsonObject();
                if (!matches(item, "memberId", p.getOrDefault("userId", ""))) {
                    continue;
                }
                int sold = 0;
                for (JsonElement o : s.table("orders")) {
                    JsonObject order = o.getAsJsonObject();
                    sold += "3".equals(order.get("type").getAsString())
                            && order.get("productId").getAsString().equals(item.get("id").getAsString())
                            && !"0".equals(order.get("status").getAsString()) ? 1 : 0;
                }
                item.addProperty("saleout", String.valueOf(sold));
                items.add(item);
            }
            return page(items, p);
        });

        // clubs ("clubs") of the city, county, kind of service (proType) and sport (typeId), the keyword in the name
        s.on("mmember!findClubs.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("clubs")) {
                JsonObject club = e.getAsJsonObject();
                if (matches(club, "city", decoded(p, "city")) && matches(club, "county", decoded(p, "county"))
                        && matches(club, "proType", decoded(p, "proType")) && matches(club, "typeId", decoded(p, "typeId"))
                        && club.get("name").getAsString().contains(decoded(p, "keyword"))) {
                    JsonObject item = club.deepCopy();
                    item.add("appraise", appraise(s, "clubAppraises", "clubId", club.get("id").getAsString()));
                    items.add(item);
                }
            }
            return page(items, p);
        });

        // the filters: the counties of the city ("area"), the clubs' kinds of service and the sports ("filters"), the
        // kinds of coach and their specialities ("filterConditions")
        s.on("mmember!loadFilterCondition.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            Map<String, Object> answer = StubServer.ok();
            for (String kind : new String[] {"area", "proType", "sportType", "coachType", "planType"}) {
                JsonArray items = new JsonArray();
                for (JsonElement e : s.table(kind.equals("coachType") || kind.equals("planType") ? "filterConditions"
                        : "filters")) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.get("kind").getAsString().equals(kind) && matches(f, "city", decoded(p, "city"))) {
                        items.add(f);
                    }
                }
                answer.put(kind, items);
            }
            return answer;
        });

        // coaches (members of type C) of the city, kind (mode: the coach's style), speciality (one of his) and sport
        // (typeId), the keyword in the name, with their rating and certificates
        s.on("mmember!findCoach.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("members")) {
                JsonObject m = e.getAsJsonObject();
                if ("C".equals(m.get("type").getAsString()) && matches(m, "city", decoded(p, "city"))
                        && matches(m, "style", decoded(p, "mode"))
                        && (decoded(p, "speciality").isEmpty()
                                || m.has("speciality") && m.get("speciality").getAsString().contains(decoded(p, "speciality")))
                        && matches(m, "typeId", decoded(p, "typeId"))
                        && m.get("name").getAsString().contains(decoded(p, "keyword"))) {
                    JsonObject coach = m.deepCopy();
                    coach.remove("password");
                    coach.add("appraise", appraise(s, "appraises", "coachId", m.get("id").getAsString()));
                    JsonArray certificates = new JsonArray();
                    for (JsonElement c : s.table("certificates")) {
                        if (c.getAsJsonObject().get("coachId").equals(m.get("id"))) {
                            certificates.add(c);
                        }
                    }
                    coach.add("certificate", certificates);
                    items.add(coach);
                }
            }
            return page(items, p);
        });
    }

    /** The page the request asks for, with the older version's pageInfo (totalCount, currentPage, pageSize). */
    static Map<String, Object> page(List<JsonObject> all, Map<String, String> p) {
        Map<String, Object> answer = HomeEndpoints.list(all, p);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalCount", all.size());
        pageInfo.addProperty("currentPage", Integer.parseInt(p.getOrDefault("currentPage", "1")));
        pageInfo.addProperty("pageSize", Integer.parseInt(p.getOrDefault("pageSize", String.valueOf(all.size()))));
        answer.put("pageInfo", pageInfo);
        return answer;
    }

    /** The average grade (of 100) and the number of the appraises in the table whose field is id. */
    static JsonObject appraise(StubServer s, String table, String field, String id) {
        int count = 0;
        int sum = 0;
        for (JsonElement e : s.table(table)) {
            JsonObject a = e.getAsJsonObject();
            if ( a.get(field).getAsString().equals(id)) {
                count++;
                sum += a.get("grade").getAsInt();
            }
        }
        JsonObject appraise = new JsonObject();
        appraise.addProperty("avgGrade", count == 0 ? 0 : (float) sum / count);
        appraise.addProperty("appraiseCount", count);
        return appraise;
    }

    /** Whether the object's field is the value; an empty value matches all. */
    static boolean matches(JsonObject o, String field, String value) {
        return value.isEmpty() || o.has(field) && o.get(field).getAsString().equals(value);
    }

    /** A parameter the app URL-encodes itself before sending, "" when absent. */
    static String decoded(Map<String, String> p, String key) {
        return URLDecoder.decode(p.getOrDefault(key, ""), StandardCharsets.UTF_8);
    }
}
