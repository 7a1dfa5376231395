/*
 * Hosts the six-step flow for creating an event: a ViewPager shows one fragment per step
 * (category, title, description, location and landmark, date and time, image upload), and a
 * CircleIndicator follows the pager's position. The pager sits in a static field so other screens
 * can move the flow to another page. The create-event preferences are cleared every time this
 * activity is created.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.fragment.CreateEventCategory;
import com.evvotra.fragment.CreateEventDateTime;
import com.evvotra.fragment.CreateEventDescription;
import com.evvotra.fragment.CreateEventImageUpload;
import com.evvotra.fragment.CreateEventLocationLandmark;
import com.evvotra.fragment.CreateEventTitle;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class CreateEventActivity extends BaseAppCompatActivity {
    @Nullable
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    /**
     * Static so that CreateEventCategoryAlertActivity can switch to page 1 once categories are
     * chosen; it holds the pager of the most recently created instance.
     */
    public static ViewPager viewPager;
    Activity activity;
    MyPagerAdapter adapter;

    /**
     * Ignored while no pager has been created yet.
     */
    public void setCurrentPage(int currentPage) {
        if(viewPager != null) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_create);
        ButterKnife.bind(this);

        activity = this;

        viewPager = findViewById(R.id.viewPager);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The indicator has to be bound after the adapter is set so it can read the page count.
        indicator.setViewPager(viewPager);

        // With six pages, a limit of 6 keeps every step's fragment alive, so a step keeps its
        // state while the user moves to distant pages.
        viewPager.setOffscreenPageLimit(6);
        // Lets the indicator redraw its dots if the adapter reports a data change.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        ICMyCPreferenceData.deleteCreateEventPreference(activity);
    }

    /**
     * Holds the step fragments in wizard order; a fragment's list index is its page number.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            fragmentArrayList.clear();
            fragmentArrayList.add(CreateEventCategory.newInstance());
            fragmentArrayList.add(CreateEventTitle.newInstance());
            fragmentArrayList.add(CreateEventDescription.newInstance());
            fragmentArrayList.add(CreateEventLocationLandmark.newInstance());
            fragmentArrayList.add(CreateEventDateTime.newInstance());
            fragmentArrayList.add(CreateEventImageUpload.newInstance());
        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentArrayList.get(pos);
        }

        @Override
        public int getCount() {
            // Hard-coded to match the six fragments added in the constructor; the two must change
            // together.
            return 6;
        }
    }
}
