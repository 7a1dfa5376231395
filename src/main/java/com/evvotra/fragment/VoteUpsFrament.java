/*
 * The vote-ups tab of ComplaintDetail: who voted the complaint up (AppController.votedUpData).
 * For now a shell that shows an empty page.
 */
package com.evvotra.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnero.nidhaanchattisgarh.R;

public class VoteUpsFrament extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vote_ups, container, false);
    }
}
