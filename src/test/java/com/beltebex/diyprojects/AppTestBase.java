/*
 * Base for Robolectric tests of the app: a class-wide local server serves the API's data, and
 * helpers drive activities, pick drawer items, swap the server, fake the network and step the main
 * looper. Requests are answered on server threads while callbacks are posted to the main looper,
 * so tests call idle or waitFor to let them run. State that outlives a test, Picasso's singleton
 * and extra servers, is reset in cleanUp.
 */
package com.beltebex.diyprojects;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiServer;
import app.util.AppLog;
import app.util.ServiceLocator;
import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Does the host's part: the web-API stand-in runs on a free 127.0.0.1 port and remote config's
 * diy_projects_url points the app at it before Robolectric starts MyApplication for each test.
 */
public abstract class AppTestBase {
    protected static HttpServer server;
    private final List<HttpServer> extraServers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0, "stubs/server/data");
        // The trailing slash keeps the address usable as a Retrofit base URL.
        System.setProperty("diy_projects_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Runs what MyApplication posted (remote config's answer), as Android does before any activity. */
    @Before
    public void runPosted() {
        idle();
    }

    /** MyApplication sets Picasso's singleton once per start; each test starts the app anew. */
    @After
    public void cleanUp() throws Exception {
        // Picasso keeps its instance in a private static field; clearing it by reflection lets the
        // next test's app install a fresh one, since Picasso refuses to set a singleton twice.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        for (HttpServer extra : extraServers) {
            extra.stop(0);
        }
    }

    /**
     * Starts MenuActivity with its window attached before any answer to what onResume asked can
     * run: Android attaches it in the same message as onResume, setup() would idle in between.
     */
    protected static MenuActivity startMenu() {
        return start(MenuActivity.class, null);
    }

    protected static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible().resume().postResume().get();
    }

    /** Picks a drawer item as NavigationView does and returns the screen shown. */
    protected static Fragment select(MenuActivity menu, int itemId) {
        // Calls the listener directly, then idles so the fragment transaction it commits has run
        // before the container is read.
        menu.onNavigationItemSelected(menu.navMenu.findItem(itemId));
        idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Points the app at a new stand-in server on the given data folder. */
    protected HttpServer pointAt(String dataDir) throws Exception {
        HttpServer extra = ApiServer.start(0, dataDir);
        extraServers.add(extra);
        // Clearing the cached client makes the next getClient() build on the new base URL; screens
        // that already hold a service keep the old one.
        ServiceLocator.instance = null;
        AppLog.baseUrl = "http://127.0.0.1:" + extra.getAddress().getPort() + "/";
        // Returned so a test can stop it at once and make every request to it fail, as the
        // categories test does.
        return extra;
    }

    /** A data folder with the given categories and no videos. */
    protected static String dataDir(String categories) throws Exception {
        Path dir = Files.createTempDirectory("api");
        // An empty string gives an empty file; no videos file is written.
        Files.write(dir.resolve("categories.tsv"), categories.getBytes());
        return dir.toString();
    }

    /** Sets the active network and returns the one before. */
    protected static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo previous = manager.getActiveNetworkInfo();
        // Passing null leaves no active network, which ConnectivityChecker reports as offline.
        shadowOf(manager).setActiveNetworkInfo(network);
        return previous;
    }

    protected static NetworkInfo offline() {
        return setNetwork(null);
    }

    protected static void store(RealmObject row) {
        // Commits synchronously, so the row is visible to queries right after; a row with an
        // existing key replaces it.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(row));
    }

    protected static Intent nextStarted() {
        // Each call takes the next intent from Robolectric's queue of started activities, in start
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The view of a list row, after a frame has laid the list out. */
    protected static View row(RecyclerView list, int position) {
        // 50 ms lets a frame run so RecyclerView lays out; a position not laid out gives no holder
        // and the call fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its last row and lets a frame dispatch the scroll. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus an idle, about five seconds, then a final check
        // that fails with timed out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
