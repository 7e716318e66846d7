// Stand-in for the app's server: the older version's (kaku_app) endpoints of the plans (detail, taking a plan).
package stubserver;

import com.google.gson.JsonObject;


import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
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

        // a new order of one product as the newer endpoint takes it; the app URL-encodes jsons itself
        s.on("morder!saveProductType.asp", p -> {
            Map<String, String> newer = new HashMap<>(p);
            newer.put("jsons", URLDecoder.decode(p.getOrDefault("jsons", "[]"), StandardCharsets.UTF_8));
            return s.handler("morderv45!saveProductType.asp").apply(newer);
        });

    }
}
