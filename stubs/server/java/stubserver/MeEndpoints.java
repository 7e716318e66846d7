// Stand-in for the app's server: the endpoints of the Me tab, the account page and its settings.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class MeEndpoints {
    private MeEndpoints() {
    }

    static void register(StubServer s) {
        // new photo of the signed-in member: multipart, the picture under "memberImage"; answers its stored name,
        // which the app shows from picture/<image>
        s.on("mmemberv45!saveImage.asp", p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            String image = p.get("memberImage");
            if (image == null || !s.pictures.containsKey(image)) {
                return StubServer.error("请选择图片");
            }
            m.addProperty("image", image);
            Map<String, Object> answer = StubServer.ok();
            answer.put("image", image);
            return answer;
        });
    }
}
