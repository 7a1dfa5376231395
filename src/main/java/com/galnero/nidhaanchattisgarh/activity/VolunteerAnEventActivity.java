/*
 * Hosts the volunteer-for-an-event flow as a one-page ViewPager with a circle indicator. onCreate
 * reads the "from" extra, builds an adapter holding one VolunteerEventName fragment made with that
 * value, calls deleteVolunteerAnEventPreference and sets the joyride image. The static viewPager
 * and activity fields let other screens reach this one; VolunteerAnEventThankyouActivity finishes
 * it through activity.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.fragment.VolunteerEventName;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class VolunteerAnEventActivity extends BaseAppCompatActivity {

    /**
     * Static, so setCurrentPage acts on the pager of the most recently created instance, and the
     * null check covers calls made before any onCreate.
     */
    public static ViewPager viewPager;
    @Nullable
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    MyPagerAdapter adapter;
    private String fromWhere;
    public static Activity activity;
    @Nullable
    @BindView(R.id.imageJoyRide)
    ImageView imageJoyRide;

    public void setCurrentPage(int currentPage) {
        if (viewPager != null)
            viewPager.setCurrentItem(currentPage);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_create);
        ButterKnife.bind(this);
        activity = this;
        // The launching intent must carry extras with a "from" string; with no extras at all,
        // getExtras() returns null and this line throws.
        fromWhere = getIntent().getExtras().getString("from");

        viewPager = findViewById(R.id.viewPager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(6);
        // Lets the indicator redraw its dots whenever the adapter reports a data change.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());

        ICMyCPreferenceData.deleteVolunteerAnEventPreference(activity);

        imageJoyRide.setImageResource(R.mipmap.volunteer_joyride_1);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics would otherwise keep this destroyed screen and its pager alive.
        activity = null;
        viewPager = null;
    }

    /**
     * getCount returns 1 and the list holds one fragment, so adding a page means changing both.
     * The offscreen limit of 6 is already above the page count.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {

            super(fm);
            fragmentArrayList.clear();
            fragmentArrayList.add(VolunteerEventName.newInstance(fromWhere));

        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentArrayList.get(pos);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
