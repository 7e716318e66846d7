// Stand-in for the app's server: the endpoints of the comments (a member's ratings of his coach), their praises and replies.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A comment is a row of "appraises" (coachId, memberId, grade: the total score of 100, content, and from the app
 * the three part scores, the time and up to three pictures); "praises" holds {evaluateId, memberId}, "replies"
 * {id, evaluateId, parent, memberId, content, time}.
 */
final class CommentEndpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private CommentEndpoints() {
    }

    static void register(StubServer s) {
        // queryType 1: the member's own comments, or those about the coach; 0: all; newest first, paged
        s.on("mproductv45!findMemberEvaluate.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String id = me.get("id").getAsString();
            String field = "M".equals(text(me, "type")) ? "memberId" : "coachId";
            boolean own = "1".equals(p.get("queryType"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("appraises")) {
                JsonObject a = e.getAsJsonObject();
                if (!own || text(a, field).equals(id)) {
                    items.add(0, evaluate(s, a, id));
                }
            }
            Map<String, Object> answer = KakuFrameEndpoints.page(items, p);
            answer.put("memberEvaluate", answer.remove("items"));
            return answer;
        });

        // a rating of the member's own coach: jsons is a one-element array whose values are URL-encoded, image1..3
        // the pictures
        s.on("mevaluatev45!evaluate.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject form = JsonParser.parseString(p.getOrDefault("jsons", "[{}]")).getAsJsonArray()
                    .get(0).getAsJsonObject();
            String coachId = decoded(form, "id");
            if (coachId.isEmpty() || !coachId.equals(CourseEndpoints.coachOf(me))) {
                return StubServer.error("你还没有聘请教练");
            }
            String content = decoded(form, "content");
            if (content.isEmpty()) {
                return StubServer.error("请输入评论内容");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(StubServer.nextId(s.table("appraises"))));
            a.addProperty("coachId", coachId);
            a.addProperty("memberId", me.get("id").getAsString());
            try {
                a.addProperty("grade", Integer.parseInt(decoded(form, "totailtyScore")));
                for (String f : new String[] {"evenScore", "deviceScore", "serviceScore"}) {
                    a.addProperty(f, Integer.parseInt(decoded(form, f)));
                }
            } catch (NumberFormatException e) {
                return StubServer.error("评分错误");
            }
            a.addProperty("content", content);
            a.addProperty("time", LocalDateTime.now().format(TIME));
            for (String f : new String[] {"image1", "image2", "image3"}) {
                if (p.containsKey(f)) {
                    a.addProperty(f, p.get(f));
                }
            }
            s.table("appraises").add(a);
            Map<String, Object> answer = StubServer.ok();
            answer.put("id", a.get("id").getAsString());
            return answer;
        });

        // one comment, as the detail screen reads it: the coach stands where the screen names the place
        s.on("mmemberv45!memberEvaluateDetail.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject a = s.find("appraises", "id", p.getOrDefault("id", ""));
            if (a == null) {
                return StubServer.error("评论不存在");
            }
            JsonObject author = member(s, text(a, "memberId"));
            JsonObject coach = member(s, text(a, "coachId"));
            JsonObject d = new JsonObject();
            d.addProperty("id", text(a, "id"));
            d.addProperty("name", text(author, "name"));
            d.addProperty("image", text(author, "image"));
            d.addProperty("signNum", author.has("signCount") ? text(author, "signCount") : "0");
            d.addProperty("cname", text(coach, "name"));
            d.addProperty("cimage", text(coach, "image"));
            d.addProperty("address", text(coach, "province") + text(coach, "city") + text(coach, "county"));
            d.addProperty("totalScore", text(a, "grade"));
            for (String f : new String[] {"deviceScore", "evenScore", "serviceScore"}) {
                d.addProperty(f, score(a, f));
            }
            d.addProperty("EVAL_TIME", text(a, "time"));
            d.addProperty("EVAL_CONTENT", text(a, "content"));
            for (String f : new String[] {"image1", "image2", "image3"}) {
                d.addProperty(f, text(a, f));
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("evaluateDetail", d);
            return answer;
        });

        // deletes the member's own comment with its praises and replies
        s.on("mevaluatev45!deleteEvaluate.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject a = s.find("appraises", "id", p.getOrDefault("id", ""));
            if (a == null) {
                return StubServer.error("评论不存在");
            }
            if (!text(a, "memberId").equals(me.get("id").getAsString())) {
                return StubServer.error("只能删除自己的评论");
            }
            s.table("appraises").remove(a);
            removeAll(s.table("praises"), "evaluateId", text(a, "id"));
            removeAll(s.table("replies"), "evaluateId", text(a, "id"));
            return StubServer.ok();
        });

        // praise a comment, once per member
        s.on("mpraisev45!addPraise.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            String evaluateId = p.getOrDefault("evaluateId", "");
            if (s.find("appraises", "id", evaluateId) == null) {
                return StubServer.error("评论不存在");
            }
            if (praise(s, evaluateId, me.get("id").getAsString()) != null) {
                return StubServer.error("已经点过赞了");
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("evaluateId", evaluateId);
            praise.addProperty("memberId", me.get("id").getAsString());
            s.table("praises").add(praise);
            return StubServer.ok();
        });

        s.on("mpraisev45!deletePraise.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject praise = praise(s, p.getOrDefault("evaluateId", ""), me.get("id").getAsString());
            if (praise == null) {
                return StubServer.error("还没有点赞");
            }
            s.table("praises").remove(praise);
            return StubServer.ok();
        });

        // a reply to a comment (parent empty) or to one of its replies: jsons is a one-element array whose values
        // are URL-encoded; answers the new reply's id as key
        s.on("mreplyv45!addReply.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject form = JsonParser.parseString(p.getOrDefault("jsons", "[{}]")).getAsJsonArray()
                    .get(0).getAsJsonObject();
            String evaluateId = decoded(form, "evaluateId");
            String parent = decoded(form, "parent");
            if (s.find("appraises", "id", evaluateId) == null) {
                return StubServer.error("评论不存在");
            }
            if (!parent.isEmpty() && s.find("replies", "id", parent) == null) {
                return StubServer.error("回复不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(StubServer.nextId(s.table("replies"))));
            r.addProperty("evaluateId", evaluateId);
            r.addProperty("parent", parent);
            r.addProperty("memberId", me.get("id").getAsString());
            r.addProperty("content", decoded(form, "content"));
            r.addProperty("time", LocalDateTime.now().format(TIME));
            s.table("replies").add(r);
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", r.get("id").getAsString());
            return answer;
        });

        // deletes the member's own reply
        s.on("mreplyv45!deleteReply.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject r = s.find("replies", "id", p.getOrDefault("replyId", ""));
            if (r == null) {
                return StubServer.error("回复不存在");
            }
            if (!text(r, "memberId").equals(me.get("id").getAsString())) {
                return StubServer.error("只能删除自己的回复");
            }
            s.table("replies").remove(r);
            return StubServer.ok();
        });
    }

    /** A comment as the list reads it, seen by the member meId. */
    private static JsonObject evaluate(StubServer s, JsonObject a, String meId) {
        String id = text(a, "id");
        JsonObject author = member(s, text(a, "memberId"));
        JsonObject coach = member(s, text(a, "coachId"));
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("mid", text(a, "memberId"));
        e.addProperty("mName", text(author, "name"));
        e.addProperty("mImage", text(author, "image"));
        e.addProperty("cName", text(coach, "name"));
        e.addProperty("cImage", text(coach, "image"));
        e.addProperty("eval_content", text(a, "content"));
        e.addProperty("evalTime", text(a, "time"));
        e.addProperty("totality_score", text(a, "grade"));
        for (String f : new String[] {"evenScore", "deviceScore", "serviceScore"}) {
            e.addProperty(f, score(a, f));
        }
        for (String f : new String[] {"image1", "image2", "image3"}) {
            e.addProperty(f, text(a, f));
        }
        int praises = 0;
        for (JsonElement x : s.table("praises")) {
            if (text(x.getAsJsonObject(), "evaluateId").equals(id)) {
                praises++;
            }
        }
        e.addProperty("praiseCount", praises);
        e.addProperty("isPraise", praise(s, id, meId) != null);
        JsonArray replies = new JsonArray();
        for (JsonElement x : s.table("replies")) {
            JsonObject r = x.getAsJsonObject();
            if (!text(r, "evaluateId").equals(id)) {
                continue;
            }
            JsonObject parent = s.find("replies", "id", text(r, "parent"));
            JsonObject reply = new JsonObject();
            reply.addProperty("id", text(r, "id"));
            reply.addProperty("evaluate", id);
            reply.addProperty("member", text(r, "memberId"));
            reply.addProperty("mname", text(member(s, text(r, "memberId")), "name"));
            reply.addProperty("parent", text(r, "parent"));
            reply.addProperty("replyTo", parent == null ? "" : text(parent, "memberId"));
            reply.addProperty("rname", parent == null ? "" : text(member(s, text(parent, "memberId")), "name"));
            reply.addProperty("content", text(r, "content"));
            reply.addProperty("time", text(r, "time"));
            replies.add(reply);
        }
        e.addProperty("replyCount", replies.size());
        e.add("replyList", replies);
        return e;
    }

    private static JsonObject praise(StubServer s, String evaluateId, String memberId) {
        for (JsonElement e : s.table("praises")) {
            JsonObject p = e.getAsJsonObject();
            if (text(p, "evaluateId").equals(evaluateId) && text(p, "memberId").equals(memberId)) {
                return p;
            }
        }
        return null;
    }

    /** A part score; a comment kept without it has its total there. */
    private static String score(JsonObject a, String field) {
        return a.has(field) ? text(a, field) : text(a, "grade");
    }

    private static JsonObject member(StubServer s, String id) {
        JsonObject m = s.find("members", "id", id);
        return m == null ? new JsonObject() : m;
    }

    private static void removeAll(JsonArray table, String field, String value) {
        for (Iterator<JsonElement> i = table.iterator(); i.hasNext(); ) {
            if (text(i.next().getAsJsonObject(), field).equals(value)) {
                i.remove();
            }
        }
    }

    private static String decoded(JsonObject form, String field) {
        return URLDecoder.decode(text(form, field), StandardCharsets.UTF_8);
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
