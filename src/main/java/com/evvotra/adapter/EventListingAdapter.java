/*
 * Shows a list of EventData as cards in a RecyclerView. onBindViewHolder passes each item to
 * ViewHolder.bind, which fills in the title, description, month, day and time range and sets up
 * the volunteer button through volunteerButtonCTA. Click handlers read the event back from the
 * card's tag and put it in the shared AppConstant.selectedEventData before starting another
 * activity. The withdraw button asks for confirmation, sends a web request and, on success, clears
 * the event's volunteer flag and redraws that button. Other screens call the public update and
 * delete methods to change rows after the list is shown.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.AttendeesListingActivity;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventActivity;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventThankyouActivity;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.AppUtils;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.event.EventDetail;
import com.evvotra.model.EventData;
import com.evvotra.webservice.WebserviceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class EventListingAdapter extends RecyclerView.Adapter<EventListingAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<EventData> data = new ArrayList<EventData>();

    /**
     * Activities are matched by simple class name, ignoring case. For
     * VolunteerAnEventThankyouActivity or EventDetail the adapter keeps its empty default list and
     * a null activity, so getItemCount is 0 and no row is ever created or bound. Otherwise a null
     * data list also leaves the empty default list.
     */
    public EventListingAdapter(Activity activity, ArrayList<EventData> data) {
        if (activity.getClass().getSimpleName().equalsIgnoreCase(VolunteerAnEventThankyouActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equalsIgnoreCase(EventDetail.class.getSimpleName())) {
            //do nothing
        } else {
            if (data != null) {
                this.data = data;
            }
            this.activity = activity;
        }
    }

    /**
     * The flag is set on the passed object before it is looked up, so it changes even when indexOf
     * (which goes through EventData.equals) finds nothing. Only a row that is found gets redrawn.
     */
    public void updateVolunteerStatus(EventData data) {
        data.setVolunteer_status(true);
        int pos = this.data.indexOf(data);
        if (pos != -1) {
            try {
                this.data.set(pos, data);
                notifyItemChanged(pos);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * A position past the end, or a negative position other than -1, throws
     * IndexOutOfBoundsException from get. That exception is caught and ignored, so nothing
     * changes. notifyDataSetChanged after notifyItemChanged redraws every row, not just this one.
     */
    public void updateVolunteerStatus(int pos) {
        if (pos != -1) {
            try {
                EventData data = this.data.get(pos);
                data.setVolunteer_status(true);
                this.data.set(pos, data);
                notifyItemChanged(pos);
                notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * pos from indexOf decides whether anything happens and which row is reported as removed. The
     * element actually taken out of the list is the one at EventDetail.index.
     */
    public void deleteEvent(EventData data) {
        int pos = this.data.indexOf(data);
        if (pos != -1) {
            try {
                this.data.remove(EventDetail.index);
                notifyItemRemoved(pos);
                notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root means the layout_ attributes on the card's root element are not applied when
        // it is inflated. viewType is not read: every row uses the same card layout.
        View v = LayoutInflater.from(activity).inflate(R.layout.inflate_event_card, null, false);
        return new ViewHolder(v);
    }

    /**
     * getCompoundDrawables returns the start, top, end and bottom drawables. Each non-null one
     * gets a SRC_IN filter, which keeps the icon's shape but paints it entirely in the given
     * colour resource.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Chooses one of three button states. If the event's owner id equals the stored "id"
     * preference (ignoring case), the button opens the attendees list. If the user has not
     * volunteered, it opens the volunteer screen. Otherwise it offers a withdraw.
     */
    private void volunteerButtonCTA(final Button volunteerbtn, final CardView card_view, final EventData data) {
        if (data.getEventUser().getId().equalsIgnoreCase(ICMyCPreferenceData.getPreferenceItem(activity, "id", ""))) {
            volunteerbtn.setText(activity.getResources().getString(R.string.attendees));
            volunteerbtn.setTextColor(activity.getResources().getColor(R.color.gray_bg_volunteer_direction_share_btn_bg));
            setTextViewDrawableColor(volunteerbtn, R.color.gray_bg_volunteer_direction_share_btn_bg);
            volunteerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is read from the card's tag when the click happens, not from the
                    // data captured at bind time. bind sets that tag right after this method
                    // returns, so the click sees the event that the card currently shows.
                    AppConstant.selectedEventData = (EventData) card_view.getTag();
                    AppUtils.showToast(activity, 101, "Go to Attendees listing page");
                    activity.startActivity(new Intent(activity, AttendeesListingActivity.class));

                }
            });
        } else if (!data.isVolunteer_status()) {
            volunteerbtn.setText(activity.getResources().getString(R.string.volunteer));
            volunteerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConstant.selectedEventData = (EventData) card_view.getTag();
                    // The "from" extra tells VolunteerAnEventActivity that it was opened from the
                    // event list.
                    activity.startActivity(new Intent(activity, VolunteerAnEventActivity.class).putExtra("from", "eventListing"));
                }
            });
        } else {
            // Text colour and icon tint are set only in the owner and withdraw cases. The
            // volunteer case changes only the text.
            volunteerbtn.setText(activity.getResources().getString(R.string.withdraw));
            volunteerbtn.setTextColor(activity.getResources().getColor(R.color.red_reopn_open));
            setTextViewDrawableColor(volunteerbtn, R.color.red_reopn_open);
            volunteerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventData data = (EventData) card_view.getTag();
                    AppConstant.selectedEventData = data;
                    withdrawAPI(volunteerbtn, card_view, data);
                }
            });
        }

    }

    /**
     * Hides the bookmark icon for every row, whatever the event holds.
     */
    private void showOrHideBookmark(ImageView icon, EventData data) {
        icon.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Any exception thrown while binding is logged under this class name and the row is
            // left as it was. bind also catches on its own, so this mostly covers getItem with a
            // bad position.
            holder.bind(getItem(position), holder);
        } catch (Exception e) {
            AppController.traceLog(getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return getItemCountOnData();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each position its own view type. RecyclerView then reuses a
        // holder only for the position it was created for. onCreateViewHolder ignores the type, so
        // each position still gets the same card layout.
        return position;
    }

    private EventData getItem(int position) {
        return this.data.get(position);
    }

    private int getItemCountOnData() {
        return this.data.size();
    }

    /**
     * Shows a confirmation dialog first. Only the positive button sends the withdraw request. The
     * negative button and a failure response both leave the list and the button unchanged.
     */
    private void withdrawAPI(final Button volunteerbtn, final CardView card_view, final EventData eventData) {
        AppController.showAlert(activity, "", activity.getString(R.string.withdraw_event_confirm), false, new OnButtonClick() {
            @Override
            public void onPositiveButtonClicked(DialogInterface dialog) {
                // The path is the event id, then "/volunteer/", then the stored user id: event
                // "e1" and user "u7" give ".../e1/volunteer/u7". A missing preference gives an
                // empty last segment.
                String url = "http://events.civic-portal.example/" + eventData.getId() + "/volunteer/" + ICMyCPreferenceData.getPreferenceItem(activity, "id", "");
                WebserviceHelper helper = new WebserviceHelper(activity, 4, url, null, new OnResponseListener() {
                    @Override
                    public void OnResponseSuccess(JSONObject object) {
                        // Looked up again on success because the list may have changed while the
                        // request was running; a reloaded list no longer holds it (-1).
                        int pos = data.indexOf(eventData);
                        // The flag is cleared even when pos is -1, so that the button redraw on
                        // the next line shows the withdrawn state either way.
                        eventData.setVolunteer_status(false);
                        if (pos >= 0) {
                            data.set(pos, eventData);
                            notifyItemChanged(pos);
                        }
                        // Redraws the same button that was clicked, using the event captured when
                        // the dialog opened. In the normal case its flag is now false, so the
                        // volunteer branch is taken.
                        volunteerButtonCTA(volunteerbtn, card_view, eventData);
                    }

                    @Override
                    public void OnResponseFailure(JSONObject object) {
                    }
                }, true, 1);
            }

            @Override
            public void onNegativeButtonClicked(DialogInterface dialog) {

            }
        });
    }

    /**
     * Holds one card's views. ButterKnife fills the fields in the constructor through the matching
     * ViewBinding class. Every field is nullable because it is looked up with an optional lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.middle0)
        RelativeLayout middle;
        @Nullable
        @BindView(R.id.feedText)
        TextView feedText;
        @Nullable
        @BindView(R.id.eventTitle)
        TextView eventTitle;
        @Nullable
        @BindView(R.id.eventDuration)
        TextView eventDuration;
        @Nullable
        @BindView(R.id.bookmark)
        ImageView bookmark;
        @Nullable
        @BindView(R.id.eventDescription)
        TextView eventDescription;
        @Nullable
        @BindView(R.id.shareCount)
        TextView shareCount;
        @Nullable
        @BindView(R.id.volunteerbtn)
        Button volunteerbtn;
        @Nullable
        @BindView(R.id.directionsbtn)
        Button directionsbtn;
        @Nullable
        @BindView(R.id.sharebtn)
        Button sharebtn;
        @Nullable
        @BindView(R.id.Month)
        TextView Month;
        @Nullable
        @BindView(R.id.dateOfEvent)
        TextView dateOfEvent;
        @Nullable
        @BindView(R.id.card_view)
        CardView card_view;

        public ViewHolder(View v) {
            super(v);
            // Finds and assigns all the annotated views. The Unbinder it returns is not kept.
            ButterKnife.bind(this, v);
        }

        /**
         * Order matters: volunteerButtonCTA runs before the tag is set, and every click handler
         * reads the tag later, when it fires. An exception at any step, such as a null view or a
         * timestamp that fails to parse, is caught below and logged, and every later step for this
         * row is skipped. onBindViewHolder passes this holder as the holder argument.
         */
        public void bind(EventData data, ViewHolder holder) {
            try {
                eventTitle.setText(data.getTitle());
                eventDescription.setText(data.getDescription());
                setMonthAndDate(data);
                showOrHideBookmark(bookmark, data);
                volunteerButtonCTA(volunteerbtn, card_view, data);
                card_view.setTag(data);
                // The middle layout and feedText are handed to AppUtils together with the event,
                // which decides how they are filled.
                AppUtils.getInstance().setFeedText(activity, middle, feedText, data);
                eventDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the description is forwarded to the card, so it opens the
                        // detail screen just like a tap on the card.
                        card_view.performClick();
                    }
                });
                directionsbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventData data = (EventData) card_view.getTag();
                        AppConstant.selectedEventData = data;
                        // Opens navigation to the event's location coordinates. The event is also
                        // stored as the selected event first.
                        AppUtils.getInstance().navigateToLocation(activity, data.getLocation().getCoordinates());
                    }
                });
                sharebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstant.selectedEventData = (EventData) card_view.getTag();
                        AppUtils.shareEvent(activity, AppConstant.selectedEventData);
                    }
                });
                holder.card_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstant.selectedEventData = (EventData) card_view.getTag();
                        // The position is looked up again at click time. If the event is no longer
                        // in the list, the "index" extra is -1.
                        int index = EventListingAdapter.this.data.indexOf(AppConstant.selectedEventData);
                        activity.startActivity(new Intent(activity, EventDetail.class).putExtra("index", index));
                    }
                });
            } catch (Exception e) {
                AppController.traceLog(EventListingAdapter.class.getSimpleName(), e.getMessage());
            }
        }

        /**
         * Both timestamps are parsed as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone.
         * The end is parsed before any text is set, so if either value fails to parse, all three
         * views keep their old text. A null timestamp throws NullPointerException rather than
         * ParseException, so that case reaches bind's catch. For example, a start at 18:30 and an
         * end at 21:00 give "06:30 PM - 09:00 PM", and day 5 shows as "05".
         */
        private void setMonthAndDate(EventData data) {
            try {
                String date = data.getStart_timestamp();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date month = simpleDateFormat.parse(date);
                Calendar endDateCal = dateToCalendar(simpleDateFormat.parse(data.getEnd_timestamp()));
                Calendar c = dateToCalendar(month);
                SimpleDateFormat formatter = new SimpleDateFormat("MMM");
                String dateAsText = formatter.format(c.getTime());
                Month.setText(dateAsText);
                SimpleDateFormat dateDate = new SimpleDateFormat("dd");
                String dataAsText = "" + dateDate.format(c.getTime());
                dateOfEvent.setText(dataAsText);
                eventDuration.setText(new SimpleDateFormat("hh:mm aa").format(c.getTime()) + " - " + new SimpleDateFormat("hh:mm aa").format(endDateCal.getTime()));
            } catch (ParseException e) {
            }
        }

        /**
         * Returns a new Calendar in the default time zone and locale, set to the given instant.
         */
        private Calendar dateToCalendar(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal;
        }
    }
}
