// Stand-in for the app's server: the endpoints of the Me tab, the account page and its settings.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

final class MeEndpoints {
    /** How far away (metres) a fitness friend counts as nearby. */
    private static final double NEARBY_METRES = 50_000;
    private static final double EARTH_RADIUS_METRES = 6_371_000;

    private MeEndpoints() {
    }

    static void register(StubServer s) {
        s.on("mmemberv45!saveImage.asp", saveImage(s, "memberImage"));

        // the nickname comes URL-encoded once more by the app
        save(s, "mmemberv45!saveName.asp", (m, p) -> {
            String name = URLDecoder.decode(p.getOrDefault("name", ""), StandardCharsets.UTF_8).trim();
            if (name.isEmpty()) {
                return "请输入昵称";
            }
            m.addProperty("name", name);
            return null;
        });

        save(s, "mmemberv45!saveSex.asp", (m, p) -> {
            String sex = p.getOrDefault("sex", "");
            if (!sex.equals("M") && !sex.equals("F")) {
                return "请选择性别";
            }
            m.addProperty("sex", sex);
            return null;
        });

        // birthday as yyyy-MM-dd, not after today
        save(s, "mmemberv45!saveBirthday.asp", (m, p) -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            String birthday = p.getOrDefault("birthday", "");
            try {
                if (format.parse(birthday).getTime() > System.currentTimeMillis()) {
                    return "出生日期不能晚于今天";
                }
            } catch (ParseException e) {
                return "出生日期格式不正确";
            }
            m.addProperty("birthday", birthday);
            return null;
        });

        // target heart-rate thresholds in percent, the lower one not above the upper one
        save(s, "mmemberv45!saveBmi.asp", (m, p) -> {
            float low;
            float high;
            try {
                low = Float.parseFloat(p.getOrDefault("bmiLow", ""));
                high = Float.parseFloat(p.getOrDefault("bmiHigh", ""));
            } catch (NumberFormatException e) {
                return "靶心率阈值须为数字";
            }
            if (low > high) {
                return "下限不能高于上限";
            }
            m.addProperty("bmiLow", p.get("bmiLow"));
            m.addProperty("bmiHigh", p.get("bmiHigh"));
            return null;
        });

        // resting heart rate, beats per minute
        save(s, "mmemberv45!saveHeart.asp", (m, p) -> {
            try {
                if (Integer.parseInt(p.getOrDefault("heart", "")) <= 0) {
                    return "静心率须大于0";
                }
            } catch (NumberFormatException e) {
                return "静心率须为整数";
            }
            m.addProperty("heart", p.get("heart"));
            return null;
        });

        // height in centimetres
        save(s, "mmemberv45!saveHeight.asp", (m, p) -> {
            float height;
            try {
                height = Float.parseFloat(p.getOrDefault("height", ""));
            } catch (NumberFormatException e) {
                return "身高须为数字";
            }
            if (height <= 0) {
                return "身高须大于0";
            }
            m.addProperty("height", height);
            return null;
        });

        // the older version URL-encodes the names once more (a plain name decodes to itself)
        save(s, "mmemberv45!saveArea.asp", (m, p) -> {
            String province = URLDecoder.decode(p.getOrDefault("province", ""), StandardCharsets.UTF_8);
            String city = URLDecoder.decode(p.getOrDefault("city", ""), StandardCharsets.UTF_8);
            if (province.isEmpty() || city.isEmpty()) {
                return "请选择地区";
            }
            m.addProperty("province", province);
            m.addProperty("city", city);
            m.addProperty("county", URLDecoder.decode(p.getOrDefault("county", ""), StandardCharsets.UTF_8));
            return null;
        });

        // other members and coaches within NEARBY_METRES of lng/lat, nearest first; a position of 0,0 (the app's
        // "no location") counts from the signed-in member's stored location
        s.on("mmemberv45!findFriend.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(p.getOrDefault("lng", "0"));
                lat = Double.parseDouble(p.getOrDefault("lat", "0"));
            } catch (NumberFormatException e) {
                return StubServer.error("位置不正确");
            }
            if (lng == 0 && lat == 0) {
                if (!me.has("lng") || !me.has("lat")) {
                    return StubServer.error("无法获取您的位置");
                }
                lng = me.get("lng").getAsDouble();
                lat = me.get("lat").getAsDouble();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("members")) {
                JsonObject m = e.getAsJsonObject();
                if (m == me || !m.has("lng") || !m.has("lat")) {
                    continue;
                }
                double distance = distance(lng, lat, m.get("lng").getAsDouble(), m.get("lat").getAsDouble());
                if (distance > NEARBY_METRES) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.add("id", m.get("id"));
                item.add("name", m.get("name"));
                item.add("image", m.get("image"));
                item.add("role", m.get("type"));
                item.addProperty("distance", Math.round(distance));
                item.add("count", m.get("signCount"));
                item.add("province", m.get("province"));
                item.add("city", m.get("city"));
                items.add(item);
            }
            items.sort(Comparator.comparingLong(i -> i.get("distance").getAsLong()));
            Map<String, Object> answer = StubServer.ok();
            answer.put("items", items);
            return answer;
        });
    }

    /** An endpoint that changes the signed-in member: change answers null when done, else the message of the refusal. */
    /**
     * New photo of the signed-in member: multipart, the picture under the part; answers its stored name, which the app
     * shows from picture/<image>.
     */
    static Function<Map<String, String>, Object> saveImage(StubServer s, String part) {
        return p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            String image = p.get(part);
            if (image == null || !s.pictures.containsKey(image)) {
                return StubServer.error("请选择图片");
            }
            m.addProperty("image", image);
            Map<String, Object> answer = StubServer.ok();
            answer.put("image", image);
            return answer;
        };
    }

    private static void save(StubServer s, String endpoint, BiFunction<JsonObject, Map<String, String>, String> change) {
        s.on(endpoint, p -> {
            JsonObject m = s.member(p);
            if (m == null) {
                return StubServer.sessionLost();
            }
            String refusal = change.apply(m, p);
            return refusal == null ? StubServer.ok() : StubServer.error(refusal);
        });
    }

    /** Great-circle distance in metres. */
    private static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}
