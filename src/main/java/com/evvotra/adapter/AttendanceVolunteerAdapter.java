/*
 * Lists the volunteers of the event held in AppConstant.selectedEventData and lets the event's
 * owner mark each one present or absent. onCreateViewHolder inflates a row that
 * VolunteerViewHolder binds through ButterKnife. onBindViewHolder passes the volunteer at that
 * position to bind, which fills in the name, switch state and avatar. Only when eventUserID
 * matches the stored "id" preference does bind attach a listener, which calls markAttendance to
 * send the new status to the server. The selected event must be set before the adapter is
 * attached, since every count and every bind reads it.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.EventVolunteer;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class AttendanceVolunteerAdapter extends RecyclerView.Adapter<AttendanceVolunteerAdapter.VolunteerViewHolder>
{
    /**
     * Used to read the stored user "id" preference, to load avatars, to build the request and to
     * show toasts.
     */
    private Activity activity;
    /**
     * When true, the list is capped at five rows.
     */
    private boolean isToShowLoadMore;
    private Handler handler = new Handler();
    /**
     * The event owner's id; switches become interactive only when it equals the logged-in user's
     * stored id.
     */
    private String eventUserID;

    public AttendanceVolunteerAdapter(Activity activity, boolean isToShowLoadMore, String eventUserID)
    {
        this.activity = activity;
        this.eventUserID = eventUserID;
        this.isToShowLoadMore = isToShowLoadMore;
    }

    @Override
    public VolunteerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.inflate_attendance_volunteer, parent, false);

        return new VolunteerViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(VolunteerViewHolder holder, int position)
    {
        // Rows come straight from the shared selected event, so position indexes its volunteer
        // list directly.
        EventVolunteer volunteer = AppConstant.selectedEventData.getEventVolunteers().get(position);
        holder.bind(volunteer);
    }

    @Override
    public int getItemCount()
    {
        // For example, 8 volunteers give 5 rows with load-more on and 8 with it off; 3 volunteers
        // give 3 rows either way.
        if (isToShowLoadMore)
            return AppConstant.selectedEventData.getEventVolunteers().size() <= 5 ? AppConstant.selectedEventData.getEventVolunteers().size() : 5;
        else
            return AppConstant.selectedEventData.getEventVolunteers().size();
    }

    class VolunteerViewHolder extends RecyclerView.ViewHolder
    {
        @Nullable
        @BindView(R.id.switchButton)
        SwitchCompat switchButton;

        @Nullable
        @BindView(R.id.userName)
        TextView mName;

        @Nullable
        @BindView(R.id.userImage)
        CircleImageView mUserImage;

        public VolunteerViewHolder(View itemView, int viewType)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final EventVolunteer volunteer)
        {
            mName.setText(volunteer.getName());
            mName.setTag(volunteer); // this tag is used inside the onCheckedChanged method.
            // a recycled holder still carries the previous listener; drop it so binding doesn't send a request
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(volunteer.getAttendance_status());
            switchButton.setTag(volunteer.getAttendance_status());
            // Compared case-insensitively against the "id" preference, which falls back to an
            // empty string when none is stored.
            if (AttendanceVolunteerAdapter.this.eventUserID.equalsIgnoreCase(ICMyCPreferenceData.getPreferenceItem(AttendanceVolunteerAdapter.this.activity,"id","")))
            {
                switchButton.setClickable(true);
                switchButton.setLongClickable(true);

                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The volunteer is read from the name label's tag set in bind, so the
                        // request targets whichever volunteer this holder currently shows.
                        EventVolunteer eventVolun = (EventVolunteer)mName.getTag();
                        markAttendance(eventVolun, isChecked);
                    }
                });
            }
            else
            {
                switchButton.setClickable(false);
                switchButton.setLongClickable(false);
            }

            // If loading the avatar throws, the row shows the not_found image instead.
            try
            {
                ParseComplaintData.setImage(activity, mUserImage, null, volunteer.getAvatar(), true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mUserImage.setImageResource(R.mipmap.not_found);
            }
        }
    }

    private void markAttendance(EventVolunteer volunteer, final boolean status)
    {
        // The server takes the status as 1 for present and 0 for absent.
        int attendanceValue = status ? 1 : 0 ;
        String eventId = AppConstant.selectedEventData.getId();
        String evenUserId = volunteer.getId();

        // The event id and volunteer id go into the path, and the new status goes into a query
        // parameter.
        String url = "https://events.civicapp.example/"+ eventId +"/volunteer/"+evenUserId+"?attendance_status="+String.valueOf(attendanceValue);

        new WebserviceHelper(activity, 5, url, null, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                try
                {
                    String message = response.optString("message");
                    // Shows the "message" text the server returned.
                    AppUtils.showToast(activity,200,message);

                    // Logs an analytics event whose action and label tell present from absent.
                    if(status)
                    {
                        AppController.trackEvent("EventAttendanceTaken","AttendancePresent","AttendancePresent");
                    }
                    else
                    {
                        AppController.trackEvent("EventAttendanceTaken","AttendanceAbsent","AttendanceAbsent");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnResponseFailure(JSONObject volleyError) {

            }
        }, true, 1);
    }
}
