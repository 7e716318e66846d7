// Stand-in for the app's server: the endpoints of coaches and their members (find a coach, a coach's page and
// profile, the coach's own profile, certificates, service items and packages, joining and leaving a coach, a
// member's body data).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CoachEndpoints {
    private CoachEndpoints() {
    }

    static void register(StubServer s) {
        // the options of the coach list's filter tabs: cities with coaches (area), coach types, expertise
        // (planType) and projects (sportType, the course types of the coaches' service items)
        s.on("mmemberv45!loadFilterCondition.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            Map<String, Object> answer = StubServer.ok();
            JsonArray area = new JsonArray();
            List<String> cities = new ArrayList<>();
            for (JsonObject c : coaches(s)) {
                String city = text(c, "city");
                if (!city.isEmpty() && !cities.contains(city)) {
                    cities.add(city);
                    JsonObject item = new JsonObject();
                    item.addProperty("name", city);
                    area.add(item);
                }
            }
            answer.put("area", area);
            for (String kind : new String[] {"coachType", "planType"}) {
                JsonArray items = new JsonArray();
                for (JsonElement e : s.table("filterConditions")) {
                    if (kind.equals(text(e.getAsJsonObject(), "kind"))) {
                        items.add(e);
                    }
                }
                answer.put(kind, items);
            }
            JsonArray sportType = new JsonArray();
            for (JsonElement e : s.table("courseTypes")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(e.getAsJsonObject(), "id"));
                item.addProperty("name", text(e.getAsJsonObject(), "name"));
                item.addProperty("code", text(e.getAsJsonObject(), "id"));
                sportType.add(item);
            }
            answer.put("sportType", sportType);
            return answer;
        });

        // coaches, for the list (criteria in jsons: keyword, city, type, expertise, project, paging, location)
        // and for the map (city, lng, lat as parameters); distance from the asker's location when he has one
        s.on("mactivev45!findCoach.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            Map<String, String> q = new HashMap<>(p);
            if (p.containsKey("jsons")) {
                JsonObject criteria = jsons(p.get("jsons")).get(0).getAsJsonObject();
                for (String k : criteria.keySet()) {
                    q.put(k, criteria.get(k).getAsString());
                }
            }
            String city = decoded(q.getOrDefault("city", ""));
            double lat = number(q.getOrDefault("latitude", q.getOrDefault("lat", "0")));
            double lng = number(q.getOrDefault("longitude", q.getOrDefault("lng", "0")));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : coaches(s)) {
                if ((!city.isEmpty() && !city.equals(text(c, "city")))
                        || (q.containsKey("type") && !q.get("type").equals(text(c, "style")))
                        || (q.containsKey("expertise") && !text(c, "speciality").contains(q.get("expertise")))
                        || (q.containsKey("project") && !teaches(s, text(c, "id"), q.get("project")))
                        || !text(c, "name").contains(q.getOrDefault("keyword", ""))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String f : new String[] {"id", "name", "image", "description"}) {
                    if (c.has(f)) {
                        item.add(f, c.get(f));
                    }
                }
                if (c.has("lat")) {
                    item.add("latitude", c.get("lat"));
                    item.add("longitude", c.get("lng"));
                }
                int[] grades = grades(s, text(c, "id"));
                item.addProperty("count_socure", String.valueOf(grades[1] == 0 ? 0 : grades[0] / grades[1]));
                item.addProperty("count_emp", String.valueOf(grades[1]));
                if (lat != 0 && lng != 0 && c.has("lat")) {
                    item.addProperty("distance", distance(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()));
                }
                items.add(item);
            }
            return HomeEndpoints.list(items, q);
        });

        // a coach's profile: style, specialities and description (baseList), certificates, service items
        s.on("mcoachv45!detail.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject coach = s.find("members", "id", p.getOrDefault("id", ""));
            if (coach == null || !"C".equalsIgnoreCase(text(coach, "type"))) {
                return StubServer.error("教练不存在");
            }
            String id = text(coach, "id");
            JsonObject base = new JsonObject();
            base.addProperty("id", coach.get("id").getAsInt());
            for (String f : new String[] {"name", "description", "speciality", "style"}) {
                base.addProperty(f, text(coach, f));
            }
            JsonArray baseList = new JsonArray();
            baseList.add(base);
            JsonArray certificateList = new JsonArray();
            for (JsonElement e : s.table("certificates")) {
                JsonObject c = e.getAsJsonObject();
                if (id.equals(text(c, "coachId"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("certificateId", text(c, "id"));
                    item.addProperty("certificateName", text(c, "name"));
                    item.addProperty("certificateImage", text(c, "image"));
                    certificateList.add(item);
                }
            }
            JsonArray projectList = new JsonArray();
            for (JsonElement e : s.table("courseInfos")) {
                JsonObject c = e.getAsJsonObject();
                if (id.equals(text(c, "coachId"))) {
                    JsonObject type = s.find("courseTypes", "id", text(c, "typeId"));
                    JsonObject item = new JsonObject();
                    item.addProperty("projectId", text(c, "id"));
                    item.addProperty("projectName", text(c, "name"));
                    item.addProperty("projectTypeName", type == null ? "" : text(type, "name"));
                    item.addProperty("projectImage", text(c, "image"));
                    projectList.add(item);
                }
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("baseList", baseList);
            answer.put("certificateList", certificateList);
            answer.put("projectList", projectList);
            return answer;
        });

        // the signed-in coach saves his style, specialities and description (each value URL-encoded in jsons)
        s.on("mcoachv45!saveCoach.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (!"C".equalsIgnoreCase(text(me, "type"))) {
                return StubServer.error("您不是教练");
            }
            JsonObject profile = jsons(p.getOrDefault("jsons", "[{}]")).get(0).getAsJsonObject();
            for (String f : new String[] {"style", "speciality", "description"}) {
                if (profile.has(f)) {
                    me.addProperty(f, URLDecoder.decode(profile.get(f).getAsString(), StandardCharsets.UTF_8));
                }
            }
            return StubServer.ok();
        });

        // the signed-in coach deletes one of his certificates (id) or service items (courseInfoId)
        s.on("mcoachv45!deleteCertificate.asp", p -> deleteOwn(s, p, "certificates", p.get("id")));
        s.on("mcourseinfov45!deleteCourseInfo.asp", p -> deleteOwn(s, p, "courseInfos", p.get("courseInfoId")));

        // the signed-in coach adds a certificate: its name (majorName) and picture (image1); answers its id
        s.on("mcoachv45!insertMajor.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (p.getOrDefault("majorName", "").isEmpty() || !p.containsKey("image1")) {
                return StubServer.error("请输入名称并添加图片");
            }
            JsonObject certificate = new JsonObject();
            certificate.addProperty("id", String.valueOf(StubServer.nextId(s.table("certificates"))));
            certificate.addProperty("coachId", text(me, "id"));
            certificate.addProperty("name", p.get("majorName"));
            certificate.addProperty("image", p.get("image1"));
            s.table("certificates").add(certificate);
            Map<String, Object> answer = StubServer.ok();
            answer.put("id", text(certificate, "id"));
            return answer;
        });

        // the signed-in coach adds a service item: its course type (typeId), name and picture (imageCourseInfo);
        // answers its id
        s.on("mcourseinfov45!saveCourseInfo.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (s.find("courseTypes", "id", p.getOrDefault("typeId", "")) == null
                    || p.getOrDefault("name", "").isEmpty() || !p.containsKey("imageCourseInfo")) {
                return StubServer.error("请选择类型，输入名称并添加图片");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(StubServer.nextId(s.table("courseInfos"))));
            item.addProperty("coachId", text(me, "id"));
            item.addProperty("typeId", p.get("typeId"));
            item.addProperty("name", p.get("name"));
            item.addProperty("image", p.get("imageCourseInfo"));
            s.table("courseInfos").add(item);
            Map<String, Object> answer = StubServer.ok();
            answer.put("id", text(item, "id"));
            return answer;
        });

        // a qualified coach publishes a private-training package: jsons [{name, wellNum, remark, price}] and its
        // picture (image1)
        s.on("mcoursev45!savePrivate.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (!"1".equals(text(me, "hasValid"))) {
                return StubServer.error("请联系客服，进行教练资格审核后发布套餐");
            }
            JsonObject offer = jsons(p.getOrDefault("jsons", "[{}]")).get(0).getAsJsonObject();
            if (text(offer, "name").isEmpty() || !p.containsKey("image1")) {
                return StubServer.error("请输入课程名称并选择图片");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(StubServer.nextId(s.table("privateCourses"))));
            item.addProperty("memberId", text(me, "id"));
            item.addProperty("memberName", text(me, "name"));
            item.addProperty("name", text(offer, "name"));
            item.addProperty("cost", number(text(offer, "price")));
            item.addProperty("price", text(offer, "price"));
            item.addProperty("image1", p.get("image1"));
            item.addProperty("remark", text(offer, "remark"));
            item.addProperty("wellNum", text(offer, "wellNum"));
            item.addProperty("isClose", 2);
            s.table("privateCourses").add(item);
            return StubServer.ok();
        });

        // the course types a service item can have
        s.on("mcourseinfov45!listCourseType.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("courseTypes")) {
                items.add(e.getAsJsonObject());
            }
            return HomeEndpoints.list(items, p);
        });

        // a member asks a coach (id) to take him on: a request ("messages" of type 1) the coach answers among his
        // approvals; refused for coaches, for members who have a coach and for a request already waiting
        s.on("mmemberv45!request.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject coach = s.find("members", "id", p.getOrDefault("id", ""));
            if (coach == null || !"C".equalsIgnoreCase(text(coach, "type"))) {
                return StubServer.error("教练不存在");
            }
            if ("C".equalsIgnoreCase(text(me, "type"))) {
                return StubServer.error("您是教练，不能申请！");
            }
            if (!CourseEndpoints.coachOf(me).isEmpty()) {
                return StubServer.error("您已有私教，不能申请！");
            }
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if ("1".equals(text(m, "type")) && text(m, "memberFrom").equals(text(me, "id"))
                        && text(m, "memberTo").equals(text(coach, "id")) && "0".equals(text(m, "status"))) {
                    return StubServer.error("已申请，请等待教练审核");
                }
            }
            JsonObject request = new JsonObject();
            request.addProperty("id", KakuHomeEndpoints.messageId(s));
            request.addProperty("type", "1");
            request.addProperty("parent", "0");
            request.addProperty("memberFrom", text(me, "id"));
            request.addProperty("memberTo", text(coach, "id"));
            request.addProperty("content", "申请成为您的私教会员");
            request.addProperty("status", 0);
            s.table("messages").add(request);
            return StubServer.ok();
        });

        // the signed-in member leaves his coach
        s.on("mmemberv45!remove.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (CourseEndpoints.coachOf(me).isEmpty()) {
                return StubServer.error("您还没有私教");
            }
            me.remove("coach");
            return StubServer.ok();
        });

        // a member's body data (memberData) and posture analysis (bodyAnalyses) of one day, for the member himself
        // or his coach
        s.on("mmemberv45!showMemberData.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject member = s.find("members", "id", p.getOrDefault("memberId", text(me, "id")));
            if (member == null || !(member == me || CourseEndpoints.coachOf(member).equals(text(me, "id")))) {
                return StubServer.error("没有该会员的数据");
            }
            String day = p.getOrDefault("doneDate", "");
            JsonArray trainRecord = new JsonArray();
            for (JsonElement e : s.table("memberData")) {
                JsonObject r = e.getAsJsonObject();
                if (text(r, "memberId").equals(text(member, "id")) && sameDay(text(r, "doneDate"), day)) {
                    trainRecord.add(r);
                }
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("trainRecord", trainRecord);
            for (JsonElement e : s.table("bodyAnalyses")) {
                JsonObject b = e.getAsJsonObject();
                if (text(b, "member").equals(text(member, "id")) && sameDay(text(b, "analyDate"), day)) {
                    answer.put("body", b);
                }
            }
            return answer;
        });
    }

    private static Object deleteOwn(StubServer s, Map<String, String> p, String table, String id) {
        JsonObject me = s.member(p);
        if (me == null) {
            return StubServer.sessionLost();
        }
        JsonObject row = s.find(table, "id", id == null ? "" : id);
        if (row == null || !text(row, "coachId").equals(text(me, "id"))) {
            return StubServer.error("删除失败");
        }
        s.table(table).remove(row);
        return StubServer.ok();
    }

    private static List<JsonObject> coaches(StubServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("members")) {
            if ("C".equalsIgnoreCase(text(e.getAsJsonObject(), "type"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Whether the coach has a service item of the course type. */
    private static boolean teaches(StubServer s, String coachId, String typeId) {
        for (JsonElement e : s.table("courseInfos")) {
            if (coachId.equals(text(e.getAsJsonObject(), "coachId")) && typeId.equals(text(e.getAsJsonObject(), "typeId"))) {
                return true;
            }
        }
        return false;
    }

    /** The sum and the count of the coach's grades. */
    private static int[] grades(StubServer s, String coachId) {
        int[] sumAndCount = new int[2];
        for (JsonElement e : s.table("appraises")) {
            if (coachId.equals(text(e.getAsJsonObject(), "coachId"))) {
                sumAndCount[0] += e.getAsJsonObject().get("grade").getAsInt();
                sumAndCount[1]++;
            }
        }
        return sumAndCount;
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The JSON array of a jsons parameter, which comes either as JSON or URL-encoded once more. */
    static JsonArray jsons(String raw) {
        String text = raw.trim().startsWith("[") ? raw : URLDecoder.decode(raw, StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonArray();
    }

    /** A value the app URL-encoded before handing it over, decoded. */
    private static String decoded(String value) {
        return value.contains("%") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether two y-M-d dates are the same day, with or without leading zeros. */
    private static boolean sameDay(String a, String b) {
        String[] x = a.split("-");
        String[] y = b.split("-");
        if (x.length != 3 || y.length != 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (number(x[i]) != number(y[i])) {
                return false;
            }
        }
        return true;
    }
}
