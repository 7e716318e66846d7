// Stand-in for the app's server: the older version's (kaku_app) endpoints of sport records, body evaluation and history.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class KakuRecordEndpoints {
    private KakuRecordEndpoints() {
    }

    static void register(StubServer s) {
        // the day's sport record of the signed-in member, or for a coach of the member id he coaches: jsons
        // (URL-encoded once more by the app) is [{doneDate, and of action, actionQuan, times, memo, height, weight,
        // waist, hip, fat, heartRate, activeId (the joined challenges it counts for, "1,3") those filled in}]. The day's
        // body data row ("memberData") takes the fields; each challenge gets a record ("activeRecords").
        s.on("mmember!saveRecord.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String memberId = p.getOrDefault("id", CourseEndpoints.text(me, "id"));
            if (!BodyEndpoints.mayEdit(s, me, memberId)) {
                return StubServer.error("无权修改该会员");
            }
            JsonObject f = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            String date = CourseEndpoints.text(f, "doneDate");
            if (day(date) == null) {
                return StubServer.error("请选择运动日期");
            }
            JsonObject record = ofDay(s, memberId, day(date));
            if (record == null) {
                record = newRow(s.table("memberData"));
                record.addProperty("memberId", memberId);
                record.addProperty("doneDate", date);
            }
            for (String field : new String[] {"action", "actionQuan", "times", "memo", "height", "weight", "waist",
                    "hip", "fat", "heartRate"}) {
                if (f.has(field)) {
                    record.addProperty(field, CourseEndpoints.text(f, field));
                }
            }
            // a member's own record also goes to his coach to review ("sportRecords"), its content beginning with the day
            if (memberId.equals(CourseEndpoints.text(me, "id")) && !CourseEndpoints.coachOf(me).isEmpty()) {
                JsonObject sent = new JsonObject();
                sent.addProperty("id", KakuHomeEndpoints.messageId(s));
                sent.addProperty("parent", "0");
                sent.addProperty("memberFrom", memberId);
                sent.addProperty("memberTo", CourseEndpoints.coachOf(me));
                sent.addProperty("content", (day(date) + " " + CourseEndpoints.text(f, "action")).trim());
                for (String field : new String[] {"action", "strength", "actionQuan", "memo", "times", "weight"}) {
                    sent.addProperty(field, CourseEndpoints.text(f, field));
                }
                sent.addProperty("status", 0);
                s.table("sportRecords").add(sent);
            }
            for (String active : CourseEndpoints.text(f, "activeId").split(",")) {
                if (joined(s, memberId, active.trim())) {
                    JsonObject r = newRow(s.table("activeRecords"));
                    r.addProperty("activeId", active.trim());
                    r.addProperty("memberId", memberId);
                    r.addProperty("doneDate", date);
                    r.addProperty("weight", (int) Double.parseDouble(CourseEndpoints.text(record, "weight").isEmpty()
                            ? "0" : CourseEndpoints.text(record, "weight")));
                }
            }
            return StubServer.ok();
        });

        // a member's (id, else the signed-in one) sport record of signDate, else his latest, with his profile;
        // an empty record when there is none
        s.on("mmember!findRecord.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String memberId = p.getOrDefault("id", CourseEndpoints.text(me, "id"));
            if (!BodyEndpoints.mayEdit(s, me, memberId)) {
                return StubServer.error("没有该会员的数据");
            }
            JsonObject record = null;
            if (p.containsKey("signDate")) {
                LocalDate signDate = day(p.get("signDate"));
                record = signDate == null ? null : ofDay(s, memberId, signDate);
            } else {
                for (JsonElement e : s.table("memberData")) {
                    JsonObject r = e.getAsJsonObject();
                    if (CourseEndpoints.text(r, "memberId").equals(memberId) && day(CourseEndpoints.text(r, "doneDate")) != null
                            && (record == null || day(CourseEndpoints.text(r, "doneDate"))
                                    .isAfter(day(CourseEndpoints.text(record, "doneDate"))))) {
                        record = r;
                    }
                }
            }
            record = record == null ? new JsonObject() : record.deepCopy();
            JsonObject member = s.find("members", "id", memberId).deepCopy();
            member.remove("password");
            record.add("member", member);
            Map<String, Object> answer = StubServer.ok();
            answer.put("record", record);
            return answer;
        });

        // a member's body data records ("memberData") from startDate to endDate (y-M-d), by date: the signed-in
        // member's own, or for a coach the member id he coaches
        s.on("mmember!chart.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String memberId = p.getOrDefault("id", CourseEndpoints.text(me, "id"));
            if (!BodyEndpoints.mayEdit(s, me, memberId)) {
                return StubServer.error("没有该会员的数据");
            }
            LocalDate start = day(p.getOrDefault("startDate", ""));
            LocalDate end = day(p.getOrDefault("endDate", ""));
            if (start == null || end == null) {
                return StubServer.error("请选择时间");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("memberData")) {
                JsonObject r = e.getAsJsonObject();
                LocalDate done = day(CourseEndpoints.text(r, "doneDate"));
                if (CourseEndpoints.text(r, "memberId").equals(memberId) && done != null
                        && !done.isBefore(start) && !done.isAfter(end)) {
                    items.add(r);
                }
            }
            items.sort(Comparator.comparing((JsonObject o) -> day(CourseEndpoints.text(o, "doneDate"))));
            return KakuFrameEndpoints.page(items, p);
        });

        // a member's (userId) posture analysis of the day (analyDate), for himself or his coach: no item when none
        s.on("mmember!loadAnalyseBody.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String memberId = p.getOrDefault("userId", "");
            if (!BodyEndpoints.mayEdit(s, me, memberId)) {
                return StubServer.error("没有该会员的数据");
            }
            Map<String, Object> answer = StubServer.ok();
            JsonObject body = postureOfDay(s, memberId, day(p.getOrDefault("analyDate", "")));
            if (body != null) {
                answer.put("item", body);
            }
            return answer;
        });

        // saves a posture analysis from the side and back photos: id (a saved one's key, else the member's one of the
        // day or a new one), jsons (URL-encoded once more by the app) [{member, analyDate, the coded answers, and from
        // the page conclusion}]; a multipart request brings the photos (imageSide, imageBack). Answers the key and the
        // conclusion: the one written on the page, else the one the answers give.
        s.on("mmember!saveAnalyseSetting.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            String memberId = CourseEndpoints.text(f, "member");
            LocalDate date = day(CourseEndpoints.text(f, "analyDate"));
            JsonObject body = p.containsKey("id") ? s.find("bodyAnalyses", "id", p.get("id"))
                    : postureOfDay(s, memberId, date);
            if (!BodyEndpoints.mayEdit(s, me, memberId) || body != null && !CourseEndpoints.text(body, "member").equals(memberId)) {
                return StubServer.error("无权修改该会员");
            }
            if (body == null && date == null) {
                return StubServer.error("请选择日期");
            }
            if (body == null) {
                body = newRow(s.table("bodyAnalyses"));
                body.addProperty("member", memberId);
                body.addProperty("analyDate", CourseEndpoints.text(f, "analyDate"));
            }
            for (String photo : new String[] {"imageSide", "imageBack"}) {
                if (s.pictures.containsKey(p.getOrDefault(photo, ""))) {
                    body.addProperty(photo + "Name", p.get(photo));
                }
            }
            if (!body.has("imageSideName") && !body.has("imageBackName")) {
                return StubServer.error("请先上传图片");
            }
            List<String> findings = new ArrayList<>();
            for (String[] question : BodyEndpoints.POSTURE) {
                String code = f.has(question[0]) ? CourseEndpoints.text(f, question[0]) : "A";
                int answer = code.isEmpty() ? 0 : code.charAt(0) - 'A';
                if (answer < 0 || answer >= question.length) {
                    return StubServer.error("体态数据有误");
                }
                body.addProperty(question[0], code);
                if (answer > 0) {
                    findings.add(question[answer]);
                }
            }
            String written = CourseEndpoints.text(f, "conclusion");
            body.addProperty("conclusion", !written.isEmpty() ? written
                    : findings.isEmpty() ? "体态正常" : String.join("，", findings));
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", body.get("id").getAsString());
            answer.put("conclusion", CourseEndpoints.text(body, "conclusion"));
            return answer;
        });
    }

    /** Whether the member joined the challenge. */
    private static boolean joined(StubServer s, String memberId, String activeId) {
        for (JsonElement e : s.table("activeMembers")) {
            JsonObject j = e.getAsJsonObject();
            if (CourseEndpoints.text(j, "memberId").equals(memberId) && CourseEndpoints.text(j, "activeId").equals(activeId)) {
                return true;
            }
        }
        return false;
    }

    /** The member's body data row ("memberData") of the day, null when none. */
    private static JsonObject ofDay(StubServer s, String memberId, LocalDate date) {
        for (JsonElement e : s.table("memberData")) {
            JsonObject r = e.getAsJsonObject();
            if (CourseEndpoints.text(r, "memberId").equals(memberId) && date.equals(day(CourseEndpoints.text(r, "doneDate")))) {
                return r;
            }
        }
        return null;
    }

    /** The member's posture analysis ("bodyAnalyses") of the day, null when none. */
    private static JsonObject postureOfDay(StubServer s, String memberId, LocalDate date) {
        for (JsonElement e : s.table("bodyAnalyses")) {
            JsonObject b = e.getAsJsonObject();
            if (CourseEndpoints.text(b, "member").equals(memberId) && date != null
                    && date.equals(day(CourseEndpoints.text(b, "analyDate")))) {
                return b;
            }
        }
        return null;
    }

    /** A new row of the table, its id one more than the largest. */
    private static JsonObject newRow(JsonArray table) {
        int max = 0;
        for (JsonElement e : table) {
            max = Math.max(max, Integer.parseInt(CourseEndpoints.text(e.getAsJsonObject(), "id")));
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(max + 1));
        table.add(row);
        return row;
    }

    /** The day of a y-M-d date, null when it is none. */
    private static LocalDate day(String date) {
        String[] ymd = date.trim().split("-");
        if (ymd.length != 3) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()),
                    Integer.parseInt(ymd[2].trim().split(" ")[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
