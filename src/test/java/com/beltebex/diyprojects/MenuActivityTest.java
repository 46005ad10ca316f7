/*
 * Starts MenuActivity under Robolectric and checks the navigation drawer, the intents its actions
 * start, the back-key sequence and the toolbar's Filter action. Tests switch screens through
 * select and then read three things: the fragment in frame_container, the static
 * MenuActivity.titleView and selectedItem, and the next started Intent from nextStarted. titleView
 * and selectedItem are static, so every MenuActivity a test starts shares them. settleDrawer
 * exists because drawer animations only advance when the looper and computeScroll are driven by
 * hand.
 */
package com.beltebex.diyprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import app.settings.AppPrefs;
import app.settings.CategoriesFragment;
import app.settings.CopyrightFragment;
import app.settings.FavoritesFragment;
import app.settings.VideoHomeFragment;
import app.util.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The drawer, its actions, the back key and the toolbar's Filter action. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends AppTestBase {

    @Test
    public void startsOnHomeWithTheDrawersEightItems() {
        MenuActivity menu = startMenu();
        assertEquals("DIY Projects", MenuActivity.titleView.getText().toString());
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VideoHomeFragment);
        Menu items = menu.navMenu;
        String titles = "";
        // Every title gets a trailing semicolon, so the expected string lists all eight items in
        // menu order.
        for (int i = 0; i < items.size(); i++) {
            titles += items.getItem(i).getTitle() + ";";
        }
        assertEquals("Home;Categories;Favourites;Copyright;Share App;More Apps;Contact Us;Rate App;", titles);
        // Home's item is checked on start because Home is the first screen shown.
        assertTrue(items.findItem(R.id.nav_home).isChecked());
    }

    @Test
    public void drawerItemsSwapTheScreenAndTitle() {
        MenuActivity menu = startMenu();
        assertTrue(select(menu, R.id.nav_category) instanceof CategoriesFragment);
        assertEquals("Categories", MenuActivity.titleView.getText().toString());
        assertTrue(select(menu, R.id.nav_favourites) instanceof FavoritesFragment);
        assertEquals("Favourites", MenuActivity.titleView.getText().toString());
        new AppPrefs(menu).setPrivacy("Fair use: 100% <a href=\"#terms\">terms</a>");
        CopyrightFragment copyright = (CopyrightFragment) select(menu, R.id.nav_copyright);
        assertEquals("Copyright", MenuActivity.titleView.getText().toString());
        WebView page = copyright.getView().findViewById(R.id.wvPrivacy);
        // The privacy HTML must arrive at loadDataWithBaseURL exactly as stored, including the
        // percent sign and the link.
        assertEquals("Fair use: 100% <a href=\"#terms\">terms</a>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(select(menu, R.id.nav_home) instanceof VideoHomeFragment);
        assertEquals("DIY Projects", MenuActivity.titleView.getText().toString());
    }

    @Test
    public void shareOffersTheShareText() {
        select(startMenu(), R.id.nav_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share Intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Find best and easy DIY Projects videos."));
    }

    @Test
    public void moreAppsOpensTheStoreOnlyWhenOnline() {
        MenuActivity menu = startMenu();
        select(menu, R.id.nav_more);
        assertEquals("market://search?q=pub:Example+Publisher", nextStarted().getDataString());
        // Once offline, the same item must start nothing and only show the toast.
        offline();
        select(menu, R.id.nav_more);
        assertNull(nextStarted());
        assertEquals("Please install Play Store app to continue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactWritesToTheSupportAddress() {
        select(startMenu(), R.id.nav_contact);
        // The mail Intent is wrapped in a chooser like the share Intent.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto Intent, the scheme-specific part is the bare address.
        assertEquals("support@videohub.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Message regarding (DIY Projects) Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensTheStorePage() {
        select(startMenu(), R.id.nav_rate);
        assertEquals("market://details?id=com.beltebex.diyprojects", nextStarted().getDataString());
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenAsksForARating() {
        MenuActivity menu = startMenu();
        menu.drawerLayout.openDrawer(GravityCompat.START);
        // Without settling, the drawer would still be mid-animation and isDrawerOpen would not yet
        // reflect the open or close.
        settleDrawer(menu);
        menu.onBackPressed();
        settleDrawer(menu);
        assertFalse(menu.drawerLayout.isDrawerOpen(GravityCompat.START));

        select(menu, R.id.nav_category);
        // Back from any screen other than Home returns to Home and resets selectedItem to 0,
        // Home's index.
        menu.onBackPressed();
        idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof VideoHomeFragment);
        assertEquals(0, MenuActivity.selectedItem);

        // With Home showing and the drawer shut, back opens the rating dialog. Its negative button
        // stores isRate false in ratePref and finishes the activity.
        menu.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(menu.getSharedPreferences("ratePref", 0).getBoolean("isRate", true));
        assertTrue(menu.isFinishing());

        // With isRate already false, the new activity skips the dialog. The first back only shows
        // the toast, and the second back finishes it.
        MenuActivity later = startMenu();
        later.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(later.isFinishing());
        later.onBackPressed();
        assertTrue(later.isFinishing());
    }

    @Test
    public void filterActionOpensCategories() {
        MenuActivity menu = startMenu();
        // Idling first lets the toolbar's menu be built before the action is fired.
        idle();
        // Item id 0 is taken as the Filter action.
        menu.toolbar.getMenu().performIdentifierAction(0, 0);
        idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CategoriesFragment);
        assertEquals("Categories", MenuActivity.titleView.getText().toString());
        // 1 is Categories' index, matching its place in the drawer.
        assertEquals(1, MenuActivity.selectedItem);
    }

    @Test
    public void connectivityBroadcastRefreshesOnlineState() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Registration is awaited because the broadcast below would otherwise reach no receiver.
        waitFor(() -> MyApplication.isReceiverRegistered(app));
        // isOnline is forced true first, so the assertion can only pass if the receiver recomputes
        // it.
        AppLog.isOnline = true;
        offline();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(AppLog.isOnline);
    }

    /**
     * Runs 100 frames of 16 ms each, about 1.6 s of looper time. Each frame calls computeScroll,
     * because DrawerLayout moves its drawer only from computeScroll and Robolectric draws nothing
     * to call it.
     */
    private static void settleDrawer(MenuActivity menu) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            menu.drawerLayout.computeScroll();
        }
    }
}
