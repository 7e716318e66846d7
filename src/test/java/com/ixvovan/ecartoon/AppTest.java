package com.ixvovan.ecartoon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bluetooth.BleService;
import com.jmvc.util.Md5;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the tests: the server stand-in for the whole class, sign-in, and waiting for the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The main screen binds the band service (BleUtil): Robolectric hands it the running service's binder. */
    @Before
    public void serveTheBandService() {
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class), service.onBind(null));
    }

    /**
     * ButterKnife takes one click until the main looper runs its re-enabling post; a test that ends before that
     * drops the post with its looper, which would leave the next test's clicks ignored.
     */
    @Before
    public void enableButterKnifeClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Signs in through the app's own sign-in request and keeps the user as the app does. */
    protected static LoginBean signIn(String user, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("username", user);
        p.put("password", Md5.MD5(password));
        LoginBean bean = DataRetrofit.getService().login(p).toBlocking().first();
        assertTrue(bean.message, bean.success);
        MyApp.getInstance().setUserInfo(bean);
        return bean;
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Waits for the toast to be shown, then forgets the toasts shown so far, so that a later wait for the same text
     * waits for a new one (a late answer to an earlier request may show its own toast right after it).
     */
    protected static void awaitToast(String text) throws InterruptedException {
        await("toast " + text, () -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }
}
