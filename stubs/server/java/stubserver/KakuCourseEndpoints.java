// Stand-in for the app's server: the older version's (kaku_app) endpoints of the timetable, course bookings and
// venue booking.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class KakuCourseEndpoints {
    private KakuCourseEndpoints() {
    }

    static void register(StubServer s) {
        // the older names of what the program's endpoints do (CourseEndpoints, HomeEndpoints)
        s.on("mcourse.asp", s.handler("mcoursev45.asp"));
        s.on("mcourse!loadCourseInfo.asp", s.handler("mcoursev45!loadCourseInfo.asp"));
        s.on("mcourse!delete.asp", s.handler("mcoursev45!delete.asp"));
        s.on("mcourse!appointment.asp", s.handler("mcoursev45!appointment.asp"));
        s.on("mcourse!undoAppointment.asp", s.handler("mmemberv45!undoAppointment.asp"));

        // whether the signed-in member holds a card of the club: for a venue (productType 4) the club of the
        // place ("factories") id, else the club that gives the course id
        Function<Map<String, String>, Object> checkCourse = s.handler("mmemberv45!checkMember.asp");
        s.on("mmember!checkMember.asp", p -> {
            if (!"4".equals(p.get("productType"))) {
                return checkCourse.apply(p);
            }
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject factory = s.find("factories", "id", p.getOrDefault("id", ""));
            if (factory == null) {
                return StubServer.error("场地不存在");
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("isMember", hasCard(s, me, factory.get("club").getAsString()) ? "Y" : "N");
            return answer;
        });

        // the clubs' group courses (courses whose member is a club, type E) of a day (planDate) or, with none, from
        // today on; of the club's city and county and of the sport (typeId); paged, by date and start time
        s.on("mcourse!showCourse.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String day = KakuFrameEndpoints.decoded(p, "planDate");
            String today = LocalDate.now().toString();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("courses")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject club = s.find("members", "id", c.get("memberId").getAsString());
                String date = c.get("planDate").getAsString();
                if (club == null || !"E".equals(club.get("type").getAsString())
                        || (day.isEmpty() ? date.compareTo(today) < 0 : !date.equals(day))
                        || !KakuFrameEndpoints.matches(club, "city", KakuFrameEndpoints.decoded(p, "city")) || !KakuFrameEndpoints.matches(club, "county", KakuFrameEndpoints.decoded(p, "county"))
                        || !KakuFrameEndpoints.matches(c, "typeId", KakuFrameEndpoints.decoded(p, "typeId"))) {
                    continue;
                }
                items.add(groupCourse(s, c, club));
            }
            items.sort(Comparator.comparing((JsonObject c) -> c.get("planDate").getAsString())
                    .thenComparing(c -> c.get("startTime").getAsString()));
            return KakuFrameEndpoints.page(items, p);
        });

        // a club's (toMember) venues: its projects ("factoryProjects"), the places of the project projectId (the
        // first without it, "factories") and the daily slots of the place factoryId (the first without it,
        // "factoryCosts": times, cost1 an hour, cost2 an hour with the club's card) on planDate
        s.on("mfactory!load.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            String club = p.getOrDefault("toMember", "");
            String day = p.getOrDefault("planDate", "");
            JsonArray projects = of(s, "factoryProjects", "club", club);
            String projectId = p.getOrDefault("projectId", first(projects));
            JsonArray factories = new JsonArray();
            for (JsonElement e : of(s, "factories", "club", club)) {
                if (e.getAsJsonObject().get("project").getAsString().equals(projectId)) {
                    factories.add(e);
                }
            }
            String factoryId = p.getOrDefault("factoryId", first(factories));
            JsonArray costs = new JsonArray();
            JsonObject factory = s.find("factories", "id", factoryId);
            if (factory != null && factory.get("project").getAsString().equals(projectId) && !day.isEmpty()) {
                for (JsonElement e : of(s, "factoryCosts", "factory", factoryId)) {
                    JsonObject cost = e.getAsJsonObject().deepCopy();
                    cost.add("factory", factory);
                    cost.addProperty("planDate", day);
                    cost.addProperty("sp_starttime", day + " " + cost.remove("startTime").getAsString());
                    cost.addProperty("sp_endtime", day + " " + cost.remove("endTime").getAsString());
                    costs.add(cost);
                }
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("projects", projects);
            answer.put("factorys", factories);
            answer.put("factoryCosts", costs);
            return answer;
        });
    }

    /** A club's group course as the older FindClubHomeCourse reads it, with the club's name and address. */
    static JsonObject groupCourse(StubServer s, JsonObject c, JsonObject club) {
        JsonObject item = new JsonObject();
        item.addProperty("id", c.get("id").getAsInt());
        item.add("courseName", c.get("course"));
        item.add("clubName", club.get("name"));
        for (String f : new String[] {"place", "planDate", "startTime", "endTime", "memo", "image", "memberPrice",
                "hourPrice"}) {
            item.add(f, c.get(f));
        }
        for (String f : new String[] {"address", "lat", "lng"}) {
            item.add(f, club.get(f));
        }
        item.add("count", c.get("count"));
        item.add("empNum", c.get("count"));
        item.addProperty("joinNum", CourseEndpoints.bookings(s, c));
        item.add("coach", HomeEndpoints.person(s, c.get("coachId").getAsString()));
        return item;
    }

    private static boolean hasCard(StubServer s, JsonObject me, String clubId) {
        for (JsonElement e : s.table("memberCards")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("memberId").getAsString().equals(me.get("id").getAsString())
                    && m.get("clubId").getAsString().equals(clubId)) {
                return true;
            }
        }
        return false;
    }

    /** The rows of the table whose field is the value. */
    private static JsonArray of(StubServer s, String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.table(table)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** The id of the first row, "" for none. */
    private static String first(JsonArray rows) {
        return rows.size() == 0 ? "" : rows.get(0).getAsJsonObject().get("id").getAsString();
    }
}
