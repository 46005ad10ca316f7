/*
 * Starts MenuActivity and waits, as HomeTest's home helper does, until the adapter exists and the
 * banner has text. It then prints the toolbar title, the banner and every video title in adapter
 * order. Nothing is asserted, so the run fails only if startup throws or waitFor gives up.
 */
package com.beltebex.diyprojects;

import app.settings.VideoHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start (mvn test -Dtest=StartApp): prints what the Home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MenuActivity menu = startMenu();
        VideoHomeFragment home = (VideoHomeFragment) menu.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> home.videoAdapter != null && home.txtBanner.getText().length() > 0);
        System.out.println("Toolbar: " + MenuActivity.titleView.getText());
        System.out.println("Banner: " + home.txtBanner.getText());
        for (int i = 0; i < home.videoAdapter.getItemCount(); i++) {
            System.out.println("Video: " + home.videoAdapter.videos.get(i).title);
        }
    }
}
