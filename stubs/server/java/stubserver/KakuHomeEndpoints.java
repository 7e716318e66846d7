// Stand-in for the app's server: the older version's (kaku_app) endpoints of the home tabs, members and messages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class KakuHomeEndpoints {
    private KakuHomeEndpoints() {
    }

    static void register(StubServer s) {
        // the signed-in member dismisses his coach
        s.on("mmember!remove.asp", s.handler("mmemberv45!remove.asp"));

        // the signed-in coach's members, the keyword (URL-encoded by the app) in the name, as the newer endpoint
        s.on("mmember!findMember.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            return KakuFrameEndpoints.page(CourseEndpoints.coachMembers(s, me, KakuFrameEndpoints.decoded(p, "keyword")), p);
        });

        // a member's home: body data, his sport records' count, his coach and the challenges he joined
        s.on("mmember!findMemberHome.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject m = s.find("members", "id", p.getOrDefault("id", ""));
            if (m == null) {
                return StubServer.error("用户不存在");
            }
            Map<String, Object> answer = StubServer.ok();
            for (String f : new String[] {"name", "sex", "height", "weight", "waist", "hip"}) {
                answer.put(f, m.get(f));
            }
            answer.put("records", String.valueOf(records(s, m)));
            answer.put("coach", m.has("coach") ? m.get("coach") : new JsonObject());
            answer.put("actives", joined(s, m));
            return answer;
        });

        // the sport records ("sportRecords", kept apart from the messages) sent to the signed-in coach that he has not
        // reviewed yet, newest first, paged
        s.on("mmessage!loadRecords.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("sportRecords")) {
                JsonObject m = e.getAsJsonObject();
                if (to(m, me) && m.get("status").getAsInt() == 0) {
                    items.add(0, item(s, m));
                }
            }
            return KakuFrameEndpoints.page(items, p);
        });

        // the coach agrees (status 1) or disagrees (0) with the sport record id; either way it is reviewed
        s.on("mmessage!auditRecord.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject m = s.find("sportRecords", "id", p.getOrDefault("id", ""));
            if (m == null || !to(m, me) || m.get("status").getAsInt() != 0) {
                return StubServer.error("记录不存在");
            }
            m.addProperty("status", "1".equals(p.get("status")) ? 1 : 2);
            return StubServer.ok();
        });

        // the chat the message id belongs to: its first message and the answers (parent), newest first
        s.on("mmessage!detail.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject first = s.find("messages", "id", p.getOrDefault("id", ""));
            if (first != null && !"0".equals(first.get("parent").getAsString())) {
                first = s.find("messages", "id", first.get("parent").getAsString());
            }
            if (first == null || !from(first, me) && !to(first, me)) {
                return StubServer.error("消息不存在");
            }
            String root = first.get("id").getAsString();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("id").getAsString().equals(root) || m.get("parent").getAsString().equals(root)) {
                    items.add(0, item(s, m));
                }
            }
            return HomeEndpoints.list(items, p);
        });

        // the signed-in user sends messages (jsons, URL-encoded by the app: memberTo, type, parent, content)
        s.on("mmessage!save.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonArray sent = JsonParser.parseString(KakuFrameEndpoints.decoded(p, "jsons")).getAsJsonArray();
            for (JsonElement e : sent) {
                JsonObject f = e.getAsJsonObject();
                if (s.find("members", "id", f.get("memberTo").getAsString()) == null) {
                    return StubServer.error("用户不存在");
                }
                JsonObject m = new JsonObject();
                m.addProperty("id", messageId(s));
                m.addProperty("type", f.get("type").getAsString());
                m.addProperty("parent", f.get("parent").getAsString());
                m.addProperty("memberFrom", me.get("id").getAsString());
                m.addProperty("memberTo", f.get("memberTo").getAsString());
                m.addProperty("content", f.get("content").getAsString());
                m.addProperty("status", 0);
                s.table("messages").add(m);
            }
            return StubServer.ok();
        });

        // the signed-in user's new messages and sport records: unread ones he has not been reminded of; each is reminded
        // once
        s.on("mmessage!remindList.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (String table : new String[] {"sportRecords", "messages"}) {
                for (JsonElement e : s.table(table)) {
                    JsonObject m = e.getAsJsonObject();
                    if (to(m, me) && !m.has("reminded") && !(m.has("isRead") && m.get("isRead").getAsInt() == 1)) {
                        m.addProperty("reminded", 1);
                        items.add(item(s, m));
                    }
                }
            }
            return KakuFrameEndpoints.page(items, p);
        });
    }

    /**
     * What the older home tabs read from the sign-in answer: the challenges the member joined (actions), his unread
     * messages and sport records to review (messageCount), his sport records' count, and for a coach his rating (score
     * of 100, appraiseCount).
     */
    static void signInAnswer(StubServer s, JsonObject m, JsonObject answer) {
        answer.add("actions", joined(s, m));
        int unread = 0;
        for (String table : new String[] {"sportRecords", "messages"}) {
            for (JsonElement e : s.table(table)) {
                JsonObject message = e.getAsJsonObject();
                unread += to(message, m) && message.get("status").getAsInt() == 0
                        && !(message.has("isRead") && message.get("isRead").getAsInt() == 1) ? 1 : 0;
            }
        }
        answer.addProperty("messageCount", unread);
        answer.addProperty("records", String.valueOf(records(s, m)));
        int count = 0;
        int sum = 0;
        for (JsonElement e : s.table("appraises")) {
            if (e.getAsJsonObject().get("coachId").getAsString().equals(m.get("id").getAsString())) {
                count++;
                sum += e.getAsJsonObject().get("grade").getAsInt();
            }
        }
        answer.addProperty("score", count == 0 ? 0 : (float) sum / count);
        answer.addProperty("appraiseCount", count);
    }

    /** The challenges the member joined, each with its picture also as activeimage. */
    private static JsonArray joined(StubServer s, JsonObject m) {
        Map<String, String> p = new HashMap<>();
        p.put("type", "2");
        JsonArray items = new JsonArray();
        for (JsonObject item : ChallengeEndpoints.mineItems(s, m, p)) {
            item.add("activeimage", item.get("image"));
            items.add(item);
        }
        return items;
    }

    /** A new message's or sport record's id: one id names one row of the two tables. */
    static String messageId(StubServer s) {
        return String.valueOf(Math.max(StubServer.nextId(s.table("messages")), StubServer.nextId(s.table("sportRecords"))));
    }

    /** How many sport records the member sent to be reviewed. */
    private static int records(StubServer s, JsonObject m) {
        int n = 0;
        for (JsonElement e : s.table("sportRecords")) {
            n += from(e.getAsJsonObject(), m) ? 1 : 0;
        }
        return n;
    }

    /** A message as the app's MessageListItem reads it, with its sender and receiver. */
    private static JsonObject item(StubServer s, JsonObject m) {
        JsonObject item = m.deepCopy();
        item.addProperty("id", m.get("id").getAsInt());
        item.add("memberFrom", HomeEndpoints.person(s, m.get("memberFrom").getAsString()));
        item.add("memberTo", HomeEndpoints.person(s, m.get("memberTo").getAsString()));
        return item;
    }

    private static boolean from(JsonObject message, JsonObject member) {
        return message.get("memberFrom").getAsString().equals(member.get("id").getAsString());
    }

    private static boolean to(JsonObject message, JsonObject member) {
        return message.get("memberTo").getAsString().equals(member.get("id").getAsString());
    }
}
