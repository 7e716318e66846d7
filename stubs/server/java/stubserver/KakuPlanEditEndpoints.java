// Stand-in for the app's server: the older version's (kaku_app) endpoints of the personal plan calendar, the editing
// of courses and diet days and the workouts; they do what the newer ones of PlanEditEndpoints and CourseEndpoints do.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

final class KakuPlanEditEndpoints {
    private KakuPlanEditEndpoints() {
    }

    static void register(StubServer s) {
        // mcourse.asp (the course calendar), mcourse!loadCourseInfo.asp and mcourse!delete.asp are in KakuCourseEndpoints
        s.on("mcourse!listMusic.asp", s.handler("mcoursev45!listMusic.asp"));
        s.on("mcourse!updateCourseMusic.asp", s.handler("mcoursev45!updateCourseMusic.asp"));
        s.on("mcourse!deleteCourseMusic.asp", s.handler("mcoursev45!deleteCourseMusic.asp"));
        s.on("mcourse!loadAction.asp", s.handler("mcoursev45!loadAction.asp"));
        s.on("mcourse!findPlanByCourse.asp", s.handler("mcoursev45!findPlanByCourse.asp"));
        s.on("mcourse!savePlan.asp", s.handler("mcoursev45!savePlan.asp"));
        s.on("mcourse!deletePlan.asp", s.handler("mcoursev45!deletePlan.asp"));
        s.on("mcourse!saveSort.asp", s.handler("mcoursev45!saveSort.asp"));
        s.on("mcourse!findGroupByAction.asp", s.handler("mcoursev45!findGroupByAction.asp"));
        s.on("mcourse!saveGroup.asp", s.handler("mcoursev45!saveGroup.asp"));
        s.on("mcourse!deleteGroup.asp", s.handler("mcoursev45!deleteGroup.asp"));
        s.on("mcourse!copy.asp", s.handler("mcoursev45!copy.asp"));
        s.on("mdiet!copy.asp", s.handler("mcoursev45!copy.asp"));
        s.on("mcourse!clean.asp", s.handler("mcoursev45!clean.asp"));
        s.on("mdiet!clean.asp", s.handler("mdietv45!clean.asp"));
        s.on("mdiet!deleteDetail.asp", s.handler("mdietv45!deleteDetail.asp"));

        // deletes a meal (id) of the signed-in member with its foods
        s.on("mdiet!delete.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject meal = PlanEditEndpoints.ownMeal(s, me, p.get("id"));
            if (meal == null) {
                return StubServer.error("餐次不存在");
            }
            for (JsonObject food : PlanEditEndpoints.details(s, meal)) {
                s.table("dietDetails").remove(food);
            }
            s.table("diets").remove(meal);
            return StubServer.ok();
        });

        // the signed-in member's meals of the day PlanDate (y-M-d), or with type 1 of its whole month
        Function<Map<String, String>, Object> day = s.handler("mdietv45.asp");
        s.on("mdiet.asp", p -> {
            if (!"1".equals(p.get("type"))) {
                return day.apply(p);
            }
            LocalDate first;
            try {
                String[] when = p.getOrDefault("PlanDate", "").split("-");
                first = LocalDate.of(Integer.parseInt(when[0].trim()), Integer.parseInt(when[1].trim()), 1);
            } catch (RuntimeException e) {
                return StubServer.error("日期错误");
            }
            JsonArray items = new JsonArray();
            Map<String, Object> answer = null;
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                Map<String, String> q = new HashMap<>(p);
                q.put("PlanDate", d.toString());
                Object one = day.apply(q);
                if (!(one instanceof Map) || !((Map<?, ?>) one).containsKey("items")) {
                    return one;
                }
                answer = StubServer.ok();
                items.addAll((JsonArray) ((Map<?, ?>) one).get("items"));
            }
            answer.put("items", items);
            return answer;
        });
    }
}
