// Stand-in for the app's server: the endpoints of sign-in, registration and the profile.
package stubserver;

final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(StubServer s) {
    }
}
