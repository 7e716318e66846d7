// Stand-in for the app's server: the older version's (kaku_app) challenge endpoints (its list is in KakuFrameEndpoints).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class KakuChallengeEndpoints {
    private KakuChallengeEndpoints() {
    }

    static void register(StubServer s) {
        s.on("mactive!findInstitution.asp", s.handler("mactivev45!findInstitution.asp"));

        // the starter opens (type 1) or closes (type 0, status "A") his challenge
        s.on("mactive!updateStatus.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject a = s.find("actives", "id", p.getOrDefault("id", ""));
            if (a == null || !a.get("memberId").getAsString().equals(me.get("id").getAsString())) {
                return StubServer.error("只有发起人可以开启或关闭挑战");
            }
            a.addProperty("status", "1".equals(p.get("type")) ? "B" : "A");
            return StubServer.ok();
        });

        // the teams ("teams") of a challenge, the keyword in the name
        s.on("mactive!findTeam.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            String keyword = URLDecoder.decode(p.getOrDefault("keyword", ""), StandardCharsets.UTF_8);
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("teams")) {
                JsonObject t = e.getAsJsonObject();
                if (CourseEndpoints.text(t, "activeId").equals(p.getOrDefault("id", ""))
                        && t.get("name").getAsString().contains(keyword)) {
                    items.add(t);
                }
            }
            return KakuFrameEndpoints.page(items, p);
        });

        // a new team: jsons is [{name, members: [{name}, ...]}]; answers its id as key. It belongs to the challenge its
        // maker joins with it.
        s.on("mactive!saveTeam.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject form = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            if (!form.has("name") || form.get("name").getAsString().isEmpty()) {
                return StubServer.error("请填写团队名称");
            }
            int id = StubServer.nextId(s.table("teams"));
            JsonObject team = new JsonObject();
            team.addProperty("id", String.valueOf(id));
            team.add("name", form.get("name"));
            team.add("members", form.has("members") ? form.get("members") : new JsonArray());
            team.addProperty("memberId", me.get("id").getAsString());
            s.table("teams").add(team);
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", id);
            return answer;
        });

        // joining a challenge: the join ("activeMembers", unpaid, ending after the challenge's days from its start) and
        // its deposit order, whose amount is the challenge's amerceMoney; joining twice is refused. A new team (teamId)
        // joins the challenge from this start.
        s.on("mactive!partake.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject a = s.find("actives", "id", p.getOrDefault("id", ""));
            if (a == null) {
                return StubServer.error("挑战不存在");
            }
            for (JsonElement e : s.table("activeMembers")) {
                JsonObject j = e.getAsJsonObject();
                if (j.get("activeId").getAsString().equals(a.get("id").getAsString())
                        && j.get("memberId").getAsString().equals(me.get("id").getAsString())) {
                    return StubServer.error("您已报名该挑战");
                }
            }
            JsonObject join = new JsonObject();
            join.addProperty("id", String.valueOf(StubServer.nextId(s.table("activeMembers"))));
            join.add("activeId", a.get("id"));
            join.add("memberId", me.get("id"));
            join.addProperty("startTime", p.getOrDefault("startDate", ""));
            join.addProperty("endTime", LocalDate.parse(p.getOrDefault("startDate", ""))
                    .plusDays(a.get("days").getAsInt() - 1).toString());
            join.addProperty("weight", p.getOrDefault("weight", ""));
            join.addProperty("judge", URLDecoder.decode(p.getOrDefault("judge", ""), StandardCharsets.UTF_8));
            join.addProperty("teamId", p.getOrDefault("teamId", ""));
            JsonObject team = s.find("teams", "id", p.getOrDefault("teamId", ""));
            if (team != null && !team.has("activeId")) {
                team.add("activeId", a.get("id"));
                team.addProperty("orderStartTime", p.getOrDefault("startDate", ""));
            }
            join.addProperty("activeCount", "0");
            join.addProperty("status", "0");
            String payNo = "C" + a.get("id").getAsString() + "M" + me.get("id").getAsString();
            join.addProperty("payNo", payNo);
            s.table("activeMembers").add(join);
            // the deposit is an unpaid order (type 2) of this no
            JsonObject deposit = new JsonObject();
            deposit.addProperty("id", String.valueOf(StubServer.nextId(s.table("orders"))));
            deposit.addProperty("no", payNo);
            deposit.add("memberId", me.get("id"));
            deposit.add("toId", a.get("memberId"));
            deposit.addProperty("type", 2);
            deposit.add("productId", a.get("id"));
            deposit.add("name", a.get("name"));
            deposit.add("image", a.get("image"));
            deposit.addProperty("orderMoney", a.get("amerceMoney").getAsDouble());
            deposit.addProperty("orderStartTime", p.getOrDefault("startDate", ""));
            deposit.addProperty("status", "0");
            s.table("orders").add(deposit);
            JsonObject order = new JsonObject();
            order.add("cost", a.get("amerceMoney"));
            order.addProperty("payNo", payNo);
            Map<String, Object> answer = StubServer.ok();
            answer.put("order", order);
            return answer;
        });

        // who joined a challenge, most counted first: the member's name and image with the challenge's goal
        s.on("mactive!findRanking.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject a = s.find("actives", "id", p.getOrDefault("id", ""));
            if (a == null) {
                return StubServer.error("挑战不存在");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("activeMembers")) {
                JsonObject j = e.getAsJsonObject();
                if (!j.get("activeId").getAsString().equals(a.get("id").getAsString())) {
                    continue;
                }
                JsonObject m = s.find("members", "id", j.get("memberId").getAsString());
                JsonObject item = new JsonObject();
                item.add("name", m.get("name"));
                item.add("image", m.get("image"));
                item.add("startDate", j.get("startTime"));
                for (String f : new String[] {"category", "value", "action"}) {
                    item.add(f, a.get(f));
                }
                item.addProperty("count", j.has("activeCount") ? j.get("activeCount").getAsInt() : 0);
                items.add(item);
            }
            items.sort(Comparator.comparing((JsonObject o) -> o.get("count").getAsInt()).reversed());
            return KakuFrameEndpoints.page(items, p);
        });

        // the signed-in member's records of a challenge ("activeRecords"), by date
        s.on("mactive!chart.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("activeRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("activeId").getAsString().equals(p.getOrDefault("id", ""))
                        && r.get("memberId").getAsString().equals(me.get("id").getAsString())) {
                    items.add(r);
                }
            }
            items.sort(Comparator.comparing((JsonObject o) -> o.get("doneDate").getAsString()));
            return KakuFrameEndpoints.page(items, p);
        });

        // the challenges a member (id, else the signed-in one) joined
        s.on("mactive!findActiveByMember.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String member = p.getOrDefault("id", me.get("id").getAsString());
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("activeMembers")) {
                JsonObject j = e.getAsJsonObject();
                if (j.get("memberId").getAsString().equals(member)) {
                    JsonObject a = s.find("actives", "id", j.get("activeId").getAsString());
                    JsonObject item = new JsonObject();
                    item.add("id", a.get("id"));
                    item.add("name", a.get("name"));
                    items.add(item);
                }
            }
            return KakuFrameEndpoints.page(items, p);
        });

        // the sports a challenge may count ("sportItems")
        s.on("mactive!findAction.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("sportItems")) {
                items.add(e.getAsJsonObject());
            }
            return KakuFrameEndpoints.page(items, p);
        });

        // a new challenge of the signed-in member from the wizard: jsons is [{name, days, mode, judgeMode,
        // joinMode, target, category, action, value, award, institutionId, amerceMoney}], the picture a file part
        s.on("mactive!save.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject a = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            if (!a.has("name") || !a.has("days") || s.find("institutions", "id",
                    a.has("institutionId") ? a.get("institutionId").getAsString() : "") == null) {
                return StubServer.error("挑战信息不完整");
            }
            int days = a.get("days").getAsInt();
            a.addProperty("id", String.valueOf(StubServer.nextId(s.table("actives"))));
            for (Map.Entry<String, String> part : p.entrySet()) {
                if (s.pictures.containsKey(part.getValue())) {
                    a.addProperty("image", part.getValue());
                }
            }
            a.addProperty("startDate", LocalDate.now().toString());
            a.addProperty("endDate", LocalDate.now().plusDays(days - 1).toString());
            a.addProperty("memberId", me.get("id").getAsString());
            a.addProperty("status", "B");
            s.table("actives").add(a);
            return StubServer.ok();
        });
    }
}
