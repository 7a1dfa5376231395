/*
 * The vote-ups tab of ComplaintDetail: who voted the complaint up (AppController.votedUpData), when,
 * and how many followers each has. A tap on a voter opens their profile; the button follows them,
 * or unfollows them after a confirmation, through the follow toggle (follow/{id}).
 */
package com.evvotra.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.OtherProfileViewActivity;
import com.evvotra.appdata.AppController;
import com.evvotra.appdata.ICMyCPreferenceData;
import com.evvotra.callback.OnButtonClick;
import com.evvotra.callback.OnResponseListener;
import com.evvotra.model.VotedUpData;
import com.evvotra.webservice.HTTPResponseCode;
import com.evvotra.webservice.ParseComplaintData;
import com.evvotra.webservice.WebserviceHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps no state of its own: each time the view is created, the rows are rebuilt from the static
 * voter list.
 */
public class VoteUpsFrament extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is a LinearLayout, so voter rows are appended below the empty-state view in
        // list order.
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_vote_ups, container, false);
        // The empty view shows only when there are no voters.
        rootView.findViewById(R.id.viewEmpty).setVisibility(AppController.votedUpData.isEmpty() ? View.VISIBLE : View.GONE);
        for (VotedUpData voter : AppController.votedUpData) {
            // Inflated against the root but not attached, so the row gets the root's layout params
            // and is then added explicitly.
            View row = inflater.inflate(R.layout.inflate_card_relative_layout, rootView, false);
            bindVoter(getActivity(), row, voter);
            rootView.addView(row);
        }
        return rootView;
    }

    /**
     * Fills one row and sets its listeners. It is also called again after a follow toggle to
     * redraw the same row, so each setting it makes overwrites the earlier one.
     */
    private void bindVoter(final Activity activity, final View row, final VotedUpData voter) {
        ((TextView) row.findViewById(R.id.tv_username)).setText(voter.getFull_name());
        ((TextView) row.findViewById(R.id.tv_desc)).setText(activity.getString(R.string.vote_ups_voted_followers, voter.getVoted_up_on(), voter.getFollowers_counts()));
        // The null NetworkImageView means only the circle image is loaded; true marks the image as
        // a profile picture.
        ParseComplaintData.setImage(activity, row.findViewById(R.id.user_image), null, voter.getPicture(), true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile screen reads the voter's id from the otherprofileid preference, so
                // the id must be written before that activity starts.
                ICMyCPreferenceData.setPreference(activity, "otherprofileid", voter.getId());
                activity.startActivity(new Intent(activity, OtherProfileViewActivity.class));
            }
        });
        // No button on one's own row
        if (voter.getId().equals(ICMyCPreferenceData.getPreferenceItem(activity, "id", ""))) {
            // Returning here skips the follow button, which keeps the visibility the layout gives
            // it.
            return;
        }
        // Only "Yes", in any letter case, counts as following; any other value shows the Follow
        // state.
        final boolean following = voter.getFollowingStatus().equalsIgnoreCase("Yes");
        TextView follow = row.findViewById(R.id.follow_unfollow);
        follow.setVisibility(View.VISIBLE);
        // Text, colour, background and icon all switch together on following, so a new state needs
        // all four.
        follow.setText(following ? R.string.following : R.string.follow);
        follow.setTextColor(activity.getResources().getColor(following ? R.color.green_following : R.color.blue));
        follow.setBackgroundResource(following ? R.drawable.green_btn_bg : R.drawable.blue_button_background);
        follow.setCompoundDrawablesWithIntrinsicBounds(following ? R.mipmap.following_green : R.mipmap.follow_blue, 0, 0, 0);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the following flag of this binding. A rebind replaces the
                // listener, so the flag matches what the row shows.
                if (!following) {
                    followOrUnfollow(activity, row, voter);
                    return;
                }
                // Unfollowing asks for confirmation first, and only the positive button sends the
                // request.
                AppController.showAlert(activity, activity.getString(R.string.confirm_action), activity.getString(R.string.are_you_sure_to_unfollow_this_user_), true, new OnButtonClick() {
                    @Override
                    public void onPositiveButtonClicked(DialogInterface dialog) {
                        followOrUnfollow(activity, row, voter);
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The server toggles: 201 means now following, 200 no longer following. The row shows the new
     * state and follower count.
     */
    private void followOrUnfollow(final Activity activity, final View row, final VotedUpData voter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_os", "icmyc-android-chattisgarh");
        new WebserviceHelper(activity, 2, "https://api.civicapp.example/api/v1/follow/" + voter.getId(), params, new OnResponseListener() {
            @Override
            public void OnResponseSuccess(JSONObject response) {
                // Any code other than 201 is read as no longer following.
                boolean nowFollowing = response.optInt("httpCode") == HTTPResponseCode.HTTP_CREATED;
                voter.setFollowingStatus(nowFollowing ? "Yes" : "No");
                // Example: a follower count of "12" becomes "13" on 201 and "11" otherwise; the
                // count is parsed as an int, so it must hold digits.
                voter.setFollowers_counts("" + (Integer.parseInt(voter.getFollowers_counts()) + (nowFollowing ? 1 : -1)));
                Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
                // Redraws the row from the updated voter, which refreshes the button, its listener
                // and the follower count in the description.
                bindVoter(activity, row, voter);
            }

            // A failure leaves the voter and the row unchanged.
            @Override
            public void OnResponseFailure(JSONObject response) {
            }
        }, true, 0);
    }
}
