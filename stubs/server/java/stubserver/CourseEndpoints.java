// Stand-in for the app's server: the endpoints of the timetable, course bookings, training packages and approvals.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class CourseEndpoints {
    private CourseEndpoints() {
    }

    static void register(StubServer s) {
        // the course names ("courseInfos") a coach teaches: the one of id (a member booking his coach), else the
        // signed-in coach's
        s.on("mcoursev45!loadCourseInfo.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String coachId = p.getOrDefault("id", me.get("id").getAsString());
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("courseInfos")) {
                if (e.getAsJsonObject().get("coachId").getAsString().equals(coachId)) {
                    items.add(e.getAsJsonObject());
                }
            }
            return HomeEndpoints.list(items, p);
        });

        // a coach creates (or with an id, changes) a course for a member; a member for himself with his coach.
        // jsons: [{id, member, course (a courseInfos id), place, planDate, startTime, endTime, memo}]
        s.on("mcoursev45!save.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = jsons(p).get(0).getAsJsonObject();
            String memberId = text(f, "member");
            if (s.find("members", "id", memberId) == null) {
                return StubServer.error("会员不存在");
            }
            JsonObject c = s.find("courses", "id", text(f, "id"));
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", String.valueOf(StubServer.nextId(s.table("courses"))));
                c.addProperty("count", "1");
                c.addProperty("joinNum", "1");
                s.table("courses").add(c);
            } else if (!isParty(c, me)) {
                return StubServer.error("无权修改该课程");
            }
            c.addProperty("memberId", memberId);
            c.addProperty("coachId", isMember(me) ? coachOf(me) : me.get("id").getAsString());
            fill(s, c, f);
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", c.get("id").getAsString());
            return answer;
        });

        // deletes a course of the signed-in coach or member
        s.on("mcoursev45!delete.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject c = s.find("courses", "id", p.getOrDefault("id", ""));
            if (c == null || !isParty(c, me)) {
                return StubServer.error("课程不存在");
            }
            s.table("courses").remove(c);
            return StubServer.ok();
        });

        // type 1: the signed-in member books a private course with the coach jsons[0].member;
        // type 2: he books the group course courseId ("courseBookings"), while it has room
        s.on("mcoursev45!appointment.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String myId = me.get("id").getAsString();
            if ("2".equals(p.get("type"))) {
                JsonObject c = s.find("courses", "id", p.getOrDefault("courseId", ""));
                if (c == null) {
                    return StubServer.error("课程不存在");
                }
                if (booking(s, c, myId) != null) {
                    return StubServer.error("您已预约该课程");
                }
                if (bookings(s, c) >= Integer.parseInt(c.get("count").getAsString())) {
                    return StubServer.error("课程人员已达上限");
                }
                JsonObject b = new JsonObject();
                b.addProperty("courseId", c.get("id").getAsString());
                b.addProperty("memberId", myId);
                s.table("courseBookings").add(b);
                return StubServer.ok();
            }
            JsonObject f = jsons(p).get(0).getAsJsonObject();
            String coachId = text(f, "member");
            if (!coachId.equals(coachOf(me))) {
                return StubServer.error("只能预约自己的私教");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(StubServer.nextId(s.table("courses"))));
            c.addProperty("memberId", myId);
            c.addProperty("coachId", coachId);
            c.addProperty("count", "1");
            c.addProperty("joinNum", "1");
            fill(s, c, f);
            s.table("courses").add(c);
            return StubServer.ok();
        });

        // type 1: the signed-in member cancels his private course id; type 2: his booking of the group course id
        s.on("mmemberv45!undoAppointment.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject c = s.find("courses", "id", p.getOrDefault("id", ""));
            if (c == null) {
                return StubServer.error("课程不存在");
            }
            if ("2".equals(p.get("type"))) {
                JsonObject b = booking(s, c, me.get("id").getAsString());
                if (b == null) {
                    return StubServer.error("您未预约该课程");
                }
                s.table("courseBookings").remove(b);
                return StubServer.ok();
            }
            if (!c.get("memberId").getAsString().equals(me.get("id").getAsString())) {
                return StubServer.error("只能取消自己的预约");
            }
            s.table("courses").remove(c);
            return StubServer.ok();
        });

        // whether the signed-in member holds a card ("memberCards") of the club that gives the course id
        s.on("mmemberv45!checkMember.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject c = s.find("courses", "id", p.getOrDefault("id", ""));
            if (c == null) {
                return StubServer.error("课程不存在");
            }
            boolean card = false;
            for (JsonElement e : s.table("memberCards")) {
                JsonObject m = e.getAsJsonObject();
                card |= m.get("memberId").getAsString().equals(me.get("id").getAsString())
                        && m.get("clubId").getAsString().equals(c.get("memberId").getAsString());
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("isMember", card ? "Y" : "N");
            return answer;
        });

        // the days with a course of a member (his own, or for a coach one of the coach's) in the month of period
        // (y-M or y-M-d)
        s.on("mmemberv45!ShowPlanDate.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String memberId = p.getOrDefault("member", me.get("id").getAsString());
            JsonObject member = s.find("members", "id", memberId);
            if (member == null || !memberId.equals(me.get("id").getAsString()) && !coachOf(member).equals(me.get("id")
                    .getAsString())) {
                return StubServer.error("无权查看该会员");
            }
            String[] period = p.getOrDefault("period", "").split("-");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("memberId").getAsString().equals(memberId) && sameMonth(c.get("planDate"), period)) {
                    items.add(c);
                }
            }
            return HomeEndpoints.list(items, p);
        });

        // the signed-in member's body data records ("memberData") of the month of doneDate (y-M-d)
        s.on("mmemberv45!listMemberData.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String[] month = p.getOrDefault("doneDate", "").split("-");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("memberData")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("memberId").getAsString().equals(me.get("id").getAsString())
                        && sameMonth(d.get("doneDate"), month)) {
                    items.add(d);
                }
            }
            return HomeEndpoints.list(items, p);
        });

        // the signed-in coach's members (whose coach he is), by a name keyword, paged; count is their courses with him,
        // height gives the member's detail its BMI
        s.on("mmemberv45!findMember.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            return HomeEndpoints.list(coachMembers(s, me, p.getOrDefault("keyword", "")), p);
        });

        // a private-training package ("privateCourses"), with image the package's picture
        s.on("mcoursev45!getPrivateInfo.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject c = s.find("privateCourses", "id", p.getOrDefault("id", ""));
            if (c == null) {
                return StubServer.error("套餐不存在");
            }
            JsonObject answer = c.deepCopy();
            answer.add("image", c.get("image1"));
            answer.addProperty("success", true);
            answer.addProperty("code", 1);
            return answer;
        });

        // the coach who published the package id closes it (isClose 1) or opens it again (2)
        s.on("mcoursev45!PrivateClose.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject c = s.find("privateCourses", "id", p.getOrDefault("id", ""));
            if (c == null || !c.get("memberId").getAsString().equals(me.get("id").getAsString())) {
                return StubServer.error("无权操作该套餐");
            }
            c.addProperty("isClose", c.get("isClose").getAsInt() == 1 ? 2 : 1);
            return StubServer.ok();
        });

        // the signed-in user's open requests ("messages" of the type, e.g. 1 a member asking a coach to be his
        // private coach; 2 a chat, listed by its first message), sent or received, newest first, paged
        s.on("mmessage.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("type").getAsString().equals(p.getOrDefault("type", "1")) && isParty(m, me)
                        && m.get("status").getAsInt() == 0
                        && (text(m, "parent").isEmpty() || "0".equals(text(m, "parent")))) {
                    JsonObject item = m.deepCopy();
                    item.addProperty("id", m.get("id").getAsInt());
                    item.add("memberFrom", HomeEndpoints.person(s, m.get("memberFrom").getAsString()));
                    item.add("memberTo", HomeEndpoints.person(s, m.get("memberTo").getAsString()));
                    items.add(0, item);
                }
            }
            return KakuFrameEndpoints.page(items, p);
        });

        // the signed-in user has read the message id
        s.on("mmessage!updateStatus.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject m = s.find("messages", "id", p.getOrDefault("id", ""));
            if (m == null || !isParty(m, me)) {
                return StubServer.error("消息不存在");
            }
            m.addProperty("isRead", 1);
            return StubServer.ok();
        });

        // deletes the signed-in user's messages and sport records ids (comma separated)
        s.on("mmessage!delete.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
            for (String table : new String[] {"messages", "sportRecords"}) {
                JsonArray rows = s.table(table);
                for (int i = rows.size() - 1; i >= 0; i--) {
                    JsonObject m = rows.get(i).getAsJsonObject();
                    if (ids.contains(m.get("id").getAsString()) && isParty(m, me)) {
                        rows.remove(i);
                    }
                }
            }
            return StubServer.ok();
        });

        // the coach answers the request jsons[0].id: type 1 approves it (the asking member gets him as his coach),
        // 0 refuses it; either way it is no longer open
        s.on("mmessage!audit.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = jsons(p).get(0).getAsJsonObject();
            JsonObject m = s.find("messages", "id", text(f, "id"));
            if (m == null || !m.get("memberTo").getAsString().equals(me.get("id").getAsString())
                    || m.get("status").getAsInt() != 0) {
                return StubServer.error("申请不存在");
            }
            boolean approved = "1".equals(text(f, "type"));
            m.addProperty("status", approved ? 1 : 2);
            if (approved) {
                JsonObject coach = new JsonObject();
                coach.addProperty("id", me.get("id").getAsString());
                coach.addProperty("name", text(me, "name"));
                s.find("members", "id", m.get("memberFrom").getAsString()).add("coach", coach);
            }
            return StubServer.ok();
        });
    }

    /**
     * The coach's members (whose coach he is) with the keyword in the name, with their height and weight; count is
     * their courses with him.
     */
    static List<JsonObject> coachMembers(StubServer s, JsonObject me, String keyword) {
        String myId = me.get("id").getAsString();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : s.table("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!coachOf(m).equals(myId) || !text(m, "name").contains(keyword)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", m.get("id").getAsInt());
            item.addProperty("name", text(m, "name"));
            item.addProperty("image", text(m, "image"));
            for (String f : new String[] {"height", "weight"}) {
                item.add(f, m.get(f));
            }
            int count = 0;
            for (JsonElement c : s.table("courses")) {
                count += c.getAsJsonObject().get("memberId").getAsString().equals(m.get("id").getAsString())
                        && c.getAsJsonObject().get("coachId").getAsString().equals(myId) ? 1 : 0;
            }
            item.addProperty("count", count);
            items.add(item);
        }
        return items;
    }

    /** The request's jsons: a JSON array, URL-encoded once more by the app. */
    static JsonArray jsons(Map<String, String> p) {
        return JsonParser.parseString(URLDecoder.decode(p.getOrDefault("jsons", "[{}]"), StandardCharsets.UTF_8))
                .getAsJsonArray();
    }

    /**
     * Place, date, times, memo, countdown and cycle count from the form; the course's name from the courseInfos id it
     * names.
     */
    private static void fill(StubServer s, JsonObject c, JsonObject f) {
        JsonObject info = s.find("courseInfos", "id", text(f, "course"));
        c.addProperty("course", info == null ? text(f, "course") : info.get("name").getAsString());
        for (String field : new String[] {"place", "planDate", "startTime", "endTime", "memo", "countdown",
                "cycleCount"}) {
            c.addProperty(field, text(f, field));
        }
    }

    static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isMember(JsonObject m) {
        return "M".equalsIgnoreCase(m.get("type").getAsString());
    }

    /** The id of the member's coach, "" without one. */
    static String coachOf(JsonObject m) {
        return m.has("coach") ? text(m.getAsJsonObject("coach"), "id") : "";
    }

    /** Whether the user is the course's coach or member (or the message's sender or receiver). */
    static boolean isParty(JsonObject o, JsonObject me) {
        String id = me.get("id").getAsString();
        String[] fields = o.has("coachId") ? new String[] {"memberId", "coachId"} : new String[] {"memberFrom", "memberTo"};
        return o.get(fields[0]).getAsString().equals(id) || o.get(fields[1]).getAsString().equals(id);
    }

    static JsonObject booking(StubServer s, JsonObject course, String memberId) {
        for (JsonElement e : s.table("courseBookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("courseId").getAsString().equals(course.get("id").getAsString())
                    && b.get("memberId").getAsString().equals(memberId)) {
                return b;
            }
        }
        return null;
    }

    static int bookings(StubServer s, JsonObject course) {
        int n = 0;
        for (JsonElement e : s.table("courseBookings")) {
            n += e.getAsJsonObject().get("courseId").getAsString().equals(course.get("id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static boolean sameMonth(JsonElement date, String[] month) {
        String[] d = date.getAsString().split("-");
        return month.length >= 2 && d.length >= 2 && number(d[0]) == number(month[0]) && number(d[1]) == number(month[1]);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
