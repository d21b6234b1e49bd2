/*
 * Shows notifications and notices as two swipeable tabs backed by a ViewPager. The tab strip is
 * linked to the pager, so swiping and tapping a tab stay in step.
 */
package com.obritia.loanappmanagment.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obritia.loanappmanagment.ActivityFragment.NoticFragment;
import com.obritia.loanappmanagment.ActivityFragment.NotificationkFragment;
import com.obritia.loanappmanagment.R;
import com.obritia.loanappmanagment.adapter.ViewPagerAdapter;

public class Notification_view_Activity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view);

        viewPager=findViewById(R.id.viewpager);
        viewPagerAdapter =new ViewPagerAdapter(getSupportFragmentManager());
        // Fragments are added in tab order, each with the title its tab displays.
        viewPagerAdapter.add(new NotificationkFragment(),"Notification");
        viewPagerAdapter.add(new NoticFragment(),"Notic");
        viewPager.setAdapter(viewPagerAdapter);


        tabLayout=findViewById(R.id.tab_layout);
        // Builds the tabs from the adapter's page titles and keeps the strip and the pager in
        // sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Closes the screen from a click handler that takes the clicked View.
     */
    public void Backbutton(View v){
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
