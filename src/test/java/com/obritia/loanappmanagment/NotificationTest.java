/*
 * Checks the notification screen's two tabs against the server's notification and notice lists. It
 * then covers a reply the app cannot read, and a call that is still pending when the screen is
 * destroyed. awaitTab switches the pager and waits on the text of the fragment's own view, because
 * each tab loads its list over the network.
 */
package com.obritia.loanappmanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obritia.loanappmanagment.Provider.PrefManager;
import com.obritia.loanappmanagment.activities.Notification_view_Activity;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NotificationTest extends AppTest {

    @Test
    public void tabsListTheMembersNotificationsAndTheNotices() throws Exception {
        Activity main = login("rahim", "rahim123");
        Activity screen = click(main, main.findViewById(R.id.notification));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("Notification", tabs.getTabAt(0).getText().toString());
        assertEquals("Notic", tabs.getTabAt(1).getText().toString());

        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Dates come back from the server in dd-MM-yyyy form, which is the form these checks
        // match.
        String notifications = awaitTab(pager, 0, "Savings due");
        assertTrue(notifications.contains("Your savings payment TRX1001 is approved."));
        assertTrue(notifications.contains("06-04-2026"));
        String notices = awaitTab(pager, 1, "Office closed on Friday");
        assertTrue(notices.contains("The AGM is held on 20 January at the society's office."));
        assertTrue(notices.contains("01-11-2026"));

        // The server sends the notice list as an array, so an object reply cannot be read as that
        // list when the screen is reopened.
        answer("notice", 200, "{}");
        ShadowToast.reset();
        click(main, main.findViewById(R.id.notification));
        awaitUnreadable();
    }

    @Test
    public void tabsLeftWhileTheirCallsArePendingIgnoreTheFailure() throws Exception {
        new PrefManager(RuntimeEnvironment.getApplication()).setString("id", "1");
        CountDownLatch left = new CountDownLatch(1);
        answered.add("/api/notice");
        // HttpServer routes each request to the longest matching context path, so for this test
        // this handler takes /api/notice away from LoanServer's /api/ handler.
        server.createContext("/api/notice", ex -> {
            try {
                // Holds the reply until the screen has been destroyed, waiting at most 10 seconds
                // so that a stuck test still ends.
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A length of 0 makes HttpServer send a chunked body, which close ends with no
            // content, so the app gets a 500 with an empty body.
            ex.sendResponseHeaders(500, 0);
            ex.close();
        });
        long threads = volleyThreads();
        ActivityController<Notification_view_Activity> screen = Robolectric.buildActivity(Notification_view_Activity.class).setup();
        // The whole lifecycle ends while the notice call is still held on the server.
        screen.pause().stop().destroy();
        left.countDown();
        // When volley's thread count drops back, the failed call has been delivered; idling the
        // main looper then runs any callback it posted, and the test passes only if that late
        // failure causes no error.
        await(() -> volleyThreads() <= threads);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on getItem returning the fragment the pager actually shows, since only an attached
     * fragment gets a view; with a fresh instance, getView would stay null and the wait could
     * never succeed.
     */
    static String awaitTab(ViewPager pager, int tab, String shown) throws Exception {
        pager.setCurrentItem(tab);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        await(() -> fragment.getView() != null && text(fragment.getView()).contains(shown));
        return text(fragment.getView());
    }
}
