// Stand-in for the app's server: the endpoints of the main screen's tabs.
package stubserver;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    static void register(StubServer s) {
    }
}
