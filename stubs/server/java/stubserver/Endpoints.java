// Stand-in for the app's server: the endpoints, each doing its work on the server's in-memory data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer s) {
        AccountEndpoints.register(s);
        HomeEndpoints.register(s);
        KakuFrameEndpoints.register(s);
        KakuCoachEndpoints.register(s);
        ChallengeEndpoints.register(s);
        KakuChallengeEndpoints.register(s);
        KakuRecordEndpoints.register(s);
        OrderEndpoints.register(s);
        KakuOrderEndpoints.register(s);
        MeEndpoints.register(s);
        CourseEndpoints.register(s);
        CoachEndpoints.register(s);
        KakuHomeEndpoints.register(s);
        KakuCourseEndpoints.register(s);
        PlanEndpoints.register(s);
        BodyEndpoints.register(s);
        PlanEditEndpoints.register(s);
        KakuPlanEditEndpoints.register(s);
        CommentEndpoints.register(s);
        LiveEndpoints.register(s);

        // sign-in with user name (or mobile) and the MD5 of the password; the older version URL-encodes the name
        // once more (a mobile number decodes to itself)
        s.on("mloginv45.asp", p -> {
            String username = URLDecoder.decode(p.getOrDefault("username", ""), StandardCharsets.UTF_8);
            JsonObject m = s.find("members", "username", username);
            if (m == null) {
                m = s.find("members", "mobilephone", username);
            }
            if (m == null || !m.get("password").getAsString().equalsIgnoreCase(p.getOrDefault("password", ""))) {
                return StubServer.error("用户名或密码错误");
            }
            JsonObject answer = m.deepCopy();
            answer.remove("password");
            answer.addProperty("success", true);
            answer.addProperty("code", 1);
            answer.addProperty("message", s.newSession(m));
            // his age in whole years, from his birthday (y-M-d)
            if (m.has("birthday") && m.get("birthday").getAsString().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                String[] born = m.get("birthday").getAsString().split("-");
                answer.addProperty("age", String.valueOf(Period.between(LocalDate.of(Integer.parseInt(born[0]),
                        Integer.parseInt(born[1]), Integer.parseInt(born[2])), LocalDate.now()).getYears()));
            }
            // the member's own coach ("coach"); an empty one (no name) when he has none
            if (!answer.has("coach")) {
                answer.add("coach", new JsonObject());
            }
            KakuHomeEndpoints.signInAnswer(s, m, answer);
            return answer;
        });

        // feedback: jsons is a URL-encoded JSON array of {content, link}
        s.on("mticklingv45!save.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            String jsons = URLDecoder.decode(p.getOrDefault("jsons", "[]"), StandardCharsets.UTF_8);
            JsonArray items = JsonParser.parseString(jsons).getAsJsonArray();
            for (int i = 0; i < items.size(); i++) {
                JsonObject f = items.get(i).getAsJsonObject();
                f.addProperty("memberId", m.get("id").getAsString());
                s.table("feedback").add(f);
            }
            return StubServer.ok();
        });

        // the older version's names for some of the endpoints above
        KakuAccountEndpoints.register(s);
        KakuPlanEndpoints.register(s);
    }

    static String json(Object o) {
        return new Gson().toJson(o);
    }
}
