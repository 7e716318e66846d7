// Stand-in for the app's server: the endpoints of body data, posture analysis and heart-rate punch cards.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class BodyEndpoints {
    /** The posture answers (code B, C; A is normal) and what each means, in the screen's order. */
    static final String[][] POSTURE = {
            {"headSide", "头部前倾", "头部后仰"}, {"headBack", "头部左倾", "头部右倾"}, {"cervicalSide", "颈椎曲度变直"},
            {"shoulderBack", "肩部左高", "肩部右高"}, {"scapulaSide", "肩胛前伸"}, {"thoracicSide", "驼背"},
            {"thoracicBack", "胸椎左侧弯", "胸椎右侧弯"}, {"lumbarSide", "腰椎前凸"}, {"lumbarBack", "腰椎左侧弯", "腰椎右侧弯"},
            {"pelvisSide", "骨盆前倾", "骨盆后倾"}, {"pelvisBack", "骨盆倾斜"}, {"kneeSide", "膝关节超伸"},
            {"kneeBack", "X型腿", "O型腿"}, {"footSide", "扁平足"}};

    private BodyEndpoints() {
    }

    static void register(StubServer s) {
        // (the day's body data and posture analysis are read with CoachEndpoints' showMemberData)

        // saves the day's figures (weight, waist, hip) and the conclusion of its posture analysis; jsons is a JSON
        // array of {memberId, bodyId, doneDate, hip, waist, weight, conclusion}
        s.on("mmemberv45!saveMemberData.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = JsonParser.parseString(p.getOrDefault("jsons", "[]")).getAsJsonArray().get(0).getAsJsonObject();
            String memberId = text(f, "memberId");
            String date = text(f, "doneDate");
            if (!mayEdit(s, me, memberId)) {
                return StubServer.error("无权修改该会员");
            }
            if (!isDate(date)) {
                return StubServer.error("请选择日期");
            }
            JsonObject record = ofDay(s.table("memberData"), "memberId", memberId, "doneDate", date);
            if (record == null) {
                record = newRow(s.table("memberData"));
                record.addProperty("memberId", memberId);
                record.addProperty("doneDate", date);
            }
            for (String field : new String[] {"weight", "waist", "hip"}) {
                record.addProperty(field, text(f, field));
            }
            JsonObject body = ofDay(s.table("bodyAnalyses"), "member", memberId, "analyDate", date);
            if (body == null && !text(f, "conclusion").isEmpty()) {
                body = newPosture(s, memberId, date);
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("recordId", record.get("id").getAsString());
            if (body != null) {
                body.addProperty("conclusion", text(f, "conclusion"));
                answer.put("bodyId", body.get("id").getAsString());
            }
            return answer;
        });

        // saves a posture analysis: jsons (URL-encoded once more by the app) is a JSON array of {id, member,
        // analyDate, and the answers}; a multipart request brings the photos (imageFront, imageSide). Answers its
        // key, the photos' stored names and the conclusion drawn from the answers.
        s.on("mmemberv45!saveAnalyseSetting.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            String memberId = text(f, "member");
            String date = text(f, "analyDate");
            if (!mayEdit(s, me, memberId)) {
                return StubServer.error("无权修改该会员");
            }
            JsonObject body = f.has("id") ? s.find("bodyAnalyses", "id", text(f, "id"))
                    : ofDay(s.table("bodyAnalyses"), "member", memberId, "analyDate", date);
            if (body != null && !text(body, "member").equals(memberId)) {
                return StubServer.error("无权修改该会员");
            }
            if (body == null) {
                if (!isDate(date)) {
                    return StubServer.error("请选择日期");
                }
                body = newPosture(s, memberId, date);
            }
            String front = p.getOrDefault("imageFront", text(body, "imageFrontName"));
            String side = p.getOrDefault("imageSide", text(body, "imageSideName"));
            if (front.isEmpty() || side.isEmpty()) {
                return StubServer.error("请上传照片");
            }
            body.addProperty("imageFrontName", front);
            body.addProperty("imageSideName", side);
            List<String> findings = new ArrayList<>();
            for (String[] question : POSTURE) {
                String code = f.has(question[0]) ? text(f, question[0]) : "A";
                int answer = code.isEmpty() ? 0 : code.charAt(0) - 'A';
                if (answer < 0 || answer >= question.length) {
                    return StubServer.error("体态数据有误");
                }
                body.addProperty(question[0], code);
                if (answer > 0) {
                    findings.add(question[answer]);
                }
            }
            body.addProperty("conclusion", findings.isEmpty() ? "体态正常" : String.join("，", findings));
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", body.get("id").getAsString());
            answer.put("conclusion", text(body, "conclusion"));
            answer.put("imageFront", front);
            answer.put("imageSide", side);
            return answer;
        });

        // the signed-in member's heart-rate punches ("heartRates"), newest first, paged; count numbers them
        s.on("mmemberv45!findHeartRate.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> punches = punches(s, me.get("id").getAsString());
            punches.sort(Comparator.comparing((JsonObject o) -> o.get("count").getAsInt()).reversed());
            int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
            int page = Integer.parseInt(p.getOrDefault("currentPage", "1"));
            JsonArray items = new JsonArray();
            for (JsonObject o : punches.subList(Math.min(punches.size(), (page - 1) * size),
                    Math.min(punches.size(), page * size))) {
                items.add(o);
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("pageSize", size);
            pageInfo.addProperty("currentPage", page);
            pageInfo.addProperty("totalCount", punches.size());
            pageInfo.addProperty("totalPage", Math.max(1, (punches.size() + size - 1) / size));
            Map<String, Object> answer = StubServer.ok();
            answer.put("phrList", items);
            answer.put("pageInfo", pageInfo);
            return answer;
        });

        // a punch of the signed-in member: jsons is a JSON array of {member, traindate, heartRates, StartTime,
        // EndTime, TimeDiffer}; answers how many punches he has now (records), which is his sign count
        s.on("mmemberv45!SaveHeartRate.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String id = me.get("id").getAsString();
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("jsons", "[]")).getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                int rate;
                try {
                    rate = Integer.parseInt(text(f, "heartRates").trim());
                } catch (NumberFormatException ex) {
                    rate = 0;
                }
                if (rate <= 0 || rate > 250 || !isDate(text(f, "traindate"))) {
                    return StubServer.error("心率数据有误");
                }
                JsonObject punch = new JsonObject();
                punch.addProperty("member", id);
                punch.addProperty("train_date", text(f, "traindate"));
                punch.addProperty("heartRates", String.valueOf(rate));
                punch.addProperty("count", punches(s, id).size() + 1);
                s.table("heartRates").add(punch);
            }
            int records = punches(s, id).size();
            me.addProperty("signCount", records);
            Map<String, Object> answer = StubServer.ok();
            answer.put("records", records);
            return answer;
        });
    }

    /** Whether the user may see and change the member's data: his own, or his member's as a coach. */
    static boolean mayEdit(StubServer s, JsonObject me, String memberId) {
        JsonObject member = s.find("members", "id", memberId);
        return member != null && (memberId.equals(me.get("id").getAsString())
                || CourseEndpoints.coachOf(member).equals(me.get("id").getAsString()));
    }

    private static List<JsonObject> punches(StubServer s, String memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("heartRates")) {
            if (text(e.getAsJsonObject(), "member").equals(memberId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The member's row of the table on the day (y-M-d, with or without leading zeros), or null. */
    private static JsonObject ofDay(JsonArray table, String memberField, String memberId, String dateField, String date) {
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, memberField).equals(memberId) && isDate(date) && sameDay(text(o, dateField), date)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject newPosture(StubServer s, String memberId, String date) {
        JsonObject body = newRow(s.table("bodyAnalyses"));
        body.addProperty("member", memberId);
        body.addProperty("analyDate", date);
        return body;
    }

    /** A new row of the table, with the next id. */
    private static JsonObject newRow(JsonArray table) {
        int max = 0;
        for (JsonElement e : table) {
            max = Math.max(max, Integer.parseInt(text(e.getAsJsonObject(), "id")));
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(max + 1));
        table.add(row);
        return row;
    }

    private static boolean isDate(String date) {
        return date.matches("\\d{4}-\\d{1,2}-\\d{1,2}");
    }

    private static boolean sameDay(String a, String b) {
        String[] x = a.split("-");
        String[] y = b.split("-");
        if (x.length != 3 || y.length != 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (Integer.parseInt(x[i].trim()) != Integer.parseInt(y[i].trim())) {
                return false;
            }
        }
        return true;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
