// Stand-in for the app's server: the older version's (kaku_app) endpoints of the plans (detail, taking a plan,
// publishing one, the smart plan).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class KakuPlanEndpoints {
    private KakuPlanEndpoints() {
    }

    static void register(StubServer s) {
        // one plan: type 6 one of the featured plans ("goods"), else as the newer endpoint
        s.on("mcourse!loadPlan.asp", p -> {
            if (!"6".equals(p.get("type"))) {
                return s.handler("mcoursev45!loadPlan.asp").apply(p);
            }
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject plan = s.find("goods", "id", p.getOrDefault("id", ""));
            if (plan == null) {
                return StubServer.error("计划不存在");
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("item", plan);
            return answer;
        });

        // the answers of an expert plan's wizard (type 1 the smart plan's, 2 the expert's) for one of the featured
        // plans (id): jsons is [{member, target, ...}] (URL-encoded, keys and values unquoted or in single quotes);
        // kept in "memberSettings", one a member, plan and type
        s.on("mmember!saveMemberSetting.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (s.find("goods", "id", p.getOrDefault("id", "")) == null) {
                return StubServer.error("计划不存在");
            }
            JsonObject setting = jsons(p);
            setting.addProperty("memberId", me.get("id").getAsString());
            setting.addProperty("type", p.getOrDefault("type", ""));
            setting.addProperty("planId", p.get("id"));
            JsonArray settings = s.table("memberSettings");
            for (int i = 0; i < settings.size(); i++) {
                JsonObject old = settings.get(i).getAsJsonObject();
                if (old.get("memberId").equals(setting.get("memberId")) && old.get("planId").equals(setting.get("planId"))
                        && old.get("type").equals(setting.get("type"))) {
                    settings.remove(i);
                    break;
                }
            }
            settings.add(setting);
            return StubServer.ok();
        });

        // a coach publishes a plan: the older screen sends the form the newer one does
        s.on("mmember!checkCoachPlan.asp", s.handler("mmemberv45!checkCoachPlan.asp"));
        s.on("mcourse!releasePlan.asp", s.handler("mcoursev45!releasePlan.asp"));

        // the answers of the smart plan's questionnaire: jsons is [{target, diseaseReport, currGymStatus,
        // strengthDate, strengthDuration, cardioDate, cardioDuration, favoriateCardio}] (days 1 Monday to 7 Sunday,
        // durations in minutes); kept in "smartSettings", one a member
        s.on("mmember!saveSetting.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject setting = jsons(p);
            setting.addProperty("memberId", me.get("id").getAsString());
            JsonObject old = s.find("smartSettings", "memberId", me.get("id").getAsString());
            if (old != null) {
                s.table("smartSettings").remove(old);
            }
            s.table("smartSettings").add(setting);
            return StubServer.ok();
        });

        // the smart plan from the member's answers: four weeks from today onto his calendar ("courses", memo
        // 智能健身计划), on his strength days a strength session from 18:00, on his cardio days his aerobic items
        // from 19:00, each as long as he chose; it takes the place of the coming days of an earlier one
        s.on("mmember!autoGen.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String id = me.get("id").getAsString();
            JsonObject setting = s.find("smartSettings", "memberId", id);
            if (setting == null) {
                return StubServer.error("请先完成智能健身计划的设置");
            }
            JsonArray courses = s.table("courses");
            String today = LocalDate.now().toString();
            for (int i = courses.size() - 1; i >= 0; i--) {
                JsonObject c = courses.get(i).getAsJsonObject();
                if ("智能健身计划".equals(CourseEndpoints.text(c, "memo")) && id.equals(CourseEndpoints.text(c, "memberId"))
                        && CourseEndpoints.text(c, "planDate").compareTo(today) >= 0) {
                    courses.remove(i);
                }
            }
            List<String> strength = Arrays.asList(CourseEndpoints.text(setting, "strengthDate").split(","));
            List<String> cardio = Arrays.asList(CourseEndpoints.text(setting, "cardioDate").split(","));
            for (int d = 0; d < 28; d++) {
                LocalDate day = LocalDate.now().plusDays(d);
                String weekday = String.valueOf(day.getDayOfWeek().getValue());
                if (strength.contains(weekday)) {
                    smartCourse(s, id, day, "力量训练", "18:00", CourseEndpoints.text(setting, "strengthDuration"));
                }
                if (cardio.contains(weekday)) {
                    smartCourse(s, id, day, CourseEndpoints.text(setting, "favoriateCardio"), "19:00",
                            CourseEndpoints.text(setting, "cardioDuration"));
                }
            }
            return StubServer.ok();
        });
    }

    /** The first object of the jsons parameter (URL-encoded, keys and values unquoted or in single quotes). */
    private static JsonObject jsons(Map<String, String> p) {
        JsonReader r = new JsonReader(new StringReader(URLDecoder.decode(p.getOrDefault("jsons", "[{}]"),
                StandardCharsets.UTF_8)));
        r.setLenient(true);
        return JsonParser.parseReader(r).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** One session of the smart plan on the member's calendar. */
    private static void smartCourse(StubServer s, String memberId, LocalDate day, String name, String start,
            String minutes) {
        JsonObject course = new JsonObject();
        course.addProperty("id", String.valueOf(StubServer.nextId(s.table("courses"))));
        course.addProperty("course", name);
        course.addProperty("place", "");
        course.addProperty("planDate", day.toString());
        course.addProperty("startTime", start);
        course.addProperty("endTime", LocalTime.parse(start).plusMinutes(Integer.parseInt(minutes)).toString());
        course.addProperty("memberId", memberId);
        course.addProperty("coachId", "");
        course.addProperty("count", "1");
        course.addProperty("joinNum", "1");
        course.addProperty("memo", "智能健身计划");
        s.table("courses").add(course);
    }
}
