package com.beltebex.diyprojects;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import api.ApiServer;

/**
 * Does the host's part: the web-API stand-in runs on a free 127.0.0.1 port and remote config's
 * diy_projects_url points the app at it before Robolectric starts MyApplication for each test.
 */
public abstract class AppTestBase {
    protected static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0, "stubs/server/data");
        System.setProperty("diy_projects_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** MyApplication sets Picasso's singleton once per start; each test starts the app anew. */
    @After
    public void clearPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Starts MenuActivity as Android does: after the main looper ran what MyApplication posted,
     * and with its window attached before any answer to what onResume asked can run (Android
     * attaches it in the same message as onResume; setup() would idle the looper in between).
     */
    protected static MenuActivity startMenu() {
        idle();
        return Robolectric.buildActivity(MenuActivity.class).create().start().postCreate(null).visible().resume().postResume().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
