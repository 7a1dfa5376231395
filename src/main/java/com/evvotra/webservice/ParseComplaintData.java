/*
 * Turns web-service JSON arrays into ComplaintData lists for the complaint list and the home feed,
 * and binds complaint images and status styling to views. Both parsers fill a fresh ComplaintData
 * for each entry from flat fields plus nested counts, pictures and user objects, and fold a set of
 * server status ids into 5 before storing them. The view helpers load images with Glide or with
 * the ImageLoader from AppController, and fall back to the not_found mipmap. They pick colours and
 * backgrounds by comparing the status id with AppController's complaint constants.
 */
package com.evvotra.webservice;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.model.ComplaintData;
import com.evvotra.model.ComplaintPicture;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseComplaintData {
    /**
     * Parses complaint objects in server order, and an empty array yields an empty list. An entry
     * that equals one already added is dropped.
     */
    public static ArrayList<ComplaintData> getParsedComplaintData(JSONArray data) {
        ArrayList<ComplaintData> complaintDataArrayList = new ArrayList<>();
        if (data.length() > 0) {
            // A leading entry carrying "action" is not a complaint and is skipped
            boolean hasResponseCode = data.optJSONObject(0).has("action");
            int start = 0;
            if (hasResponseCode) {
                start = 1;
            }
            // One try covers the whole loop. If an entry lacks a required nested object (counts,
            // user) or valid pictures JSON, parsing stops there and only the entries already added
            // are returned.
            try {
                for (int i = start; i < data.length(); i++) {
                    JSONObject complaintsObject = data.getJSONObject(i);
                    ComplaintData complaintData = ComplaintData.getInstance();
                    // optInt gives 0 when id is absent or not numeric, so such entries get the id
                    // "0".
                    complaintData.setId("" + complaintsObject.optInt("id"));
                    complaintData.setwId(complaintsObject.optString("wId"));
                    complaintData.setTitle(complaintsObject.optString("title"));
                    complaintData.setDescription(complaintsObject.optString("description"));
                    complaintData.setCategory(complaintsObject.optString("category"));
                    complaintData.setSubCategory(complaintsObject.optString("subCategory"));
                    complaintData.setLocation(complaintsObject.optString("location"));
                    complaintData.setLatitude(complaintsObject.optString("latitude"));
                    complaintData.setLongitude(complaintsObject.optString("longitude"));
                    complaintData.setStatusTitle(complaintsObject.optString("statusTitle"));
                    complaintData.setStatusId(complaintsObject.optString("statusId"));
                    try {
                        // The raw string stored above is replaced by the normalised value. For
                        // example, statusId 13 becomes "13" and then "5", while a missing statusId
                        // becomes "0" and stays "0".
                        String statusIdWS = "" + complaintsObject.optInt("statusId");
                        String statusId = getStatusIDForMultipleStatusIDs(statusIdWS);
                        complaintData.setStatusId(statusId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        complaintData.setStatusId("-1");
                    }
                    complaintData.setPostedOn(complaintsObject.optString("postedOn"));
                    complaintData.setVoteupStatus(complaintsObject.optString("voteupStatus"));
                    // Affected mirrors voteupStatus, compared case-insensitively: Yes gives "1",
                    // No gives "0", and any other value leaves it unset.
                    if (complaintsObject.optString("voteupStatus").equalsIgnoreCase("Yes")) {
                        complaintData.setAffected("1");
                    } else if (complaintsObject.optString("voteupStatus").equalsIgnoreCase("No")) {
                        complaintData.setAffected("0");
                    }
                    complaintData.setPriority(complaintsObject.optString("priority"));
                    complaintData.setSlug(complaintsObject.optString("slug"));
                    // getJSONObject throws when counts is missing, and the outer catch then ends
                    // the whole parse.
                    JSONObject countObject = complaintsObject.getJSONObject("counts");
                    complaintData.setCounts_comments(countObject.optString("comments"));
                    complaintData.setCount_voteups(countObject.optString("voteups"));
                    // optString returns the pictures array as JSON text, which is parsed again
                    // here. A missing pictures key gives an empty string, and parsing that throws.
                    String complaintImages = complaintsObject.optString("pictures");
                    complaintImages = complaintImages.toString().trim();
                    JSONArray jsonCompArray = new JSONArray(complaintImages);
                    ArrayList<ComplaintPicture> complaintPictures = new ArrayList<>();
                    ArrayList<String> complaintPicturesStrings = new ArrayList<>();
                    ArrayList<String> complaintImagesForCollage = new ArrayList<>();
                    // Each picture adds its small URL and id to complaint_pictures and its
                    // full-size url to the collage list, so both lists share the same index order.
                    for (int j = 0; j < jsonCompArray.length(); j++) {
                        ComplaintPicture complaintPicture = new ComplaintPicture();
                        JSONObject compObj = jsonCompArray.getJSONObject(j);
                        complaintPicture.setComplaintPicture(compObj.optString("small"));
                        complaintPicture.setComplaintPictureId(compObj.optString("id"));
                        complaintImagesForCollage.add(compObj.optString("url"));

                        complaintPicturesStrings.add(complaintPicture.getComplaintPicture());
                        complaintPictures.add(complaintPicture);
                    }
                    complaintData.setComplaint_pictures(complaintPictures);
                    complaintData.setComplaintImagesForCollage(complaintImagesForCollage);
                    JSONObject userObject = complaintsObject.getJSONObject("user");
                    complaintData.setUser_id(userObject.optString("id"));
                    complaintData.setUser_fullName(userObject.optString("fullName"));
                    complaintData.setUser_counts_followers(userObject.optString("followers"));
                    complaintData.setUser_counts_postedComplaints(userObject.optString("postedComplaints"));
                    complaintData.setUser_picture(userObject.optString("picture"));
                    // contains relies on ComplaintData.equals, so that method decides what counts
                    // as a duplicate.
                    if (!complaintDataArrayList.contains(complaintData)) {
                        complaintDataArrayList.add(complaintData);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return complaintDataArrayList;
    }

    // Several server-side status ids are shown as closed (5)
    public static String getStatusIDForMultipleStatusIDs(String status) {
        // Input that is not an integer is caught and returned unchanged. For example, "12" gives
        // "5" and "3" stays "3".
        try {
            int statusCode = Integer.parseInt(status);
            switch (statusCode) {
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 23: {
                    status = "5";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Parses home-feed entries, where each entry wraps a feed object whose module_id chooses what
     * is filled. Module "10" fills the primer fields, and module "1" fills the top-feed fields
     * plus the full complaint fields. Any other module_id still adds an empty ComplaintData.
     * Unlike getParsedComplaintData, no leading entry is skipped and duplicates are kept.
     */
    public static ArrayList<ComplaintData> getParsedHomeFeedComplaintData(JSONArray data) {
        ArrayList<ComplaintData> complaintDataArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject homeObject = data.getJSONObject(i);
                ComplaintData complaintData = ComplaintData.getInstance();
                // A missing feed object throws and ends parsing, but the entries parsed before it
                // are still returned.
                JSONObject feedObject = homeObject.getJSONObject("feed");
                if (feedObject.optString("module_id").equalsIgnoreCase("10")) {
                    complaintData.setPrimer_description(feedObject.optString("description"));
                    complaintData.setPrimer_feed_type(feedObject.optString("feed_type"));
                    complaintData.setPrimer_module_id(feedObject.optString("module_id"));
                    // action and image are read from the outer entry, not from feed.
                    complaintData.setAction(homeObject.optString("action"));
                    complaintData.setImage(homeObject.optString("image"));
                } else if (feedObject.optString("module_id").equalsIgnoreCase("1")) {
                    complaintData.setTop_feedDescription(feedObject.optString("description"));
                    complaintData.setTop_feed_type(feedObject.optString("feed_type"));
                    complaintData.setTop_feed_module_id(feedObject.optString("module_id"));
                    complaintData.setTop_feed_activity_type(feedObject.optString("activity_type"));
                    complaintData.setTop_feed_user_full_name(feedObject.optString("feed_user_full_name"));

                    complaintData.setId("" + homeObject.optInt("id"));
                    complaintData.setwId(homeObject.optString("wId"));
                    complaintData.setTitle(homeObject.optString("title"));
                    complaintData.setDescription(homeObject.optString("description"));
                    complaintData.setCategory(homeObject.optString("category"));
                    complaintData.setSubCategory(homeObject.optString("subCategory"));
                    complaintData.setLocation(homeObject.optString("location"));
                    complaintData.setLatitude(homeObject.optString("latitude"));
                    complaintData.setLongitude(homeObject.optString("longitude"));
                    complaintData.setStatusTitle(homeObject.optString("statusTitle"));
                    // Unlike getParsedComplaintData, the raw string is overwritten only for the
                    // listed ids. So statusId "3" stays "3", and a missing statusId stays ""
                    // rather than becoming "0".
                    complaintData.setStatusId(homeObject.optString("statusId"));
                    try {
                        String statusIdWS = "" + homeObject.optInt("statusId");
                        int statusCode = Integer.parseInt(statusIdWS);
                        // The same ids as in getStatusIDForMultipleStatusIDs are mapped to 5.
                        switch (statusCode) {
                            case 9:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 23: {
                                complaintData.setStatusId("5");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        complaintData.setStatusId("-1");
                    }
                    complaintData.setPostedOn(homeObject.optString("postedOn"));
                    complaintData.setVoteupStatus(homeObject.optString("voteupStatus"));
                    if (homeObject.optString("voteupStatus").equalsIgnoreCase("Yes")) {
                        complaintData.setAffected("1");
                    } else if (homeObject.optString("voteupStatus").equalsIgnoreCase("No")) {
                        complaintData.setAffected("0");
                    }
                    complaintData.setPriority(homeObject.optString("priority"));
                    complaintData.setSlug(homeObject.optString("slug"));
                    // counts, pictures and user are required here as in getParsedComplaintData,
                    // and a failure on any of them stops the parse at this entry.
                    JSONObject countObject = homeObject.getJSONObject("counts");
                    complaintData.setCounts_comments(countObject.optString("comments"));
                    complaintData.setCount_voteups(countObject.optString("voteups"));
                    String complaintImages = homeObject.optString("pictures");
                    complaintImages = complaintImages.toString().trim();
                    JSONArray jsonCompArray = new JSONArray(complaintImages);
                    ArrayList<ComplaintPicture> complaintPictures = new ArrayList<>();
                    ArrayList<String> complaintPicturesStrings = new ArrayList<>();
                    ArrayList<String> complaintImagesForCollage = new ArrayList<>();
                    for (int j = 0; j < jsonCompArray.length(); j++) {
                        ComplaintPicture complaintPicture = new ComplaintPicture();
                        JSONObject compObj = jsonCompArray.getJSONObject(j);
                        complaintPicture.setComplaintPicture(compObj.optString("small"));
                        complaintPicture.setComplaintPictureId(compObj.optString("id"));
                        complaintImagesForCollage.add(compObj.optString("url"));

                        complaintPicturesStrings.add(complaintPicture.getComplaintPicture());
                        complaintPictures.add(complaintPicture);
                    }
                    complaintData.setComplaint_pictures(complaintPictures);
                    complaintData.setComplaintImagesForCollage(complaintImagesForCollage);
                    JSONObject userObject = homeObject.getJSONObject("user");
                    complaintData.setUser_id(userObject.optString("id"));
                    complaintData.setUser_fullName(userObject.optString("fullName"));
                    complaintData.setUser_counts_followers(userObject.optString("followers"));
                    complaintData.setUser_counts_postedComplaints(userObject.optString("postedComplaints"));
                    complaintData.setUser_picture(userObject.optString("picture"));
                }
                complaintDataArrayList.add(complaintData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return complaintDataArrayList;
    }

    /**
     * Loads IMAGE_URL with Glide using the application context. When isProfilePic is set it loads
     * into circleImageView with a half-size thumbnail, otherwise into imageView with a 0.2
     * thumbnail. A null URL does nothing, and a blank URL puts not_found on imageView, which must
     * then be non-null.
     */
    public static void setImage(final Activity activity, final CircleImageView circleImageView, final ImageView imageView, final String IMAGE_URL, boolean isProfilePic) {
        if (IMAGE_URL != null) {
            try {
                if (IMAGE_URL.trim().length() > 0) {
                    if (isProfilePic) {
                        Glide.with(activity.getApplicationContext()).load(IMAGE_URL).thumbnail(0.5f).into(circleImageView);
                    } else {
                        Glide.with(activity.getApplicationContext()).load(IMAGE_URL).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imageView.setImageResource(R.mipmap.not_found);
                                // Returning true tells Glide the failure is handled, so it does not
                                // replace the not-found image with its (unset) error drawable.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable on the target
                                // as usual.
                                return false;
                            }
                        }).thumbnail(0.2f).into(imageView);
                    }
                } else {
                    imageView.setImageResource(R.mipmap.not_found);
                }
            } catch (Exception ex) {
                // If Glide throws synchronously, not_found goes to circleImageView when it is
                // present and otherwise to imageView.
                ex.printStackTrace();
                if (circleImageView != null) {
                    circleImageView.setImageResource(R.mipmap.not_found);
                } else if (imageView != null) {
                    imageView.setImageResource(R.mipmap.not_found);
                }
            }
        }
    }

    /**
     * Volley variant that loads through the shared ImageLoader from AppController. Any exception
     * is swallowed without setting a fallback image.
     */
    public static void setImage(final Activity activity, final CircleImageView circleImageView, final NetworkImageView networkImageView, final String IMAGE_URL, boolean isProfilePic) {
        try {
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            if (isProfilePic) {
                circleImageView.setTag(IMAGE_URL);
                imageLoader.get(IMAGE_URL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // When the image is not cached, Volley calls onResponse first with
                        // isImmediate true and a null bitmap, which clears the view until the real
                        // bitmap arrives.
                        circleImageView.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        circleImageView.setImageResource(R.mipmap.not_found);
                    }
                });
            } else {
                imageLoader.get(IMAGE_URL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // On success the URL is handed to the NetworkImageView, which requests it
                        // again through the same loader and so normally hits the cache that was
                        // just filled.
                        networkImageView.setImageUrl(IMAGE_URL, imageLoader);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        networkImageView.setImageResource(R.mipmap.not_found);
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Follows the same flow as the non-profile branch of the Volley setImage, but without a
     * try/catch, so a synchronous exception reaches the caller.
     */
    public static void displayPrimerImage(final NetworkImageView networkImageView, final String IMAGE_URL) {
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        imageLoader.get(IMAGE_URL, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                networkImageView.setImageUrl(IMAGE_URL, imageLoader);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                networkImageView.setImageResource(R.mipmap.not_found);
            }
        });
    }

    /**
     * Returns a hex colour for the status: red for open and reopened, blue for on the job, green
     * for resolved. Every other id, such as rejected, gets the default grey.
     */
    public static String getSpanColorForStatusTitle(Activity activity, int statusId) {
        String spannerColor = "#607D8B";
        try {
            switch (statusId) {
                case AppController.COMPLAINT_REOPEN:
                    spannerColor = "#D50000";
                    break;
                case AppController.COMPLAINT_OPEN:
                    spannerColor = "#D50000";
                    break;
                case AppController.COMPLAINT_ON_THE_JOB:
                    spannerColor = "#2BB5F9";
                    break;
                case AppController.COMPLAINT_RESOLVED:
                    spannerColor = "#00BD00";
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return spannerColor;
    }

    /**
     * Styles the status TextView and returns the chosen background drawable id. statusId is parsed
     * with Integer.parseInt, so a non-numeric value such as "" throws NumberFormatException to the
     * caller. Ids outside the listed cases keep the closed drawable and gray text, the same as
     * rejected.
     */
    public static int setBgDrawableForComplaintStatus(Activity activity, ComplaintData complaintData, TextView complaintStatusTv) {
        int drawableResource = R.drawable.complaint_status_closed;
        int textColorForStatus = activity.getResources().getColor(R.color.gray_closed);
        int status = Integer.parseInt(complaintData.getStatusId());
        switch (status) {
            case AppController.COMPLAINT_REJECTED:
                drawableResource = R.drawable.complaint_status_closed;
                textColorForStatus = activity.getResources().getColor(R.color.gray_closed);
                break;
            case AppController.COMPLAINT_OPEN:
                drawableResource = R.drawable.complaint_status_red;
                textColorForStatus = activity.getResources().getColor(R.color.red_reopn_open);
                break;
            case AppController.COMPLAINT_REOPEN:
                drawableResource = R.drawable.complaint_status_red;
                textColorForStatus = activity.getResources().getColor(R.color.red_reopn_open);
                break;
            case AppController.COMPLAINT_RESOLVED:
                drawableResource = R.drawable.complaint_status_resolved;
                textColorForStatus = activity.getResources().getColor(R.color.green_resolved);
                break;
            case AppController.COMPLAINT_ON_THE_JOB:
                drawableResource = R.drawable.complaint_status_on_the_job;
                textColorForStatus = activity.getResources().getColor(R.color.blue_on_the_job);
                break;
        }
        complaintStatusTv.setTextColor(textColorForStatus);
        complaintStatusTv.setText(complaintData.getStatusTitle());
        complaintStatusTv.setBackgroundResource(drawableResource);
        return drawableResource;
    }

    public static void shareComplaint(Activity activity, ComplaintData complaintData) {
        try {
            // Exceptions thrown while sharing are swallowed, so the caller gets no failure signal.
            AppController.shareComplaint(activity, complaintData);
        } catch (Exception ex) {

        }
    }
}
