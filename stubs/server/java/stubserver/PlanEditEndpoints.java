// Stand-in for the app's server: the endpoints of the plan editing: a course's music and actions ("coursePlans", from
// the catalogue "actions") with their sets ("planGroups"), copying and clearing courses, and the diet days ("diets"
// with their foods, "dietDetails").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlanEditEndpoints {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private PlanEditEndpoints() {
    }

    static void register(StubServer s) {
        // the music everyone may use (no memberId) and the signed-in user's own
        s.on("mcoursev45!listMusic.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("musics")) {
                String owner = CourseEndpoints.text(e.getAsJsonObject(), "memberId");
                if (owner.isEmpty() || owner.equals(me.get("id").getAsString())) {
                    items.add(e.getAsJsonObject());
                }
            }
            return HomeEndpoints.list(items, p);
        });

        // sets the music musicId of the course courseId, or takes it off
        s.on("mcoursev45!updateCourseMusic.asp", p -> {
            JsonObject c = ownCourse(s, p, p.get("courseId"));
            if (c == null) {
                return s.member(p) == null ? StubServer.sessionLost() : StubServer.error("课程不存在");
            }
            if (s.find("musics", "id", p.getOrDefault("musicId", "")) == null) {
                return StubServer.error("音乐不存在");
            }
            c.addProperty("musicId", p.get("musicId"));
            return StubServer.ok();
        });
        s.on("mcoursev45!deleteCourseMusic.asp", p -> {
            JsonObject c = ownCourse(s, p, p.get("courseId"));
            if (c == null) {
                return s.member(p) == null ? StubServer.sessionLost() : StubServer.error("课程不存在");
            }
            c.remove("musicId");
            return StubServer.ok();
        });

        // the catalogue of actions by category, each with its body parts and their actions
        s.on("mcoursev45!loadAction.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            Map<String, Map<String, JsonArray>> tree = new LinkedHashMap<>();
            for (JsonElement e : s.table("actions")) {
                JsonObject a = e.getAsJsonObject();
                tree.computeIfAbsent(a.get("category").getAsString(), k -> new LinkedHashMap<>())
                        .computeIfAbsent(a.get("part").getAsString(), k -> new JsonArray()).add(a);
            }
            List<JsonObject> items = new ArrayList<>();
            int partId = 0;
            for (Map.Entry<String, Map<String, JsonArray>> category : tree.entrySet()) {
                JsonArray parts = new JsonArray();
                for (Map.Entry<String, JsonArray> part : category.getValue().entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", ++partId);
                    o.addProperty("name", part.getKey());
                    o.add("actions", part.getValue());
                    parts.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("name", category.getKey());
                o.add("parts", parts);
                items.add(o);
            }
            return HomeEndpoints.list(items, p);
        });

        // the actions of the course id in their order; detail tells how many sets each has
        s.on("mcoursev45!findPlanByCourse.asp", p -> {
            if (ownCourse(s, p, p.get("id")) == null) {
                return s.member(p) == null ? StubServer.sessionLost() : StubServer.error("课程不存在");
            }
            List<JsonObject> plans = plans(s, p.get("id"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject plan : plans) {
                JsonObject item = new JsonObject();
                item.add("id", plan.get("id"));
                item.addProperty("detail", groups(s, plan).size() + "组");
                item.add("action", s.find("actions", "id", plan.get("actionId").getAsString()));
                items.add(item);
            }
            return HomeEndpoints.list(items, p);
        });

        // adds the actions jsons [{actionId}] to the end of the course id
        s.on("mcoursev45!savePlan.asp", p -> {
            if (ownCourse(s, p, p.get("id")) == null) {
                return s.member(p) == null ? StubServer.sessionLost() : StubServer.error("课程不存在");
            }
            int sort = plans(s, p.get("id")).size();
            for (JsonElement e : CourseEndpoints.jsons(p)) {
                String actionId = CourseEndpoints.text(e.getAsJsonObject(), "actionId");
                if (s.find("actions", "id", actionId) == null) {
                    return StubServer.error("动作不存在");
                }
                JsonObject plan = new JsonObject();
                plan.addProperty("id", StubServer.nextId(s.table("coursePlans")));
                plan.addProperty("courseId", p.get("id"));
                plan.addProperty("actionId", Integer.parseInt(actionId));
                plan.addProperty("sort", ++sort);
                s.table("coursePlans").add(plan);
            }
            return StubServer.ok();
        });

        // takes the actions ids (comma separated) off their course, with their sets
        s.on("mcoursev45!deletePlan.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            for (String id : p.getOrDefault("ids", "").split(",")) {
                JsonObject plan = ownPlan(s, p, id);
                if (plan == null) {
                    return StubServer.error("动作不存在");
                }
                removePlan(s, plan);
            }
            return StubServer.ok();
        });

        // the new order of a course's actions: jsons [{id, sort}]
        s.on("mcoursev45!saveSort.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            for (JsonElement e : CourseEndpoints.jsons(p)) {
                JsonObject plan = ownPlan(s, p, CourseEndpoints.text(e.getAsJsonObject(), "id"));
                if (plan == null) {
                    return StubServer.error("动作不存在");
                }
                plan.addProperty("sort", e.getAsJsonObject().get("sort").getAsInt());
            }
            return StubServer.ok();
        });

        // the sets of the action id of a course, with the action's video and the course's music
        s.on("mcoursev45!findGroupByAction.asp", p -> {
            JsonObject plan = ownPlan(s, p, p.getOrDefault("id", ""));
            if (plan == null) {
                return s.member(p) == null ? StubServer.sessionLost() : StubServer.error("动作不存在");
            }
            JsonObject action = new JsonObject();
            action.add("video", s.find("actions", "id", plan.get("actionId").getAsString()).get("video"));
            JsonObject music = music(s, s.find("courses", "id", plan.get("courseId").getAsString()));
            if (music != null) {
                action.add("music", music.get("addr"));
            }
            JsonArray groups = new JsonArray();
            for (JsonObject g : groups(s, plan)) {
                groups.add(g);
            }
            action.add("groups", groups);
            Map<String, Object> answer = StubServer.ok();
            answer.put("action", action);
            return answer;
        });

        // stores one set jsons[0] (a new one, or with its id a changed one) of the action id; key is its id
        s.on("mcoursev45!saveGroup.asp", p -> {
            JsonObject plan = ownPlan(s, p, p.getOrDefault("id", ""));
            if (plan == null) {
                return s.member(p) == null ? StubServer.sessionLost() : StubServer.error("动作不存在");
            }
            JsonObject f = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            JsonObject g = f.has("id") ? s.find("planGroups", "id", CourseEndpoints.text(f, "id")) : null;
            if (g == null) {
                g = new JsonObject();
                g.addProperty("id", StubServer.nextId(s.table("planGroups")));
                g.add("planId", plan.get("id"));
                s.table("planGroups").add(g);
            } else if (!g.get("planId").getAsString().equals(plan.get("id").getAsString())) {
                return StubServer.error("组项不存在");
            }
            for (String field : new String[] {"planWeight", "planDistance", "planTimes", "planDuration",
                    "planIntervalSeconds", "planStartSound", "planGroupSpaceSound"}) {
                if (f.has(field)) {
                    g.addProperty(field, CourseEndpoints.text(f, field));
                }
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", g.get("id").getAsInt());
            return answer;
        });

        s.on("mcoursev45!deleteGroup.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject g = s.find("planGroups", "id", p.getOrDefault("id", ""));
            if (g == null || ownPlan(s, p, g.get("planId").getAsString()) == null) {
                return StubServer.error("组项不存在");
            }
            s.table("planGroups").remove(g);
            return StubServer.ok();
        });

        // copies the course courseId, with its music, actions and sets, onto each day from startDate to endDate
        // whose weekday (1 Monday .. 7 Sunday) is in weeks, for the member id; with toMember, the meal id (and its
        // foods) of a diet day instead
        s.on("mcoursev45!copy.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            boolean diet = p.containsKey("toMember");
            String memberId = diet ? p.get("toMember") : p.getOrDefault("id", "");
            JsonObject from = diet ? ownMeal(s, me, p.get("id")) : ownCourse(s, p, p.get("courseId"));
            if (from == null) {
                return StubServer.error(diet ? "餐次不存在" : "课程不存在");
            }
            if (s.find("members", "id", memberId) == null) {
                return StubServer.error("会员不存在");
            }
            List<LocalDate> days = days(p);
            if (days == null) {
                return StubServer.error("日期错误");
            }
            List<String> weeks = Arrays.asList(p.getOrDefault("weeks", "").replaceAll("[\\[\\] ]", "").split(","));
            for (LocalDate day : days) {
                if (!weeks.contains(String.valueOf(day.getDayOfWeek().getValue()))) {
                    continue;
                }
                JsonObject copy = from.deepCopy();
                copy.addProperty("id", String.valueOf(StubServer.nextId(s.table(diet ? "diets" : "courses"))));
                copy.addProperty("memberId", memberId);
                copy.addProperty("planDate", day.toString());
                s.table(diet ? "diets" : "courses").add(copy);
                if (diet) {
                    for (JsonObject d : details(s, from)) {
                        JsonObject food = d.deepCopy();
                        food.addProperty("id", StubServer.nextId(s.table("dietDetails")));
                        food.add("pid", copy.get("id"));
                        s.table("dietDetails").add(food);
                    }
                    continue;
                }
                for (JsonObject plan : plans(s, from.get("id").getAsString())) {
                    JsonObject planCopy = plan.deepCopy();
                    planCopy.addProperty("id", StubServer.nextId(s.table("coursePlans")));
                    planCopy.add("courseId", copy.get("id"));
                    s.table("coursePlans").add(planCopy);
                    for (JsonObject g : groups(s, plan)) {
                        JsonObject groupCopy = g.deepCopy();
                        groupCopy.addProperty("id", StubServer.nextId(s.table("planGroups")));
                        groupCopy.add("planId", planCopy.get("id"));
                        s.table("planGroups").add(groupCopy);
                    }
                }
            }
            return StubServer.ok();
        });

        // removes the courses of the member id (the signed-in user's own without an id) that the user teaches or
        // takes, from startDate to endDate, with their actions
        s.on("mcoursev45!clean.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<LocalDate> days = days(p);
            if (days == null) {
                return StubServer.error("日期错误");
            }
            String memberId = p.getOrDefault("id", me.get("id").getAsString());
            JsonArray courses = s.table("courses");
            for (int i = courses.size() - 1; i >= 0; i--) {
                JsonObject c = courses.get(i).getAsJsonObject();
                if (c.get("memberId").getAsString().equals(memberId) && CourseEndpoints.isParty(c, me)
                        && days.contains(day(c.get("planDate").getAsString()))) {
                    for (JsonObject plan : plans(s, c.get("id").getAsString())) {
                        removePlan(s, plan);
                    }
                    courses.remove(i);
                }
            }
            return StubServer.ok();
        });

        // removes the signed-in member's meals (and their foods) from startDate to endDate
        s.on("mdietv45!clean.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<LocalDate> days = days(p);
            if (days == null) {
                return StubServer.error("日期错误");
            }
            JsonArray meals = s.table("diets");
            for (int i = meals.size() - 1; i >= 0; i--) {
                JsonObject meal = meals.get(i).getAsJsonObject();
                if (meal.get("memberId").getAsString().equals(me.get("id").getAsString())
                        && days.contains(day(meal.get("planDate").getAsString()))) {
                    for (JsonObject d : details(s, meal)) {
                        s.table("dietDetails").remove(d);
                    }
                    meals.remove(i);
                }
            }
            return StubServer.ok();
        });

        // the signed-in member's meals of the day PlanDate, by start time, with their foods
        s.on("mdietv45.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            LocalDate day = day(p.getOrDefault("PlanDate", ""));
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("diets")) {
                JsonObject meal = e.getAsJsonObject();
                if (meal.get("memberId").getAsString().equals(me.get("id").getAsString()) && day != null
                        && day.equals(day(meal.get("planDate").getAsString()))) {
                    JsonObject item = meal.deepCopy();
                    JsonArray foods = new JsonArray();
                    for (JsonObject d : details(s, meal)) {
                        foods.add(d);
                    }
                    item.add("details", foods);
                    item.add("member", HomeEndpoints.person(s, meal.get("memberId").getAsString()));
                    items.add(item);
                }
            }
            items.sort(Comparator.comparing(m -> m.get("startTime").getAsString()));
            return HomeEndpoints.list(items, p);
        });

        // a new meal, or with an id a change of one of the signed-in user's or his members' meals; it becomes the meal of
        // the member the request names when the user may edit his data, else a new one is the user's own:
        // jsons [{id, member, mealNum, planDate, startTime, endTime}]; answers its id as key
        s.on("mdietv45!save.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            JsonObject meal = ownMeal(s, me, CourseEndpoints.text(f, "id"));
            if (meal == null && !CourseEndpoints.text(f, "id").isEmpty()) {
                return StubServer.error("餐次不存在");
            }
            if (meal == null) {
                meal = new JsonObject();
                meal.addProperty("id", String.valueOf(StubServer.nextId(s.table("diets"))));
                meal.addProperty("memberId", me.get("id").getAsString());
                s.table("diets").add(meal);
            }
            String named = CourseEndpoints.text(f, "member");
            if (BodyEndpoints.mayEdit(s, me, named)) {
                meal.addProperty("memberId", named);
            }
            for (String field : new String[] {"mealNum", "planDate", "startTime", "endTime"}) {
                meal.addProperty(field, CourseEndpoints.text(f, field));
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", meal.get("id").getAsString());
            return answer;
        });

        // adds the foods jsons [{mealName, pid (the meal), mealWeight, mealKcal}] to the signed-in member's meals
        s.on("mdietv45!saveDetail.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            for (JsonElement e : CourseEndpoints.jsons(p)) {
                JsonObject f = e.getAsJsonObject();
                if (ownMeal(s, me, CourseEndpoints.text(f, "pid")) == null) {
                    return StubServer.error("餐次不存在");
                }
                JsonObject food = new JsonObject();
                food.addProperty("id", StubServer.nextId(s.table("dietDetails")));
                for (String field : new String[] {"pid", "mealName", "mealWeight", "mealKcal"}) {
                    food.addProperty(field, CourseEndpoints.text(f, field));
                }
                s.table("dietDetails").add(food);
            }
            return StubServer.ok();
        });

        // removes the foods ids (comma separated) of the signed-in member's meals
        s.on("mdietv45!deleteDetail.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            for (String id : p.getOrDefault("ids", "").split(",")) {
                JsonObject food = s.find("dietDetails", "id", id);
                if (food == null || ownMeal(s, me, food.get("pid").getAsString()) == null) {
                    return StubServer.error("食物不存在");
                }
                s.table("dietDetails").remove(food);
            }
            return StubServer.ok();
        });
    }

    /** The music object (MusicInfo) of a course, or null without one. */
    static JsonObject music(StubServer s, JsonObject course) {
        return course == null || !course.has("musicId") ? null
                : s.find("musics", "id", course.get("musicId").getAsString());
    }

    /** The course id when the signed-in user teaches or takes it, else null. */
    private static JsonObject ownCourse(StubServer s, Map<String, String> p, String id) {
        JsonObject me = s.member(p);
        JsonObject c = id == null ? null : s.find("courses", "id", id);
        return me == null || c == null || !CourseEndpoints.isParty(c, me) ? null : c;
    }

    /** The action (coursePlans) id of a course of the signed-in user, else null. */
    private static JsonObject ownPlan(StubServer s, Map<String, String> p, String id) {
        JsonObject plan = s.find("coursePlans", "id", id);
        return plan == null || ownCourse(s, p, plan.get("courseId").getAsString()) == null ? null : plan;
    }

    /** The meal id of the signed-in member, or of a member the signed-in coach coaches; else null. */
    static JsonObject ownMeal(StubServer s, JsonObject me, String id) {
        JsonObject meal = id == null ? null : s.find("diets", "id", id);
        return meal == null || !BodyEndpoints.mayEdit(s, me, meal.get("memberId").getAsString()) ? null : meal;
    }

    private static List<JsonObject> plans(StubServer s, String courseId) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement e : s.table("coursePlans")) {
            if (e.getAsJsonObject().get("courseId").getAsString().equals(courseId)) {
                plans.add(e.getAsJsonObject());
            }
        }
        plans.sort(Comparator.comparingInt(plan -> plan.get("sort").getAsInt()));
        return plans;
    }

    private static List<JsonObject> groups(StubServer s, JsonObject plan) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : s.table("planGroups")) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(plan.get("id").getAsString())) {
                groups.add(e.getAsJsonObject());
            }
        }
        return groups;
    }

    static List<JsonObject> details(StubServer s, JsonObject meal) {
        List<JsonObject> foods = new ArrayList<>();
        for (JsonElement e : s.table("dietDetails")) {
            if (e.getAsJsonObject().get("pid").getAsString().equals(meal.get("id").getAsString())) {
                foods.add(e.getAsJsonObject());
            }
        }
        return foods;
    }

    private static void removePlan(StubServer s, JsonObject plan) {
        for (JsonObject g : groups(s, plan)) {
            s.table("planGroups").remove(g);
        }
        s.table("coursePlans").remove(plan);
    }

    /** The days from startDate to endDate (y-M-d), null for a bad or reversed range. */
    private static List<LocalDate> days(Map<String, String> p) {
        LocalDate from = day(p.getOrDefault("startDate", ""));
        LocalDate to = day(p.getOrDefault("endDate", ""));
        if (from == null || to == null || to.isBefore(from)) {
            return null;
        }
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
