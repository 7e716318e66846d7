// Stand-in for the app's server: the older version's (kaku_app) endpoints of the plans (detail, taking a plan).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
            JsonReader r = new JsonReader(new StringReader(URLDecoder.decode(p.getOrDefault("jsons", "[{}]"),
                    StandardCharsets.UTF_8)));
            r.setLenient(true);
            JsonObject setting = JsonParser.parseReader(r).getAsJsonArray().get(0).getAsJsonObject();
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
    }
}
