/*
 * Lists languages in a RecyclerView, reading every row and the row count straight from the static
 * SelectLanguage.languageDataArrayList, so that list must be filled before the adapter is attached
 * and changed only with a matching notify. Tapping a row saves that language's code in secure
 * preferences and opens the email sign-up screen.
 */
package com.evvotra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.galnero.nidhaanchattisgarh.activity.SelectLanguage;
import com.galnero.nidhaanchattisgarh.activity.UserSignUpEmailAddress;
import com.evvotra.model.LanguageData;
import com.prashantsolanki.secureprefmanager.SecurePrefManager;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private Activity activity;

    public LanguageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_toolbar_spinner_item_dropdown, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        LanguageData languageData = SelectLanguage.languageDataArrayList.get(position);
        // The row's LanguageData rides on the view's tag, so the click handler reads whatever item
        // the recycled view shows now, not the one captured at first bind.
        holder.mName.setTag(languageData);
        holder.mName.setText(languageData.getLanguage_label());

        holder.mName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageData data = (LanguageData) holder.mName.getTag();
                // The code is stored before the sign-up screen is launched; this activity is not
                // finished here, so going back returns to the list.
                SecurePrefManager.with(activity).set("selectedLanguage").value(data.getLanguage_code()).go();
                activity.startActivity(new Intent(activity, UserSignUpEmailAddress.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return SelectLanguage.languageDataArrayList.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView mName;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(android.R.id.text1);
        }
    }
}
