/*
 * Binds comments from the shared AppController.commentData list into RecyclerView rows. Each row
 * shows a status-coloured HTML description, the author's name, photo and posting time, and
 * optionally a horizontal strip of fixed-size network images. The constructor converts dp sizes to
 * pixels once. onBindViewHolder reads the comment at the row position and defers building the
 * image strip through a shared static Handler. getItemCount caps the list at five when the
 * load-more flag is set.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.appdata.AppController;
import com.evvotra.model.CommentsData;
import com.evvotra.webservice.ParseComplaintData;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    /**
     * Static, so each new adapter overwrites it for every instance; used both to load images and
     * to create the strip's NetworkImageViews.
     */
    public static Activity activity;
    /**
     * Pixel sizes for each strip image (90dp square) and the 8dp gap between images.
     */
    float wt_px, ht_px, margin;
    /**
     * Static, so the constructor's assignment through this also changes the count of any other
     * live adapter.
     */
    private static boolean isToShowLoadMore;

    public CommentsAdapter(Activity mActivity, boolean isToShowLoadMore) {
        activity = mActivity;
        // On a screen with density 2.0, 90dp becomes 180px and 8dp becomes 16px.
        wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources().getDisplayMetrics());
        ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources().getDisplayMetrics());
        margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        this.isToShowLoadMore = isToShowLoadMore;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_comment, parent, false);

        return new CommentViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder,int position) {
        // The position indexes the shared list directly, so getItemCount must stay within its
        // size.
        final CommentsData commentData = AppController.commentData.get(position);
        // The status comes first in bold uppercase in its status colour, followed by the
        // description in dark grey; the description goes into the HTML as is, so any markup it
        // holds is rendered.
        String spanStr = "<b><font color=" + commentData.getSpanColorForCoplaintStatus() + " >"+commentData.getComments_complaintStatus().toUpperCase() +
                "</font></b><font color=#212121> "+commentData.getComments_description()+"</font>";
        // Makes links in the rendered HTML clickable.
        holder.mDescription.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mDescription.setText(Html.fromHtml(spanStr));
        holder.mName.setText(commentData.getComments_userFullName());
        holder.mpostedOn.setText(commentData.getComments_postedOn());

        ParseComplaintData.setImage(activity, holder.mUserImage, null, commentData.getComments_userPicture(), true);

        // Records which comment this holder shows, so the deferred runnable can tell if the holder
        // was recycled meanwhile.
        holder.mName.setTag(commentData);
        if(commentData.getComments_pictures().size()<=0){
            holder.imageLinear.setVisibility(View.GONE);
        } else {
            // Posting defers the strip building until after onBindViewHolder returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The holder was rebound to another comment before this ran.
                    if (holder.mName.getTag() != commentData) return;
                    try {
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        holder.imageLinear.setVisibility(View.VISIBLE);
                        // A recycled holder still carries the previous comment's images; without
                        // clearing, images would pile up.
                        holder.imageLinear.removeAllViews();
                        for (int i = 0; i < commentData.getLargePictures().size(); i++) {
                            final String imageUri = commentData.getLargePictures().get(i);
                            holder.imageLayout.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams((int) wt_px, (int) ht_px);
                            // First image gets only a right margin, last only a left, middle ones
                            // both, so neighbours sit 2×margin apart; three images at density 2
                            // give 0|16, 16|16, 16|0 px, and a single image takes the first
                            // branch.
                            if (i == 0) {
                                imageViewParam.setMargins(0, 0, (int) margin, 0);
                            }else if (i == commentData.getLargePictures().size() - 1) {
                                imageViewParam.setMargins((int) margin, 0, 0, 0);
                            } else {
                                imageViewParam.setMargins((int) margin, 0, (int) margin, 0);
                            }

                            NetworkImageView imageView = new NetworkImageView(activity);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(imageViewParam);
                            ParseComplaintData.setImage(activity, null, imageView, imageUri, false);

                            // Overwritten on each pass, so it ends holding the last picture's URL.
                            holder.imageLinear.setTag(commentData.getLargePictures().get(i));
                            imageView.setTag(commentData.getLargePictures().get(i));
                            imageView.setId(i);
                            holder.imageLinear.addView(imageView);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView mUserImage;
        private TextView mName, mpostedOn, mDescription;
        private HorizontalScrollView imageLayout;
        private LinearLayout imageLinear;

        public CommentViewHolder(View view, int viewType) {
            super(view);
            imageLinear = view.findViewById(R.id.imageLinear);
            mDescription = view.findViewById(R.id.description_count);
            mName = view.findViewById(R.id.userName);
            mUserImage = view.findViewById(R.id.userImage);
            mpostedOn = view.findViewById(R.id.postedOn);
            imageLayout = view.findViewById(R.id.imageLayout);
        }
    }

    @Override
    public int getItemCount() {
        // With "load more" enabled, only the first five comments are shown
        if (isToShowLoadMore) {
            // Eight comments give 5 rows; three give 3.
            return (AppController.commentData.size() <= 5) ? AppController.commentData.size() : 5 ;
        } else {
            return AppController.commentData.size();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class, and
     * every adapter instance shares it.
     */
    private static Handler handler = new Handler();

}
