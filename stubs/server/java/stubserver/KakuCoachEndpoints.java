// Stand-in for the app's server: the older version's (kaku_app) endpoints of finding coaches and clubs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class KakuCoachEndpoints {
    private KakuCoachEndpoints() {
    }

    static void register(StubServer s) {
        // the cities there are coaches and clubs in ("cities")
        s.on("mmember!changeCity.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("cities")) {
                items.add(e.getAsJsonObject());
            }
            return HomeEndpoints.list(items, p);
        });

        // the home of a club ("clubs") or of a coach (a member): details, rating and the gallery of its courses
        // (the club's "clubCourses", the coach's "courseInfos")
        s.on("mmember!findCoachHome.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String id = p.getOrDefault("id", "");
            JsonObject club = s.find("clubs", "id", id);
            JsonObject home = club != null ? club : s.find("members", "id", id);
            if (home == null) {
                return StubServer.error("教练不存在");
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("message", p.get("uuid"));
            for (String f : new String[] {"name", "type", "description", "image", "address", "mode"}) {
                answer.put(f, home.has(f) ? home.get(f).getAsString() : null);
            }
            answer.put("tell", home.has("mobilephone") ? home.get("mobilephone").getAsString() : null);
            answer.put("appraise", club != null ? KakuFrameEndpoints.appraise(s, "clubAppraises", "clubId", id)
                    : KakuFrameEndpoints.appraise(s, "appraises", "coachId", id));
            JsonArray course = new JsonArray();
            for (JsonElement e : s.table(club != null ? "clubCourses" : "courseInfos")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get(club != null ? "clubId" : "coachId").getAsString().equals(id)) {
                    JsonObject item = new JsonObject();
                    item.add("courseName", c.get(club != null ? "courseName" : "name"));
                    item.add("image", c.get("image"));
                    course.add(item);
                }
            }
            answer.put("course", course);
            return answer;
        });

        // a member asks a coach to take him on: a request message (type 1, open) to the coach, which the coach
        // answers with mmessage!audit.asp; refused for coaches, members who have a coach and a second open request
        s.on("mmember!request.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject coach = s.find("members", "id", p.getOrDefault("id", ""));
            if (coach == null || !"C".equals(coach.get("type").getAsString())) {
                return StubServer.error("教练不存在");
            }
            if (!"M".equals(me.get("type").getAsString())) {
                return StubServer.error("您是教练，不能申请！");
            }
            if (me.has("coach") && me.getAsJsonObject("coach").has("id")) {
                return StubServer.error("您已有私教，不能申请！");
            }
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if ("1".equals(m.get("type").getAsString()) && m.get("status").getAsInt() == 0
                        && m.get("memberFrom").getAsString().equals(me.get("id").getAsString())
                        && m.get("memberTo").getAsString().equals(coach.get("id").getAsString())) {
                    return StubServer.error("您已申请，请等待教练审核");
                }
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", KakuHomeEndpoints.messageId(s));
            m.addProperty("type", "1");
            m.addProperty("parent", "0");
            m.addProperty("memberFrom", me.get("id").getAsString());
            m.addProperty("memberTo", coach.get("id").getAsString());
            m.addProperty("content", "申请成为您的私教会员");
            m.addProperty("status", 0);
            s.table("messages").add(m);
            return StubServer.ok();
        });

        // a member grades a club or a coach (jsons [{id, memo, score}], score of 100; the program's version URL-encodes
        // it once more): kept in the club's or the coach's appraises, which give the rating the lists and homes show
        Function<Map<String, String>, Object> grade = p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonArray jsons = JsonParser.parseString(URLDecoder.decode(p.getOrDefault("jsons", "[]"), StandardCharsets.UTF_8))
                    .getAsJsonArray();
            for (JsonElement e : jsons) {
                JsonObject g = e.getAsJsonObject();
                String id = g.get("id").getAsString();
                boolean club = s.find("clubs", "id", id) != null;
                if (!club && s.find("members", "id", id) == null) {
                    return StubServer.error("教练不存在");
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", String.valueOf(s.table(club ? "clubAppraises" : "appraises").size() + 1));
                a.addProperty(club ? "clubId" : "coachId", id);
                a.addProperty("memberId", me.get("id").getAsString());
                a.addProperty("grade", Math.round(Float.parseFloat(g.get("score").getAsString())));
                a.addProperty("content", g.has("memo") ? g.get("memo").getAsString() : "");
                s.table(club ? "clubAppraises" : "appraises").add(a);
            }
            return StubServer.ok();
        };
        s.on("mmember!grade.asp", grade);
        s.on("mmemberv45!grade.asp", grade);

        // the products of a club ("clubProducts") or the open training packages of a coach ("privateCourses", with
        // how many bought them)
        s.on("mmember!findProduct.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            String id = p.getOrDefault("id", "");
            List<JsonObject> items = new ArrayList<>();
            if (s.find("clubs", "id", id) != null) {
                for (JsonElement e : s.table("clubProducts")) {
                    if (e.getAsJsonObject().get("clubId").getAsString().equals(id)) {
                        items.add(e.getAsJsonObject());
                    }
                }
            } else {
                for (JsonElement e : s.table("privateCourses")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("memberId").getAsString().equals(id) && c.get("isClose").getAsInt() != 1) {
                        JsonObject item = c.deepCopy();
                        item.add("memo", c.get("remark"));
                        item.add("buys", c.get("wellNum"));
                        items.add(item);
                    }
                }
            }
            return KakuFrameEndpoints.page(items, p);
        });

        // the group courses of a club ("clubCourses")
        s.on("mmember!findClubHomeCourse.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("clubCourses")) {
                if (e.getAsJsonObject().get("clubId").getAsString().equals(p.getOrDefault("id", ""))) {
                    items.add(e.getAsJsonObject());
                }
            }
            return KakuFrameEndpoints.page(items, p);
        });
    }
}
