// Stand-in for the app's server: the older version's (kaku_app) endpoints of orders, payment, coupons and order signing.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class KakuOrderEndpoints {
    private KakuOrderEndpoints() {
    }

    static void register(StubServer s) {
        // the older names of the coupon list, the coupons for an order type and the activation code
        s.on("maccount!listTicket.asp", s.handler("maccountsv45!ticketAll.asp"));
        s.on("maccount!findTicketByType.asp", s.handler("maccountsv45!findTicketByType.asp"));
        s.on("maccount!activeTicket.asp", s.handler("maccountsv45!activeTicket.asp"));

        // a product (id) of a club or coach, or the smart plan (1), with its contract terms
        s.on("morder.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject product = product(s, p.getOrDefault("id", ""));
            if (product == null) {
                return StubServer.error("商品不存在");
            }
            // its contract: valid 12 months, unlimited visits, at this club only, talks through the platform
            JsonObject terms = JsonParser.parseString("{wellNum: 12, num: 0, num1: 0, num2: 0, useType: '1', talkFunc: '1',"
                    + " promotionType: '0', freeProjects: '', costProjects: '', costProject: '', breachCost: 0,"
                    + " promiseCost: 0, dutyCost: 0, overCost: 0}").getAsJsonObject();
            for (String field : product.keySet()) {
                terms.add(field, product.get(field));
            }
            if (product.has("memo")) {
                terms.add("remark", product.get("memo"));
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("product", terms);
            return answer;
        });

        // a new order: jsons is a URL-encoded JSON array of {product, quantity, unitPrice, startTime, endTime,
        // productType}; a club's or coach's product (1) is ordered here at its price (the deposit, promiseCost, for
        // proType 4 and 5), as are the smart plan (sent without productType), the expert plans (6, "goods"), the
        // venues' slots (4) and the clubs' group courses or coaches' private lessons (5), the newer products by the newer
        // handler.
        // The answer's order carries its payNo (the order's no)
        s.on("morder!saveProductType.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            Map<String, String> q = new HashMap<>(p);
            q.put("jsons", URLDecoder.decode(p.getOrDefault("jsons", "[]"), StandardCharsets.UTF_8));
            JsonObject f = JsonParser.parseString(q.get("jsons")).getAsJsonArray().get(0).getAsJsonObject();
            JsonObject order;
            String type = f.has("productType") ? f.get("productType").getAsString() : "1";
            JsonObject product = null;
            String money = "cost";
            if ("1".equals(type)) {
                product = product(s, f.has("productType") ? f.get("product").getAsString() : "1");
                money = deposit(product);
            } else if ("6".equals(type)) {
                product = s.find("goods", "id", f.get("product").getAsString());
                money = "price";
            } else if ("4".equals(type)) {
                product = venue(s, me, f);
            } else if ("5".equals(type)) {
                product = groupCourse(s, me, f.get("product").getAsString());
                if (product == null) {
                    product = s.find("privateCourses", "id", f.get("product").getAsString());
                    money = deposit(product);
                }
            }
            if (product != null || "1".equals(type) || "6".equals(type) || "4".equals(type)) {
                if (product == null) {
                    return StubServer.error("商品不存在");
                }
                order = new JsonObject();
                order.addProperty("id", String.valueOf(StubServer.nextId(s.table("orders"))));
                order.addProperty("no", new SimpleDateFormat("yyyyMMdd").format(new Date())
                        + String.format(Locale.ROOT, "%06d", Integer.parseInt(order.get("id").getAsString())));
                order.addProperty("memberId", me.get("id").getAsString());
                order.addProperty("type", Integer.parseInt(type));
                if (product.has("memberId") || product.has("clubId")) {
                    order.add("toId", product.get(product.has("memberId") ? "memberId" : "clubId"));
                }
                order.add("productId", product.get("id"));
                order.add("name", product.get("name"));
                order.add("image", product.get("image1"));
                order.addProperty("orderMoney", product.get(money).getAsDouble());
                order.add("orderStartTime", f.get("startTime"));
                if (f.has("endTime")) {
                    order.add("orderEndTime", f.get("endTime"));
                }
                order.addProperty("status", "0");
                s.table("orders").add(order);
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> made = (Map<String, Object>) s.handler("morderv45!saveProductType.asp").apply(q);
                if (!Boolean.TRUE.equals(made.get("success"))) {
                    return made;
                }
                order = s.find("orders", "id", String.valueOf(made.get("message")));
            }
            JsonObject answerOrder = new JsonObject();
            answerOrder.add("id", order.get("id"));
            answerOrder.add("payNo", order.get("no"));
            answerOrder.add("orderDate", order.get("orderStartTime"));
            Map<String, Object> answer = StubServer.ok();
            answer.put("order", answerOrder);
            return answer;
        });

        // pays the member's unpaid order of this payNo (its no): payType 1 Alipay answers the order string (info) and its
        // sign, 2 UnionPay (UMS) the order's orderSign "merchant|order no|transaction id|amount"; the order stays
        // unpaid until the payment service reports it paid
        s.on("morder!paymentProductType.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject order = s.find("orders", "no", p.getOrDefault("payNo", ""));
            if (order == null || !order.get("memberId").getAsString().equals(me.get("id").getAsString())
                    || !"0".equals(order.get("status").getAsString())) {
                return StubServer.error("订单不存在或已支付");
            }
            String no = order.get("no").getAsString();
            String money = String.format(Locale.ROOT, "%.2f", order.get("orderMoney").getAsDouble());
            order.addProperty("payType", p.get("payType"));
            Map<String, Object> answer = StubServer.ok();
            if ("1".equals(p.get("payType"))) {
                answer.put("info", "out_trade_no=\"" + no + "\"&subject=\"" + order.get("name").getAsString()
                        + "\"&total_fee=\"" + money + "\"");
                answer.put("sign", Integer.toHexString(answer.get("info").hashCode()));
            } else {
                JsonObject ums = new JsonObject();
                ums.addProperty("payNo", no);
                ums.addProperty("orderSign", "kaku|" + no + "|ums" + no + "|" + money);
                answer.put("order", ums);
            }
            return answer;
        });

        // order signing: the merchant (a club, type E) signs in on the member's phone with its user name (URL-encoded
        // once more) and password (MD5); key is the merchant
        s.on("mqiandao!login.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject merchant = s.find("members", "username",
                    URLDecoder.decode(p.getOrDefault("username", ""), StandardCharsets.UTF_8));
            if (merchant == null || !"E".equals(merchant.get("type").getAsString())
                    || !merchant.get("password").getAsString().equalsIgnoreCase(p.getOrDefault("signPass", ""))) {
                return StubServer.error("商户账号或密码错误");
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("key", merchant.get("id").getAsInt());
            return answer;
        });

        // the member's paid orders of the merchant's (id) products, each with its product
        s.on("mmember!findOrder.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : merchantOrders(s, me, p.getOrDefault("id", ""))) {
                JsonObject item = new JsonObject();
                item.add("id", o.get("id"));
                item.add("no", o.get("no"));
                item.add("product", s.find("clubProducts", "id", o.get("productId").getAsString()));
                items.add(item);
            }
            return HomeEndpoints.list(items, p);
        });

        // signs the member in at the merchant (id) on one of his orders there (orderId) on signDate, with the money
        // spent when the product is stored value (proType 3)
        s.on("mqiandao!sign.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject order = null;
            for (JsonObject o : merchantOrders(s, me, p.getOrDefault("id", ""))) {
                if (o.get("id").getAsString().equals(p.get("orderId"))) {
                    order = o;
                }
            }
            if (order == null) {
                return StubServer.error("订单不存在");
            }
            JsonObject sign = new JsonObject();
            sign.add("orderId", order.get("id"));
            sign.add("memberId", me.get("id"));
            sign.addProperty("merchantId", p.get("id"));
            sign.addProperty("signDate", p.getOrDefault("signDate", ""));
            sign.addProperty("money", p.getOrDefault("money", ""));
            s.table("orderSigns").add(sign);
            order.addProperty("signNum", (order.has("signNum") ? order.get("signNum").getAsInt() : 0) + 1);
            return StubServer.ok();
        });

        // all the member's orders, newest first, paged; each with its seller, whether he reviewed it, and the
        // reviews of its product (the average grade of 100 and their number)
        s.on("morder!orderList.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.get("memberId").getAsString().equals(me.get("id").getAsString())) {
                    continue;
                }
                JsonObject item = o.deepCopy();
                item.add("payNo", o.get("no"));
                item.addProperty("orderType", o.get("type").getAsString());
                JsonObject seller = o.has("toId") ? s.find("members", "id", o.get("toId").getAsString()) : null;
                item.addProperty("toName", seller == null ? "平台" : seller.get("name").getAsString());
                item.addProperty("isappraise", s.find("orderAppraises", "orderId", o.get("id").getAsString()) == null
                        ? "0" : "1");
                item.add("appraise", appraise(s, o.get("type").getAsString(), o.get("productId").getAsString()));
                items.add(item);
            }
            items.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(o.get("id").getAsString())).reversed());
            return HomeEndpoints.list(items, p);
        });

        // the member's review of his paid order: jsons is a URL-encoded JSON object of {id (the order), orderId
        // (its product), orderType, title, content, grade (of 100), toId}; with photos, the upload's image1..3
        s.on("morder!orderAppraise.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = JsonParser.parseString(URLDecoder.decode(p.getOrDefault("jsons", "{}"),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject order = s.find("orders", "id", f.get("id").getAsString());
            if (order == null || !order.get("memberId").getAsString().equals(me.get("id").getAsString())
                    || "0".equals(order.get("status").getAsString())) {
                return StubServer.error("订单不存在或未支付");
            }
            if (s.find("orderAppraises", "orderId", order.get("id").getAsString()) != null) {
                return StubServer.error("该订单已评价");
            }
            JsonObject appraise = new JsonObject();
            appraise.add("orderId", order.get("id"));
            appraise.addProperty("productType", order.get("type").getAsString());
            appraise.add("productId", order.get("productId"));
            appraise.add("memberId", me.get("id"));
            appraise.add("title", f.get("title"));
            appraise.add("content", f.get("content"));
            appraise.addProperty("grade", Math.round(Double.parseDouble(f.get("grade").getAsString())));
            for (String image : new String[] {"image1", "image2", "image3"}) {
                if (p.containsKey(image)) {
                    appraise.addProperty(image, p.get(image));
                }
            }
            s.table("orderAppraises").add(appraise);
            return StubServer.ok();
        });
    }

    /** The price field of a product of a club or coach: the deposit (promiseCost) for proType 4 and 5, else cost. */
    private static String deposit(JsonObject product) {
        String proType = product != null && product.has("proType") ? product.get("proType").getAsString() : "";
        return "4".equals(proType) || "5".equals(proType) ? "promiseCost" : "cost";
    }

    /** A club's group course (of "courses", its member a club) as a product of the club: memberPrice with the club's
     *  card, else hourPrice. */
    static JsonObject groupCourse(StubServer s, JsonObject me, String id) {
        JsonObject course = s.find("courses", "id", id);
        JsonObject club = course == null ? null : s.find("members", "id", course.get("memberId").getAsString());
        if (club == null || !"E".equals(club.get("type").getAsString())) {
            return null;
        }
        boolean card = false;
        for (JsonElement e : s.table("memberCards")) {
            JsonObject m = e.getAsJsonObject();
            card |= m.get("memberId").getAsString().equals(me.get("id").getAsString())
                    && m.get("clubId").getAsString().equals(club.get("id").getAsString());
        }
        JsonObject product = new JsonObject();
        product.add("id", course.get("id"));
        product.add("clubId", club.get("id"));
        product.add("name", course.get("course"));
        product.add("cost", course.get(card ? "memberPrice" : "hourPrice"));
        return product;
    }

    /** A venue's slot (product, of "factoryCosts") booked from startTime to endTime ("yyyy-MM-dd HH:mm") within it, as a
     *  product of the club: its price an hour (cost2 with the club's card, else cost1) for the time booked. */
    private static JsonObject venue(StubServer s, JsonObject me, JsonObject f) {
        JsonObject slot = s.find("factoryCosts", "id", f.get("product").getAsString());
        if (slot == null || !f.has("endTime")) {
            return null;
        }
        JsonObject factory = s.find("factories", "id", slot.get("factory").getAsString());
        String from = f.get("startTime").getAsString().substring(11);
        String to = f.get("endTime").getAsString().substring(11);
        if (from.compareTo(slot.get("startTime").getAsString()) < 0 || to.compareTo(slot.get("endTime").getAsString()) > 0
                || from.compareTo(to) >= 0) {
            return null;
        }
        boolean card = false;
        for (JsonElement e : s.table("memberCards")) {
            JsonObject m = e.getAsJsonObject();
            card |= m.get("memberId").getAsString().equals(me.get("id").getAsString())
                    && m.get("clubId").getAsString().equals(factory.get("club").getAsString());
        }
        long minutes = Duration.between(LocalTime.parse(from), LocalTime.parse(to)).toMinutes();
        JsonObject product = new JsonObject();
        product.add("id", slot.get("id"));
        product.add("clubId", factory.get("club"));
        product.addProperty("name", factory.get("name").getAsString() + slot.get("name").getAsString());
        product.addProperty("cost", slot.get(card ? "cost2" : "cost1").getAsDouble() * minutes / 60);
        return product;
    }

    /** The older version's product of this id: a club's ("clubProducts", the smart plan is 1) or a coach's package. */
    private static JsonObject product(StubServer s, String id) {
        JsonObject product = s.find("clubProducts", "id", id);
        return product != null ? product : s.find("privateCourses", "id", id);
    }

    /** The reviews of a product (its order type and id): sgrade the average grade of 100, sumper their number. */
    private static JsonObject appraise(StubServer s, String type, String productId) {
        int count = 0;
        long sum = 0;
        for (JsonElement e : s.table("orderAppraises")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("productType").getAsString().equals(type) && a.get("productId").getAsString().equals(productId)) {
                count++;
                sum += a.get("grade").getAsLong();
            }
        }
        JsonObject appraise = new JsonObject();
        appraise.addProperty("sgrade", count == 0 ? 0 : (float) sum / count);
        appraise.addProperty("sumper", String.valueOf(count));
        return appraise;
    }

    /** The member's paid orders (status 1) of club products (type 1) of the merchant (its id). */
    private static List<JsonObject> merchantOrders(StubServer s, JsonObject me, String merchantId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject product = o.get("type").getAsInt() == 1 ? s.find("clubProducts", "id", o.get("productId").getAsString())
                    : null;
            if (product != null && o.get("memberId").getAsString().equals(me.get("id").getAsString())
                    && "1".equals(o.get("status").getAsString()) && product.get("clubId").getAsString().equals(merchantId)) {
                orders.add(o);
            }
        }
        return orders;
    }
}
