/*
 * Shows three complaint lists, "yours", "city" and "nearby", as tabs over a swipeable pager.
 * onCreateView inflates the layout, and setUpData builds the pager adapter with the three child
 * fragments. It then links the TabLayout to the pager and gives each tab a custom title view.
 * setupTabIcons must come after setupWithViewPager, because tabs 0 to 2 exist only once the tab
 * layout has read the adapter. Each page change asks the runtime to run finalizers and garbage
 * collection.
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

public class Complaints extends Fragment {
    private CustomViewPager mViewPager;
    private TabLayout tabLayout;
    private Activity activity;
    private ViewGroup rootView;
    public Complaints() {
    }
    public static Complaints newInstance() {
        return new Complaints();
    }
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.assignLanguage((MainActivity) getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.complaints_tab_content, container, false);
        setUpData();
        return rootView;
    }
    private void setUpData(){
        activity = (MainActivity) getActivity();
        mViewPager = rootView.findViewById(R.id.viewpagerComplaints);
        setupViewPager(mViewPager);
        tabLayout = rootView.findViewById(R.id.tabs1);
        // The indicator height comes from a dimension resource and is cut to whole pixels.
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.tabIndicatorSize));
        // This creates one tab per adapter page, using its title, and it must run before
        // setupTabIcons reads tabs by index.
        tabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
    }
    private void setupTabIcons() {
        // One title view is inflated per tab. Indexes 0, 1 and 2 follow the order of the addFrag
        // calls in setupViewPager.
        TextView yoursTabTitle = (TextView) LayoutInflater.from(activity).inflate(R.layout.inflate_nearby_city_yours_tab_title, null);
        yoursTabTitle.setText(getResources().getString(R.string.yours));
        tabLayout.getTabAt(0).setCustomView(yoursTabTitle);


        TextView cityTabTitle = (TextView) LayoutInflater.from(activity).inflate(R.layout.inflate_nearby_city_yours_tab_title, null);
        cityTabTitle.setText(getResources().getString(R.string.city));
        tabLayout.getTabAt(1).setCustomView(cityTabTitle);


        TextView nearbyTabTitle = (TextView) LayoutInflater.from(activity).inflate(R.layout.inflate_nearby_city_yours_tab_title, null);
        nearbyTabTitle.setText(getResources().getString(R.string.nearby));
        tabLayout.getTabAt(2).setCustomView(nearbyTabTitle);
    }

    private void setupViewPager(CustomViewPager viewPager) {
        // The pages are this tab's child fragments, so they leave and come back with its view.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(ComplaintYours.newInstance(), getResources().getString(R.string.yours));
        adapter.addFrag(ComplaintCity.newInstance(), getResources().getString(R.string.city));
        adapter.addFrag(ComplaintNearby.newInstance(), getResources().getString(R.string.nearby));
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps both neighbours alive, so no page's view is torn
        // down and rebuilt while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                freeMemory();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }
    /**
     * Runs pending finalizers and then asks twice for garbage collection. These are requests that
     * the runtime may defer.
     */
    public void freeMemory() // system garbage collector
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Holds fragments and titles in two parallel lists. addFrag appends to both, so a position
     * gives a matching pair.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance made in setupViewPager. FragmentPagerAdapter calls this only
            // when the child manager holds no fragment for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
