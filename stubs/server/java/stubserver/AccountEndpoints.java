// Stand-in for the app's server: the endpoints of sign-in, registration and the profile.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Random;

final class AccountEndpoints {
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(StubServer s) {
        // SMS code for a mobile: flag 1 registers a new number, flag 0 resets the password of a registered one;
        // a signed-in member (uuid) gets one for his own number or one no other member has.
        // No SMS is sent: the code is kept in the table "smsCodes" ({mobile, code, verified}) and printed.
        s.on("mregisterv45!getMobileCode.asp", p -> {
            String mobile = p.getOrDefault("mobile", "");
            JsonObject owner = s.find("members", "mobilephone", mobile);
            boolean registered = owner != null;
            if (p.containsKey("uuid")) {
                JsonObject me = s.member(p);
                if (me == null) {
                    return StubServer.sessionLost();
                }
                if (registered && owner != me) {
                    return StubServer.error("该手机号已被其他账号绑定");
                }
            } else if ("1".equals(p.get("flag")) && registered) {
                return StubServer.error("该手机号已注册");
            } else if (!"1".equals(p.get("flag")) && !registered) {
                return StubServer.error("该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            remove(s.table("smsCodes"), mobile);
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("code", code);
            sms.addProperty("verified", false);
            s.table("smsCodes").add(sms);
            System.out.println("SMS code for " + mobile + ": " + code);
            return StubServer.ok();
        });

        // checks the code sent to the mobile; a checked mobile may then register or set a new password once.
        // Flag 2 binds it to the signed-in member (uuid) at once, as his validated number; so does the older
        // version's request, which has the uuid and no flag.
        s.on("mregisterv45!validMobile.asp", p -> {
            JsonObject me = null;
            if ("2".equals(p.get("flag")) || !p.containsKey("flag") && p.containsKey("uuid")) {
                me = s.member(p);
                if (me == null) {
                    return StubServer.sessionLost();
                }
            }
            JsonObject sms = s.find("smsCodes", "mobile", p.getOrDefault("mobile", ""));
            if (sms == null || !sms.get("code").getAsString().equals(p.get("code"))) {
                return StubServer.error("验证码错误");
            }
            if (me != null) {
                remove(s.table("smsCodes"), p.get("mobile"));
                me.addProperty("mobilephone", p.get("mobile"));
                me.addProperty("mobileValid", 1);
                return StubServer.ok();
            }
            sms.addProperty("verified", true);
            return StubServer.ok();
        });

        // registration: jsons is a JSON array of {mobile, password (MD5)}, the mobile checked by validMobile
        s.on("mregisterv45!save.asp", p -> {
            JsonObject f = JsonParser.parseString(p.getOrDefault("jsons", "[]")).getAsJsonArray().get(0)
                    .getAsJsonObject();
            String mobile = f.get("mobile").getAsString();
            if (s.find("members", "mobilephone", mobile) != null) {
                return StubServer.error("该手机号已注册");
            }
            if (!takeVerified(s, mobile)) {
                return StubServer.error("请先验证手机号");
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(StubServer.nextId(s.table("members"))));
            m.addProperty("username", mobile);
            m.addProperty("mobilephone", mobile);
            m.addProperty("password", f.get("password").getAsString());
            m.addProperty("name", "");
            m.addProperty("nick", "");
            m.addProperty("type", "M");
            m.addProperty("sex", "");
            m.addProperty("mobileValid", 1);
            s.table("members").add(m);
            return StubServer.ok();
        });

        // new password (MD5): signed in (uuid) with the old one, or for a mobile checked by validMobile (flag 0)
        s.on("mregisterv45!modifyPassword.asp", p -> {
            JsonObject m;
            if (p.containsKey("uuid")) {
                m = s.member(p);
                if (m == null) {
                    return StubServer.sessionLost();
                }
                if (!m.get("password").getAsString().equalsIgnoreCase(p.getOrDefault("oldPassword", ""))) {
                    return StubServer.error("原密码错误");
                }
            } else {
                m = s.find("members", "mobilephone", p.getOrDefault("mobile", ""));
                if (m == null) {
                    return StubServer.error("该手机号未注册");
                }
                if (!takeVerified(s, p.get("mobile"))) {
                    return StubServer.error("请先验证手机号");
                }
            }
            m.addProperty("password", p.get("password"));
            return StubServer.ok();
        });

        // profile of the signed-in member: jsons is a URL-encoded JSON array of
        // {userType, nickName, gander, birthday, userHeight, userWidth, userRate}
        s.on("mmemberv45!restoreUserData.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = CourseEndpoints.jsons(p).get(0).getAsJsonObject();
            float height;
            float weight;
            try {
                height = Float.parseFloat(f.get("userHeight").getAsString());
                weight = Float.parseFloat(f.get("userWidth").getAsString());
            } catch (NumberFormatException e) {
                return StubServer.error("身高和体重须为数字");
            }
            m.addProperty("type", f.get("userType").getAsString());
            m.addProperty("name", f.get("nickName").getAsString());
            m.addProperty("sex", f.get("gander").getAsString());
            m.addProperty("birthday", f.get("birthday").getAsString());
            m.addProperty("height", height);
            m.addProperty("weight", weight);
            m.addProperty("heart", f.get("userRate").getAsString());
            return StubServer.ok();
        });
    }

    /** Uses up the mobile's checked SMS code: true when validMobile had accepted it. */
    private static boolean takeVerified(StubServer s, String mobile) {
        JsonObject sms = s.find("smsCodes", "mobile", mobile);
        if (sms == null || !sms.get("verified").getAsBoolean()) {
            return false;
        }
        remove(s.table("smsCodes"), mobile);
        return true;
    }

    private static void remove(JsonArray codes, String mobile) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                codes.remove(i);
            }
        }
    }
}
