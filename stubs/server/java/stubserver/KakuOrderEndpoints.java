// Stand-in for the app's server: the older version's (kaku_app) endpoints of orders, payment, coupons and order signing.
package stubserver;

final class KakuOrderEndpoints {
    private KakuOrderEndpoints() {
    }

    static void register(StubServer s) {
        // the older names of the coupon list, the coupons for an order type and the activation code
        s.on("maccount!listTicket.asp", s.handler("maccountsv45!ticketAll.asp"));
        s.on("maccount!findTicketByType.asp", s.handler("maccountsv45!findTicketByType.asp"));
        s.on("maccount!activeTicket.asp", s.handler("maccountsv45!activeTicket.asp"));
    }
}
