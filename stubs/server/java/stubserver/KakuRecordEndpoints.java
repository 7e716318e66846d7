// Stand-in for the app's server: the older version's (kaku_app) endpoints of sport records, body evaluation and history.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class KakuRecordEndpoints {
    private KakuRecordEndpoints() {
    }

    static void register(StubServer s) {
        // a member's body data records ("memberData") from startDate to endDate (y-M-d), by date: the signed-in
        // member's own, or for a coach the member id he coaches
        s.on("mmember!chart.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String memberId = p.getOrDefault("id", CourseEndpoints.text(me, "id"));
            JsonObject member = s.find("members", "id", memberId);
            if (member == null || !(member == me || CourseEndpoints.coachOf(member).equals(CourseEndpoints.text(me, "id")))) {
                return StubServer.error("没有该会员的数据");
            }
            LocalDate start = day(p.getOrDefault("startDate", ""));
            LocalDate end = day(p.getOrDefault("endDate", ""));
            if (start == null || end == null) {
                return StubServer.error("请选择时间");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("memberData")) {
                JsonObject r = e.getAsJsonObject();
                LocalDate done = day(CourseEndpoints.text(r, "doneDate"));
                if (CourseEndpoints.text(r, "memberId").equals(memberId) && done != null
                        && !done.isBefore(start) && !done.isAfter(end)) {
                    items.add(r);
                }
            }
            items.sort(Comparator.comparing((JsonObject o) -> day(CourseEndpoints.text(o, "doneDate"))));
            return KakuFrameEndpoints.page(items, p);
        });
    }

    /** The day of a y-M-d date, null when it is none. */
    private static LocalDate day(String date) {
        String[] ymd = date.trim().split("-");
        if (ymd.length != 3) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()),
                    Integer.parseInt(ymd[2].trim().split(" ")[0]));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
