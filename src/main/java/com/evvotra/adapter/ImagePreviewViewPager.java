package com.evvotra.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.webservice.ParseComplaintData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an image pager, showing the image URL at its position in the list it was given.
 */
public class ImagePreviewViewPager extends Fragment {
    private static final String IMAGE_POSITION_EXTRA = "resID";
    private static final String IMAGE_LIST_EXTRA = "images";
    /**
     * This page's own list, read back from its arguments, so a page that the system recreates
     * from saved state still has it.
     */
    public List<String> array;
    int position;

    public static ImagePreviewViewPager newInstance(int num, List<String> array, FragmentManager manager) {
        ImagePreviewViewPager f = new ImagePreviewViewPager();
        Bundle args = new Bundle();
        args.putInt(IMAGE_POSITION_EXTRA, num);
        args.putStringArrayList(IMAGE_LIST_EXTRA, new ArrayList<>(array));
        f.setArguments(args);
        // This page's own field; onCreate reads the list back from the arguments.
        f.array = array;
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Loads AsyncTask so its class is initialised on this thread before any later use.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        super.onStop();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position is -1 and the list null, and array.get then throws in
        // onCreateView.
        position = getArguments() != null ? getArguments().getInt(IMAGE_POSITION_EXTRA) : -1;
        array = getArguments() != null ? getArguments().getStringArrayList(IMAGE_LIST_EXTRA) : null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        NetworkImageView mImageView = v.findViewById(R.id.imageView);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Needs array set and position within its range, or this throws.
        ParseComplaintData.setImage(getActivity(), null, mImageView, array.get(position), false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
