/*
 * Collects the volunteer's name for the event held in AppConstant.selectedEventData and registers
 * it with the server. The field is prefilled from the saved user_full_name preference. After a
 * successful request, the thank-you activity is started with the from value given to newInstance,
 * and the host activity finishes. A name that is empty or only spaces gets an alert instead of a
 * request.
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.VolunteerAnEventThankyouActivity;
import com.evvotra.appdata.AppConstant;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.webservice.WebserviceHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class VolunteerEventName extends Fragment {

    View v;

    @Nullable
    @BindView(R.id.name)
    EditText name;

    @Nullable
    @BindView(R.id.btn_nextselection)
    Button btn_nextselection;

    @Nullable
    @BindView(R.id.clear_title)
    ImageView clear_title;

    /**
     * Both fields are static, and fromWhere is set by newInstance rather than kept in the
     * fragment's arguments, so every instance reads the value from the most recent newInstance
     * call.
     */
    private static Activity activity;
    private static String fromWhere;

    public static VolunteerEventName newInstance(String from) {
        VolunteerEventName fragment = new VolunteerEventName();
        fromWhere = from;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the root layout parameters are not resolved
        // against a container.
        v = inflater.inflate(R.layout.volunteer_an_event_name_frag, null);
        // This must run before the fields are used, because it fills name, btn_nextselection and
        // clear_title from v.
        ButterKnife.bind(this, v);
        activity = getActivity();
        // Prefills the field from the stored user_full_name, with a blank default when nothing is
        // saved.
        name.setText(ICMyCPreferenceData.getPreferenceItem(activity, "user_full_name", ""));
        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICMyCPreferenceData.setPreference(activity, "selectedVolunteerName", name.getText().toString());
                if (!TextUtils.isEmpty(name.getText().toString()))
                    volunteerForEventAPICall();
                else
                    AppController.showAlert(activity, "", getString(R.string.please_enter_your_name), false, new OnButtonClick() {
                        @Override
                        public void onPositiveButtonClicked(DialogInterface di) {

                        }

                        @Override
                        public void onNegativeButtonClicked(DialogInterface di) {

                        }
                    });
            }
        });
        clear_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set to a single space rather than to empty text, and that space is
                // saved as selectedVolunteerName. volunteerForEventAPICall trims it, so a submit
                // right after clearing shows the enter-your-name alert.
                name.setText(" ");
                ICMyCPreferenceData.setPreference(activity, "selectedVolunteerName", name.getText().toString());
            }
        });

        // This listener replaces the one set above, so a tap goes straight to
        // volunteerForEventAPICall, which does its own trimmed-name check.
        btn_nextselection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volunteerForEventAPICall();
            }
        });

        return v;
    }

    /**
     * Sends the name only if it contains a character other than a space. The URL embeds the event
     * id and the URI-encoded name, and the same two values also go into the parameter map. For
     * example, "A B" passes the trim check and appears as A%20B in the query.
     */
    private void volunteerForEventAPICall() {
        if (name.getText().toString() != null) {
            if (name.getText().toString().trim().length() > 0) {
                // AppConstant.selectedEventData must be set before this screen is used, because a
                // null value throws here.
                String url = "https://events.civicapp.example/" + AppConstant.selectedEventData.getId() + "/volunteer?user_name=" + Uri.encode(name.getText().toString());
                HashMap<String, String> jsonParamPostData = new HashMap<>();
                jsonParamPostData.put("id", AppConstant.selectedEventData.getId());
                jsonParamPostData.put("user_name", name.getText().toString());
                // On failure nothing happens here, so the user stays on the form and can submit
                // again.
                new WebserviceHelper(activity, 3, url, jsonParamPostData, new OnResponseListener() {
                    @Override
                    public void OnResponseSuccess(JSONObject jobject) {
                        AppController.trackEvent("VolunteeredOnEvent", "Success", "Success");
                        // fromWhere is passed on as the from extra, so the thank-you screen
                        // receives the value that was given to newInstance.
                        activity.startActivity(new Intent(activity, VolunteerAnEventThankyouActivity.class).putExtra("from", fromWhere));
                        // Started from the activity, which stays valid after the user left this
                        // form. Finishes the host activity after starting the thank-you screen, so
                        // Back does not return to this form.
                        activity.finish();
                    }

                    @Override
                    public void OnResponseFailure(JSONObject jobject) {

                    }
                }, true, 1);
            } else {
                // Reached when the name is empty after trimming, for example when only the single
                // space left by the clear button remains.
                AppController.showAlert(activity, "", getResources().getString(R.string.please_enter_your_name), false, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface di) {

                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface di) {

                    }
                });
            }
        } else {
            AppController.showAlert(activity, "", getResources().getString(R.string.please_enter_your_name), false, new OnButtonClick() {
                @Override
                public void onPositiveButtonClicked(DialogInterface di) {

                }

                @Override
                public void onNegativeButtonClicked(DialogInterface di) {

                }
            });
        }
    }
}
