// Stand-in for the app's server: the endpoints of the fitness plans (list, detail, publishing, taking a plan).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class PlanEndpoints {
    private PlanEndpoints() {
    }

    static void register(StubServer s) {
        // the open plans ("plans"), newest first, paged; filters planType, applyObject, scene (letters, a plan's
        // scene may list several) and the training days (planTime or planSearchDay: A 1, B 2, C 3, D 4 or more
        // days), a keyword in the name or the briefing. The list screen sends them in jsons (a URL-encoded JSON
        // array of one object), the older screens as parameters (the keyword URL-encoded).
        s.on("mcoursev45!showPlanList.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = new JsonObject();
            if (p.containsKey("jsons")) {
                f = jsons(p.get("jsons"));
            } else {
                for (String k : new String[] {"planType", "applyObject", "scene", "planSearchDay"}) {
                    if (p.containsKey(k)) {
                        f.addProperty(k.equals("planSearchDay") ? "planTime" : k, p.get(k));
                    }
                }
                if (p.containsKey("keyword")) {
                    f.addProperty("keyword", URLDecoder.decode(p.get("keyword"), StandardCharsets.UTF_8));
                }
            }
            String keyword = text(f, "keyword");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("plans")) {
                JsonObject plan = e.getAsJsonObject();
                if (plan.has("isClose") && plan.get("isClose").getAsInt() == 1
                        || !matches(f, "planType", plan) || !matches(f, "applyObject", plan) || !matches(f, "scene", plan)
                        || !days(text(f, "planTime"), plan)
                        || !(text(plan, "plan_name").contains(keyword) || text(plan, "briefing").contains(keyword))) {
                    continue;
                }
                items.add(item(plan));
            }
            items.sort(Comparator.comparing((JsonObject o) -> text(o, "publishTime"))
                    .thenComparing(o -> Integer.parseInt(text(o, "id"))).reversed());
            Map<String, Object> answer = StubServer.ok();
            answer.put("planList", HomeEndpoints.list(items, p).get("items"));
            return answer;
        });

        // one plan: type 6 the expert system's ("expertPlans"), else a coach's ("plans")
        s.on("mcoursev45!loadPlan.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject plan = s.find("6".equals(p.get("type")) ? "expertPlans" : "plans", "id", p.getOrDefault("id", ""));
            if (plan == null) {
                return StubServer.error("计划不存在");
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("item", item(plan));
            return answer;
        });

        // a qualified coach publishes a plan (multipart: uuid, jsons, the picture as image1), or edits his own
        // (id); the new plan's id comes back in key
        s.on("mcoursev45!releasePlan.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (!"C".equals(text(me, "type")) || !"1".equals(text(me, "hasValid"))) {
                return StubServer.error("教练资格未通过验证");
            }
            JsonObject f = jsons(p.getOrDefault("jsons", "[{}]"));
            JsonObject plan;
            if (p.containsKey("id")) {
                plan = s.find("plans", "id", p.get("id"));
                if (plan == null || !text(plan, "memberId").equals(text(me, "id"))) {
                    return StubServer.error("计划不存在");
                }
            } else {
                if (!p.containsKey("image1")) {
                    return StubServer.error("请选择图片");
                }
                plan = new JsonObject();
                plan.addProperty("id", String.valueOf(StubServer.nextId(s.table("plans"))));
                plan.addProperty("memberId", text(me, "id"));
                plan.addProperty("memberName", text(me, "name"));
                plan.addProperty("publishTime", LocalDate.now().toString());
                plan.addProperty("isClose", 2);
                s.table("plans").add(plan);
            }
            plan.addProperty("plan_name", text(f, "planName"));
            for (String k : new String[] {"planType", "scene", "applyObject", "apparatuses", "startDate", "endDate",
                    "briefing", "details"}) {
                plan.addProperty(k, text(f, k));
            }
            plan.addProperty("plan_participantId", text(f, "member"));
            try {
                plan.addProperty("unit_price", Double.parseDouble(text(f, "unitPrice")));
            } catch (NumberFormatException e) {
                return StubServer.error("计划金额有误");
            }
            if (p.containsKey("image1")) {
                plan.addProperty("image1", p.get("image1"));
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", text(plan, "id"));
            return answer;
        });
    }

    /** Puts the plan's courses ("planCourses": planId, day from the start, course, startTime, endTime) onto the member's calendar. */
    static void addToCalendar(StubServer s, JsonObject member, JsonObject plan, String start) {
        String[] ymd = start.trim().split("-");
        LocalDate first = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        for (JsonElement e : s.table("planCourses")) {
            JsonObject c = e.getAsJsonObject();
            if (!text(c, "planId").equals(text(plan, "id"))) {
                continue;
            }
            JsonObject course = new JsonObject();
            course.addProperty("id", String.valueOf(StubServer.nextId(s.table("courses"))));
            course.addProperty("course", text(c, "course"));
            course.addProperty("place", "");
            course.addProperty("planDate", first.plusDays(c.get("day").getAsInt()).toString());
            course.addProperty("startTime", text(c, "startTime"));
            course.addProperty("endTime", text(c, "endTime"));
            course.addProperty("memberId", text(member, "id"));
            course.addProperty("coachId", text(plan, "memberId"));
            course.addProperty("count", "1");
            course.addProperty("joinNum", "1");
            course.addProperty("memo", text(plan, "plan_name"));
            s.table("courses").add(course);
        }
    }

    /** A plan as the app's PlanInfo reads it: the older screens read its name as planName or name, its price as text. */
    private static JsonObject item(JsonObject plan) {
        JsonObject item = plan.deepCopy();
        if (plan.has("plan_name")) {
            item.addProperty("planName", text(plan, "plan_name"));
            item.addProperty("name", text(plan, "plan_name"));
        }
        if (plan.has("unit_price") && !plan.has("price")) {
            double price = plan.get("unit_price").getAsDouble();
            item.addProperty("price", price == Math.floor(price) ? String.valueOf((long) price) : String.valueOf(price));
            item.addProperty("unitPrice", item.get("price").getAsString());
        }
        return item;
    }

    /** The first object of a jsons parameter (a JSON array, URL-encoded or not); text after the array is let be. */
    private static JsonObject jsons(String raw) {
        String json = raw.trim().startsWith("[") ? raw : URLDecoder.decode(raw, StandardCharsets.UTF_8);
        JsonReader r = new JsonReader(new StringReader(json));
        r.setLenient(true);
        JsonArray a = JsonParser.parseReader(r).getAsJsonArray();
        return a.size() == 0 ? new JsonObject() : a.get(0).getAsJsonObject();
    }

    /** Whether the plan's value (a comma list) has one of the filter's values; an empty filter takes all. */
    private static boolean matches(JsonObject filter, String field, JsonObject plan) {
        String wanted = text(filter, field);
        if (wanted.isEmpty()) {
            return true;
        }
        List<String> has = Arrays.asList(text(plan, field).split(","));
        for (String w : wanted.split(",")) {
            if (has.contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static boolean days(String wanted, JsonObject plan) {
        if (wanted.isEmpty()) {
            return true;
        }
        int day;
        try {
            day = Integer.parseInt(text(plan, "planDay"));
        } catch (NumberFormatException e) {
            return false;
        }
        for (String w : wanted.split(",")) {
            int n = w.charAt(0) - 'A' + 1;
            if (n == 4 ? day >= 4 : day == n) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
