/*
 * Shows four event lists as scrollable tabs, each tab a FragEventsAll with its own paging URL.
 * onCreateView calls setUpData, which builds the pager pages in setupViewPager and then binds the
 * TabLayout to the pager. setupTabIcons runs last, because it replaces the titles of tabs 0 to 3,
 * which exist only once the tabs have been created from the adapter.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.MainActivity;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.customui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragEventsListing extends Fragment {
    /**
     * Static, so every instance shares the activity most recently set in setUpData.
     */
    private static Activity activity;

    private TabLayout tabLayout;
    private CustomViewPager mViewPager;
    /**
     * Static as well; holds the view most recently inflated by any instance.
     */
    private static ViewGroup v;

    /**
     * Parallel lists, where the title at index i belongs to the fragment at index i.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();

    private ViewPagerAdapter adapter;

    public static FragEventsListing newInstance() {
        return new FragEventsListing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage((MainActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = (ViewGroup) inflater.inflate(R.layout.events_tab_content, container, false);
        setUpData();
        return v;
    }

    private void setUpData() {
        activity = (MainActivity) getActivity();

        mViewPager = v.findViewById(R.id.viewPagerEvents);
        setupViewPager(mViewPager);

        tabLayout = v.findViewById(R.id.eventsTablayout);
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.tabIndicatorSize));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Creates one tab per adapter page using getPageTitle, so it has to run after the pager's
        // adapter is set.
        tabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
    }

    private void setupTabIcons() {
        // Each custom view replaces the tab's text, so these strings are what the tabs show.
        TextView tabone = (TextView) LayoutInflater.from(activity).inflate(R.layout.inflate_nearby_city_yours_tab_title, null);
        tabone.setText(getResources().getString(R.string.all_event));
        tabLayout.getTabAt(0).setCustomView(tabone);

        TextView tabtwo = (TextView) LayoutInflater.from(activity).inflate(R.layout.inflate_nearby_city_yours_tab_title, null);
        tabtwo.setText(getResources().getString(R.string.my_event));
        tabLayout.getTabAt(1).setCustomView(tabtwo);

        TextView tabthree = (TextView) LayoutInflater.from(activity).inflate(R.layout.inflate_nearby_city_yours_tab_title, null);
        tabthree.setText(getResources().getString(R.string.upcoming_event));
        // This tab shows upcoming_event, even though its adapter title is nearby_event.
        tabLayout.getTabAt(2).setCustomView(tabthree);

        TextView tabfour = (TextView) LayoutInflater.from(activity).inflate(R.layout.inflate_nearby_city_yours_tab_title, null);
        tabfour.setText(getResources().getString(R.string.popular_events));
        tabLayout.getTabAt(3).setCustomView(tabfour);
    }

    /**
     * The adapter is created on this instance's first call only. Each call appends one page, so the
     * call order sets the tab order.
     */
    final void addFragmentForEvents(String url, String title) {
        // The adapter works through the activity's fragment manager.
        if (adapter == null)
            adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        Bundle args = new Bundle();
        args.putString("url", url);
        FragEventsAll fragment = new FragEventsAll();
        fragment.setArguments(args);
        adapter.addFrag(fragment, title);
    }

    private void setupViewPager(CustomViewPager viewPager) {
        // The base string loses its last character through substring before the query is added.
        // Each query ends with "page=", so FragEventsAll can append a page number.
        addFragmentForEvents("http://events.example/".substring(0, ("http://events.example/".length() - 1)) + "?page=", getResources().getString(R.string.all_event));
        addFragmentForEvents("http://events.example/".substring(0, ("http://events.example/".length() - 1)) + "?type=own&page=", getResources().getString(R.string.my_event));
        addFragmentForEvents("http://events.example/".substring(0, ("http://events.example/".length() - 1)) + "?type=upcoming&page=", getResources().getString(R.string.nearby_event));
        addFragmentForEvents("http://events.example/".substring(0, ("http://events.example/".length() - 1)) + "?type=popular&page=", getResources().getString(R.string.popular_events));
        // Set only after all four pages are added, so the pager sees the full count.
        viewPager.setAdapter(adapter);
        // With four tabs a limit of 4 keeps every page alive, so each list keeps its loaded pages
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Each tab switch asks the runtime to finalize objects and collect garbage.
                freeMemory();
            }
        });
    }

    public void freeMemory() {
        // Both calls are only requests, which the runtime may delay or ignore.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in addFragmentForEvents instead of creating new ones.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            // Adds to both lists together so they stay the same length.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
