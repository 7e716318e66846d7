// Stand-in for the app's server: the older version's (kaku_app) endpoints of sign-up, the account page and push.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class KakuAccountEndpoints {
    private KakuAccountEndpoints() {
    }

    static void register(StubServer s) {
        // the older names of feedback and of the nearby fitness friends do what the newer ones do
        s.on("mtickling!save.asp", s.handler("mticklingv45!save.asp"));
        s.on("mmember!findFriend.asp", s.handler("mmemberv45!findFriend.asp"));

        // registration with a user name: jsons is a URL-encoded JSON array of {role (M member, S coach), nick (the
        // user name), password (MD5), birthday}
        s.on("mmember!register.asp", p -> {
            JsonObject f = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            String name = f.get("nick").getAsString();
            if (s.find("members", "username", name) != null || s.find("members", "mobilephone", name) != null) {
                return StubServer.error("该用户名已注册");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(StubServer.nextId(s.table("members"))));
            m.addProperty("username", name);
            m.addProperty("password", f.get("password").getAsString());
            m.addProperty("name", name);
            m.addProperty("nick", name);
            m.addProperty("type", f.get("role").getAsString());
            m.addProperty("sex", "");
            m.addProperty("birthday", f.get("birthday").getAsString());
            m.addProperty("mobileValid", 0);
            s.table("members").add(m);
            return StubServer.ok();
        });

        // the signed-in member's profile ("memberDetail"), the target heart-rate range as "low~high" (percent), which
        // the sport record parses
        s.on("mmemberv45!findMemberDetail.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            JsonObject detail = m.deepCopy();
            detail.remove("password");
            if (m.has("bmiLow") && m.has("bmiHigh")) {
                detail.addProperty("heartRate",
                        m.get("bmiLow").getAsString() + "~" + m.get("bmiHigh").getAsString());
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("memberDetail", detail);
            return answer;
        });

        // new photo of the signed-in member, the picture under "file.file"
        s.on("maccount!saveImage.asp", MeEndpoints.saveImage(s, "file.file"));

        // the push channel of the signed-in member's device (type 3: Android), which later pushes go to
        s.on("mmember!bindChannel.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            m.addProperty("channelId", p.getOrDefault("channelId", ""));
            m.addProperty("pushUserId", p.getOrDefault("userId", ""));
            m.addProperty("deviceType", p.getOrDefault("type", ""));
            return StubServer.ok();
        });
    }
}
