package com.obritia.loanappmanagment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class NotificationTest extends AppTest {

    @Test
    public void tabsListTheMembersNotificationsAndTheNotices() throws Exception {
        Activity main = login("rahim", "rahim123");
        Activity screen = click(main, main.findViewById(R.id.notification));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("Notification", tabs.getTabAt(0).getText().toString());
        assertEquals("Notic", tabs.getTabAt(1).getText().toString());

        ViewPager pager = screen.findViewById(R.id.viewpager);
        String notifications = awaitTab(pager, 0, "Savings due");
        assertTrue(notifications.contains("Your savings payment TRX1001 is approved."));
        assertTrue(notifications.contains("06-04-2026"));
        String notices = awaitTab(pager, 1, "Office closed on Friday");
        assertTrue(notices.contains("The AGM is held on 20 January at the society's office."));
        assertTrue(notices.contains("01-11-2026"));
    }

    static String awaitTab(ViewPager pager, int tab, String shown) throws Exception {
        pager.setCurrentItem(tab);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        await(() -> fragment.getView() != null && text(fragment.getView()).contains(shown));
        return text(fragment.getView());
    }
}
