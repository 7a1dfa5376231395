/*
 * Shows the thank-you screen after volunteering, with a close button and a share area.
 * EventDetail.isToRefresh is set to true both on open and on close. Close finishes this screen and
 * VolunteerAnEventActivity, then, when "from" is eventListing, passes
 * AppConstant.selectedEventData to updateVolunteerStatus on a new EventListingAdapter. Back is
 * routed to the same close click, and share sends the same selected event to AppUtils.shareEvent.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.EventListingAdapter;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppUtils;
import com.evvotra.base.BaseAppCompatActivity;

public class VolunteerAnEventThankyouActivity extends BaseAppCompatActivity {

    @Nullable
    @BindView(R.id.close)
    ImageView close;
    private Activity activity;
    private String fromWhere;

    @Nullable
    @BindView(R.id.share)
    RelativeLayout shareRelativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volunteer_event_thankyou);
        ButterKnife.bind(this);

        com.evvotra.event.EventDetail.isToRefresh = true;

        activity = this;
        // Like VolunteerAnEventActivity, this needs the launching intent to carry a "from" extra.
        fromWhere = getIntent().getExtras().getString("from");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.evvotra.event.EventDetail.isToRefresh = true;
                // VolunteerAnEventActivity.activity is null once that screen was destroyed, or in a
                // process that restored this screen alone.
                if (VolunteerAnEventActivity.activity != null)
                    VolunteerAnEventActivity.activity.finish();
                activity.finish();
                // Case-insensitive match, so "EventListing" also triggers the status update.
                if (fromWhere.equalsIgnoreCase("eventListing")) {
                    EventListingAdapter eventListingAdapter = new EventListingAdapter(activity, null);
                    eventListingAdapter.updateVolunteerStatus(AppConstant.selectedEventData);
                }
            }
        });

        shareRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareEvent(activity, AppConstant.selectedEventData);
            }
        });

    }

    @Override
    public void onBackPressed() {
        close.performClick();
    }
}
