// Stand-in for the app's server: the endpoints of orders, cards, coupons and the wallet.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderEndpoints {
    /**
     * What an order's productType buys: the table, its name, price and picture fields, and its seller field; a club's
     * group course (5) is priced as the older endpoint prices it.
     */
    private static final Map<String, String[]> PRODUCTS = Map.of(
            "8", new String[] {"cards", "prod_name", "prod_price", "prod_image", ""},
            "1", new String[] {"privateCourses", "name", "price", "image1", "memberId"},
            "5", new String[] {"courses", "name", "cost", "image1", "clubId"},
            "6", new String[] {"expertPlans", "name", "price", "image1", ""},
            "3", new String[] {"plans", "plan_name", "unit_price", "image1", "memberId"},
            "2", new String[] {"actives", "name", "amerceMoney", "image", "memberId"},
            "7", new String[] {"expertPlans", "name", "price", "image1", ""});

    private OrderEndpoints() {
    }

    static void register(StubServer s) {
        // a new order of one product: jsons is a JSON array of {product, productType, startTime, payType, ticketId};
        // the price is the product's, less the coupon; nothing left to pay makes it paid (code 2)
        s.on("morderv45!saveProductType.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject f = JsonParser.parseString(p.getOrDefault("jsons", "[]")).getAsJsonArray().get(0)
                    .getAsJsonObject();
            String type = text(f, "productType");
            String[] kind = PRODUCTS.get(type);
            JsonObject product = kind == null ? null : "5".equals(type)
                    ? KakuOrderEndpoints.groupCourse(s, me, text(f, "product")) : s.find(kind[0], "id", text(f, "product"));
            if (product == null) {
                return StubServer.error("商品不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(StubServer.nextId(s.table("orders"))));
            order.addProperty("no", new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format(Locale.ROOT, "%06d", Integer.parseInt(order.get("id").getAsString())));
            order.addProperty("memberId", me.get("id").getAsString());
            if (product.has(kind[4])) {
                order.add("toId", product.get(kind[4]));
            }
            order.addProperty("type", Integer.parseInt(type));
            order.addProperty("productId", product.get("id").getAsString());
            order.add("name", product.get(kind[1]));
            order.add("image", product.get(kind[3]));
            order.addProperty("orderMoney", Double.parseDouble(product.get(kind[2]).getAsString()));
            // the band (7) is sold by the piece: its unitPrice is the price of the bands bought, sent to address
            if ("7".equals(type)) {
                double total = text(f, "unitPrice") == null ? 0 : Double.parseDouble(text(f, "unitPrice"));
                long pieces = Math.round(total / order.get("orderMoney").getAsDouble());
                if (pieces < 1 || Math.abs(pieces * order.get("orderMoney").getAsDouble() - total) > 0.001) {
                    return StubServer.error("价格有误");
                }
                order.addProperty("orderMoney", total);
                order.addProperty("quantity", pieces);
                order.addProperty("address", text(f, "address"));
            }
            order.addProperty("orderStartTime", text(f, "startTime"));
            order.addProperty("status", "0");
            String refused = useTicket(s, me, order, text(f, "ticketId"));
            if (refused != null) {
                return StubServer.error(refused);
            }
            s.table("orders").add(order);
            return delivered(s, me, order, pay(order, text(f, "payType")));
        });

        // pays an unpaid order of the member (id), with a coupon (ticketId) if it has none yet
        s.on("mproductorderv45!payMent.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject order = ownOrder(s, me, p.get("id"));
            if (order == null || !"0".equals(order.get("status").getAsString())) {
                return StubServer.error("订单不存在或已支付");
            }
            if (!order.has("ticketId")) {
                String refused = useTicket(s, me, order, p.get("ticketId"));
                if (refused != null) {
                    return StubServer.error(refused);
                }
            }
            return delivered(s, me, order, pay(order, p.get("payType")));
        });

        // the member's orders of one status (0 unpaid, 1 valid, 2 done), newest first, paged
        s.on("mproductorderv45!findOrder.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : s.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("memberId").getAsString().equals(me.get("id").getAsString())
                        && o.get("status").getAsString().equals(p.get("status"))) {
                    items.add(o);
                }
            }
            items.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(o.get("id").getAsString())).reversed());
            Map<String, Object> answer = HomeEndpoints.list(items, p);
            answer.put("allOrder", answer.remove("items"));
            return answer;
        });

        // one card order of the member (id): the card (its id), the order's dates and sign-ins, the card's store count
        s.on("mproductorderv45!oneCardOrderDetail.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject order = ownOrder(s, me, p.get("id"));
            JsonObject card = order == null || order.get("type").getAsInt() != 8 ? null
                    : s.find("cards", "id", order.get("productId").getAsString());
            if (card == null) {
                return StubServer.error("订单不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("id", card.get("id"));
            detail.add("no", order.get("no"));
            detail.add("PROD_NAME", card.get("prod_name"));
            detail.add("PROD_PRICE", card.get("prod_price"));
            detail.add("PROD_CONTENT", card.get("prod_content"));
            detail.add("orderStartTime", order.get("orderStartTime"));
            detail.addProperty("END_DATE", addMonths(order.get("orderStartTime").getAsString(),
                    card.get("prodPeriodMonth").getAsInt()));
            detail.addProperty("signNum", order.has("signNum") ? order.get("signNum").getAsInt() : 0);
            detail.addProperty("count", String.valueOf(card.getAsJsonArray("stores").size()));
            Map<String, Object> answer = StubServer.ok();
            answer.put("oneCardOrderDetail", detail);
            return answer;
        });

        // the stores where a card (id) can be used
        s.on("mproductv45!findProduct45Member.asp", p -> {
            if (s.member(p) == null) {
                return StubServer.sessionLost();
            }
            JsonObject card = s.find("cards", "id", p.getOrDefault("id", ""));
            if (card == null) {
                return StubServer.error("健身卡不存在");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement id : card.getAsJsonArray("stores")) {
                items.add(s.find("stores", "id", id.getAsString()));
            }
            return HomeEndpoints.list(items, p);
        });

        // the member's unused coupons; findTicketByType only those that apply to the orderType
        s.on("maccountsv45!ticketAll.asp", p -> tickets(s, p, null));
        s.on("maccountsv45!findTicketByType.asp", p -> tickets(s, p, p.getOrDefault("orderType", "")));

        // activates the coupon of an activation code (activeCode) for the member, from today
        s.on("maccountsv45!activeTicket.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject ticket = s.find("tickets", "activeCode", p.getOrDefault("activeCode", ""));
            if (ticket == null) {
                return StubServer.error("激活码无效");
            }
            if (ticket.has("memberId")) {
                return StubServer.error("该激活码已被使用");
            }
            ticket.addProperty("memberId", me.get("id").getAsString());
            ticket.addProperty("activeDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return StubServer.ok();
        });

        // the wallet: what others paid for the member's products, and what the member paid, newest first, paged
        s.on("morderdetailv45!income.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : paidOrders(s, "toId", me)) {
                JsonObject item = new JsonObject();
                item.add("prodName", o.get("name"));
                item.add("fromName", s.find("members", "id", o.get("memberId").getAsString()).get("name"));
                item.addProperty("balanceMoney", money(o.get("orderMoney").getAsDouble()));
                item.add("balanceTime", o.get("payTime"));
                items.add(item);
            }
            Map<String, Object> answer = HomeEndpoints.list(items, p);
            answer.put("income", answer.remove("items"));
            return answer;
        });
        s.on("morderdetailv45!expenditure.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : paidOrders(s, "memberId", me)) {
                JsonObject seller = o.has("toId") ? s.find("members", "id", o.get("toId").getAsString()) : null;
                JsonObject item = new JsonObject();
                item.add("id", o.get("no"));
                item.add("NAME", o.get("name"));
                item.addProperty("toName", seller == null ? "平台" : seller.get("name").getAsString());
                item.addProperty("orderMoney", money(o.get("orderMoney").getAsDouble()));
                item.add("payTime", o.get("payTime"));
                items.add(item);
            }
            Map<String, Object> answer = HomeEndpoints.list(items, p);
            answer.put("income", answer.remove("items"));
            return answer;
        });

        // the member's withdrawals, newest first, paged, and what he may still withdraw (income less withdrawals
        // that did not fail)
        s.on("mproductorderv45!findPickDetail.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            List<JsonObject> items = picks(s, me);
            items.sort(Comparator.comparing((JsonObject d) -> d.get("evalTime").getAsString()).reversed());
            Map<String, Object> answer = HomeEndpoints.list(items, p);
            answer.put("pickDetail", answer.remove("items"));
            answer.put("pickMoneyCount", money(balance(s, me)));
            return answer;
        });

        // the account the member withdraws to, if he bound one
        s.on("mproductorderv45!queryPickAccount.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            Map<String, Object> answer = StubServer.ok();
            answer.put("pickAccount", s.find("pickAccounts", "member", me.get("id").getAsString()));
            return answer;
        });

        // binds the account to withdraw to, with the code sent to the member's mobile: an Alipay account (type 1)
        // or a bank card (name, account, bankName); it replaces the one bound before
        s.on("mproductorderv45!savePickAccount.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            if (!takeCode(s, me, p.get("code"))) {
                return StubServer.error("验证码错误");
            }
            boolean alipay = "1".equals(p.get("type"));
            JsonObject account = new JsonObject();
            account.addProperty("id", me.get("id").getAsString());
            account.addProperty("member", me.get("id").getAsString());
            account.addProperty("account", p.getOrDefault("account", ""));
            account.addProperty("name", alipay ? me.get("name").getAsString() : p.getOrDefault("name", ""));
            account.addProperty("bankName", alipay ? "支付宝" : p.getOrDefault("bankName", ""));
            JsonArray accounts = s.table("pickAccounts");
            accounts.remove(s.find("pickAccounts", "member", me.get("id").getAsString()));
            accounts.add(account);
            return StubServer.ok();
        });

        // asks to withdraw pickMoney to the bound account, with the code sent to the member's mobile; it waits
        // for review (status 1)
        s.on("mproductorderv45!savePickDetail.asp", p -> {
            JsonObject me = s.member(p);
            if (me == null) {
                return StubServer.sessionLost();
            }
            JsonObject account = s.find("pickAccounts", "member", me.get("id").getAsString());
            if (account == null) {
                return StubServer.error("请先绑定提现账户");
            }
            double amount;
            try {
                amount = Double.parseDouble(p.getOrDefault("pickMoney", ""));
            } catch (NumberFormatException e) {
                return StubServer.error("提现金额错误");
            }
            if (amount <= 0 || amount > balance(s, me) + 0.001) {
                return StubServer.error("可提现金额不足");
            }
            if (!takeCode(s, me, p.get("code"))) {
                return StubServer.error("验证码错误");
            }
            JsonObject pick = new JsonObject();
            pick.addProperty("memberId", me.get("id").getAsString());
            pick.addProperty("pickMoney", money(amount));
            pick.addProperty("evalTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            pick.add("bankName", account.get("bankName"));
            pick.add("account", account.get("account"));
            pick.add("name", account.get("name"));
            pick.addProperty("status", 1);
            s.table("pickDetails").add(pick);
            return StubServer.ok();
        });
    }

    /**
     * Puts the member's unused coupon (ticketId, if any) on the order, which costs that much less; null when done,
     * else why it can't be used.
     */
    private static String useTicket(StubServer s, JsonObject me, JsonObject order, String ticketId) {
        if (ticketId == null || ticketId.isEmpty()) {
            return null;
        }
        JsonObject ticket = s.find("tickets", "ticketId", ticketId);
        if (ticket == null || !ticket.has("memberId") || !ticket.get("memberId").getAsString().equals(me.get("id").getAsString())
                || !"0".equals(ticket.get("status").getAsString())
                || !applies(ticket, order.get("type").getAsString())) {
            return "优惠券不可用";
        }
        ticket.addProperty("status", "1");
        order.addProperty("ticketId", ticketId);
        order.addProperty("orderMoney", Math.max(0, order.get("orderMoney").getAsDouble() - ticket.get("price").getAsDouble()));
        return null;
    }

    /** A plan paid for (status 1) goes onto the member's calendar from the order's start; then the answer. */
    private static Map<String, Object> delivered(StubServer s, JsonObject me, JsonObject order, Map<String, Object> answer) {
        if (order.get("type").getAsInt() == 3 && "1".equals(order.get("status").getAsString())) {
            PlanEndpoints.addToCalendar(s, me, s.find("plans", "id", order.get("productId").getAsString()),
                    order.get("orderStartTime").getAsString());
        }
        return answer;
    }

    /**
     * The answer to an order to pay: code 1 with what the payment channel (payType 1 WeChat, 2 Alipay, 3 UnionPay)
     * needs to start; with nothing to pay the order is paid at once, code 2.
     */
    private static Map<String, Object> pay(JsonObject order, String payType) {
        Map<String, Object> answer = StubServer.ok();
        answer.put("message", order.get("id").getAsString());
        order.addProperty("payType", payType);
        if (order.get("orderMoney").getAsDouble() <= 0) {
            order.addProperty("status", "1");
            order.addProperty("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            answer.put("code", 2);
            return answer;
        }
        String no = order.get("no").getAsString();
        if ("2".equals(payType)) {
            // In this stub the Alipay order string is unsigned and has no app id. The Alipay SDK
            // needs an order string signed with the merchant's key to start a payment, so it can't
            // start a real payment from this one.
            answer.put("signData", "out_trade_no=" + no + "&total_amount=" + money(order.get("orderMoney").getAsDouble())
                    + "&subject=" + order.get("name").getAsString());
        } else {
            JsonObject sign = new JsonObject();
            if ("3".equals(payType)) {
                JsonObject tn = new JsonObject();
                tn.addProperty("no", no);
                sign.add("order", tn);
            } else {
                // The appid, partner and prepay_id here are fixed or built from the order number.
                // The sign below is only the hex hash code of the order number and payType, not
                // the signature WeChat Pay makes with the merchant's key over the request fields,
                // so the WeChat SDK can't complete a payment with this data.
                sign.addProperty("appid", "wx-app");
                sign.addProperty("partner", "kaku");
                sign.addProperty("prepay_id", "prepay" + no);
                sign.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
                sign.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                sign.addProperty("sign", Integer.toHexString((no + payType).hashCode()));
            }
            answer.put("signData", sign);
        }
        return answer;
    }

    private static Map<String, Object> tickets(StubServer s, Map<String, String> p, String orderType) {
        JsonObject me = s.member(p);
        if (me == null) {
            return StubServer.sessionLost();
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : s.table("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("memberId") && t.get("memberId").getAsString().equals(me.get("id").getAsString())
                    && "0".equals(t.get("status").getAsString()) && (orderType == null || applies(t, orderType))) {
                items.add(t);
            }
        }
        Map<String, Object> answer = StubServer.ok();
        answer.put("tickets", items);
        return answer;
    }

    /** Whether the coupon applies to orders of this type: it names the types it is for, none for all. */
    private static boolean applies(JsonObject ticket, String orderType) {
        String types = ticket.has("orderTypes") ? ticket.get("orderTypes").getAsString() : "";
        return types.isEmpty() || types.contains(orderType);
    }

    private static JsonObject ownOrder(StubServer s, JsonObject me, String id) {
        JsonObject order = s.find("orders", "id", id == null ? "" : id);
        return order != null && order.get("memberId").getAsString().equals(me.get("id").getAsString()) ? order : null;
    }

    /** The paid orders (valid or done) whose field (buyer memberId, seller toId) is the member, newest first. */
    private static List<JsonObject> paidOrders(StubServer s, String field, JsonObject me) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(me.get("id").getAsString())
                    && !"0".equals(o.get("status").getAsString())) {
                orders.add(o);
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> o.get("payTime").getAsString()).reversed());
        return orders;
    }

    private static List<JsonObject> picks(StubServer s, JsonObject me) {
        List<JsonObject> picks = new ArrayList<>();
        for (JsonElement e : s.table("pickDetails")) {
            if (e.getAsJsonObject().get("memberId").getAsString().equals(me.get("id").getAsString())) {
                picks.add(e.getAsJsonObject());
            }
        }
        return picks;
    }

    /** What the member may withdraw: his income less his withdrawals under review (1) or done (2). */
    private static double balance(StubServer s, JsonObject me) {
        double sum = 0;
        for (JsonObject o : paidOrders(s, "toId", me)) {
            sum += o.get("orderMoney").getAsDouble();
        }
        for (JsonObject d : picks(s, me)) {
            if (d.get("status").getAsInt() == 1 || d.get("status").getAsInt() == 2) {
                sum -= Double.parseDouble(d.get("pickMoney").getAsString());
            }
        }
        return sum;
    }

    /** Uses up the code sent to the member's mobile: true when it is the one sent. */
    private static boolean takeCode(StubServer s, JsonObject me, String code) {
        JsonObject sms = s.find("smsCodes", "mobile", me.get("mobilephone").getAsString());
        if (sms == null || !sms.get("code").getAsString().equals(code)) {
            return false;
        }
        s.table("smsCodes").remove(sms);
        return true;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String addMonths(String date, int months) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(date));
            c.add(Calendar.MONTH, months);
            return f.format(c.getTime());
        } catch (ParseException e) {
            return date;
        }
    }
}
