package com.evvotra.appdata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.evvotra.model.CityPulseModel;
import com.evvotra.model.EventData;
import com.evvotra.model.PrimerCardModel;
import com.evvotra.webservice.ParseComplaintData;
import com.galnero.nidhaanchattisgarh.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Helpers of the event screens, and the primer cards and city pulse of the home feed. The models
 * are static, so every AppUtils instance sees what another one stored.
 */
public class AppUtils {
    private static final int TOAST_ERROR = 100;

    private static final AppUtils instance = new AppUtils();
    private static ArrayList<PrimerCardModel> primerCardModels = new ArrayList<>();
    private static CityPulseModel cityPulseModel;

    public static AppUtils getInstance() {
        return instance;
    }

    public ArrayList<PrimerCardModel> getPrimerCardModels() {
        return primerCardModels;
    }

    public void setPrimerCardModels(ArrayList<PrimerCardModel> primerCardModels) {
        AppUtils.primerCardModels = primerCardModels;
    }

    public void setCityPulseModel(CityPulseModel cityPulseModel) {
        AppUtils.cityPulseModel = cityPulseModel;
    }

    /**
     * type: 100 for an error (shown longer), 101 for information, 200 for a success.
     */
    public static void showToast(Activity activity, int type, String message) {
        Toast.makeText(activity, message, type == TOAST_ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Through Volley's image loader, which keeps the URL in the view's tag as the drawer's caller
     * does (Glide refuses views whose tag is taken).
     */
    public static void setImage(Activity activity, CircleImageView circleImageView, NetworkImageView networkImageView, String imageUrl, boolean isProfilePic) {
        ParseComplaintData.setImage(activity, circleImageView, networkImageView, imageUrl, isProfilePic);
    }

    public static void setEmptyViewForRecyclerViewFragments(Activity activity, EasyRecyclerView recyclerView, TextView emptyView) {
        AppController.setEmptyViewForRecyclerViewFragments(activity, recyclerView, emptyView);
    }

    /**
     * Offers the event's title and web link to any app that can send text.
     */
    public static void shareEvent(Activity activity, EventData eventData) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, ICMyCPreferenceData.getPreferenceItem(activity, "user_full_name", "")
                + " shared an event with you.\n\n" + eventData.getTitle() + "\n" + eventData.getWeb_url());
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Shows above an event card whether the signed-in user hosts or volunteers for it; the row is
     * hidden otherwise.
     */
    public void setFeedText(Activity activity, RelativeLayout middle, TextView feedText, EventData eventData) {
        if (eventData.getEventUser().getId().equalsIgnoreCase(ICMyCPreferenceData.getPreferenceItem(activity, "id", ""))) {
            feedText.setText("You are hosting this event");
            middle.setVisibility(View.VISIBLE);
        } else if (eventData.isVolunteer_status()) {
            feedText.setText("You are volunteering for this event");
            middle.setVisibility(View.VISIBLE);
        } else {
            middle.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a maps app at coordinates given as "latitude,longitude".
     */
    public void navigateToLocation(Activity activity, String coordinates) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates)));
    }
}
