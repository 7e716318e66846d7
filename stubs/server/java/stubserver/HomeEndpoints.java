// Stand-in for the app's server: the endpoints of the main screen's tabs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeEndpoints {
    /** The challenge categories each tab of the challenge screen ("target") lists: weight, fitness count. */
    private static final Map<String, String> TARGET_CATEGORIES = Map.of("A", "ABC", "D", "DF");

    private HomeEndpoints() {
    }

    static void register(StubServer s) {
        // recommendations of one place ("code": A1 home banner, A2 hot coaches, ...), table "recommends"
        s.on("mactivev45!lists.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("recommends")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(p.get("code"))) {
                    items.add(e.getAsJsonObject());
                }
            }
            return list(items, p);
        });

        // the signed-in member's details (body data for BMI and waist-hip ratio), shaped as the sign-in answer
        s.on("mmemberv45!findMemberDetail45.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            JsonObject answer = m.deepCopy();
            answer.remove("password");
            answer.addProperty("success", true);
            answer.addProperty("code", 1);
            answer.addProperty("message", p.get("uuid"));
            return answer;
        });

        // a coach's home: the coach, the private-training packages ("privateCourses") and the plans ("plans")
        // he published (memberId); others than the coach himself don't see closed ones (isClose 1)
        s.on("mcoachv45!findCoachHome.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject coach = s.find("members", "id", p.getOrDefault("id", ""));
            if (coach == null) {
                return StubServer.error("教练不存在");
            }
            String id = coach.get("id").getAsString();
            boolean own = id.equals(me.get("id").getAsString());
            Map<String, Object> answer = StubServer.ok();
            answer.put("id", coach.get("id").getAsInt());
            for (String f : new String[] {"name", "image", "mobilephone", "type"}) {
                answer.put(f, coach.has(f) ? coach.get(f).getAsString() : null);
            }
            int count = 0;
            int sum = 0;
            for (JsonElement e : s.table("appraises")) {
                if (e.getAsJsonObject().get("coachId").getAsString().equals(id)) {
                    count++;
                    sum += e.getAsJsonObject().get("grade").getAsInt();
                }
            }
            answer.put("appraiseCount", count);
            answer.put("avgGrade", count == 0 ? 0 : sum / count);
            answer.put("privateList", ofCoach(s.table("privateCourses"), id, own));
            answer.put("planList", ofCoach(s.table("plans"), id, own));
            return answer;
        });

        // challenges ("actives"), filtered by the tab's target (a group of categories) and a name keyword,
        // paged; with a type, the signed-in member's own (ChallengeEndpoints)
        s.on("mactivev45!findActiveAndDetail.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (p.containsKey("type")) {
                return ChallengeEndpoints.mine(s, me, p);
            }
            String target = p.get("target");
            String categories = target == null ? null : TARGET_CATEGORIES.getOrDefault(target, target);
            String keyword = p.getOrDefault("keyword", "");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("actives")) {
                JsonObject a = e.getAsJsonObject();
                if (categories != null && !categories.contains(a.get("category").getAsString())) {
                    continue;
                }
                if (!a.get("name").getAsString().contains(keyword)) {
                    continue;
                }
                items.add(ChallengeEndpoints.item(s, a));
            }
            return list(items, p);
        });

        // the courses of the signed-in user, or of the person id ("courses": a member's by memberId with the clubs'
        // group courses, whose member is a club of type E, a club's by memberId, a coach's by coachId) of one day
        // (type 3) or of the month (type 1) of PlanDate (y-M-d), by date and start time; a group course tells how
        // many booked it (joinNum) and whether the user did (hasPartake 1); music is the course's music
        s.on("mcoursev45.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject owner = p.containsKey("id") ? s.find("members", "id", p.get("id")) : me;
            if (owner == null) {
                return StubServer.error("用户不存在");
            }
            String[] when = p.getOrDefault("PlanDate", "").split("-");
            if (when.length < 2) {
                return StubServer.error("日期错误");
            }
            boolean day = "3".equals(p.get("type"));
            boolean member = "M".equalsIgnoreCase(owner.get("type").getAsString());
            String field = member || "E".equals(owner.get("type").getAsString()) ? "memberId" : "coachId";
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("courses")) {
                JsonObject c = e.getAsJsonObject();
                String[] date = c.get("planDate").getAsString().split("-");
                JsonObject club = s.find("members", "id", c.get("memberId").getAsString());
                boolean group = club != null && "E".equals(club.get("type").getAsString());
                if (!(c.get(field).getAsString().equals(owner.get("id").getAsString()) || member && group)
                        || !sameNumber(date[0], when[0]) || !sameNumber(date[1], when[1])
                        || (day && (when.length < 3 || !sameNumber(date[2], when[2])))) {
                    continue;
                }
                JsonObject item = c.deepCopy();
                if (group) {
                    item.addProperty("joinNum", String.valueOf(CourseEndpoints.bookings(s, c)));
                    item.addProperty("hasPartake",
                            CourseEndpoints.booking(s, c, me.get("id").getAsString()) == null ? "0" : "1");
                }
                item.add("member", person(s, c.get("memberId").getAsString()));
                item.add("coach", person(s, c.get("coachId").getAsString()));
                item.add("music", PlanEditEndpoints.music(s, c));
                items.add(item);
            }
            items.sort(Comparator.comparing((JsonObject c) -> c.get("planDate").getAsString())
                    .thenComparing(c -> c.get("startTime").getAsString()));
            Map<String, Object> answer = list(items, p);
            answer.put("member", person(s, owner.get("id").getAsString()));
            return answer;
        });

        // whether the signed-in coach has passed the qualification check and may publish plans and packages
        s.on("mmemberv45!checkCoachPlan.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("hasValid", m.has("hasValid") ? m.get("hasValid").getAsString() : "0");
            return answer;
        });
    }

    /** A person as the app's Member bean reads it: id, name, nick, image, role (the member's type). */
    static JsonObject person(StubServer s, String id) {
        JsonObject m = s.find("members", "id", id);
        if (m == null) {
            return null;
        }
        JsonObject p = new JsonObject();
        for (String f : new String[] {"id", "name", "nick", "image"}) {
            if (m.has(f)) {
                p.add(f, m.get(f));
            }
        }
        p.add("role", m.get("type"));
        return p;
    }

    /** The page (currentPage from 1, pageSize) of the items the request asks for, all without paging params. */
    static Map<String, Object> list(List<JsonObject> all, Map<String, String> p) {
        int from = 0;
        int to = all.size();
        if (p.containsKey("pageSize")) {
            int size = Integer.parseInt(p.get("pageSize"));
            from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("currentPage", "1")) - 1) * size);
            to = Math.min(all.size(), from + size);
        }
        JsonArray items = new JsonArray();
        for (JsonObject o : all.subList(from, to)) {
            items.add(o);
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("items", items);
        return answer;
    }

    private static JsonArray ofCoach(JsonArray table, String coachId, boolean withClosed) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("memberId").getAsString().equals(coachId)
                    && (withClosed || !o.has("isClose") || o.get("isClose").getAsInt() != 1)) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Integer.parseInt(a.trim()) == Integer.parseInt(b.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
