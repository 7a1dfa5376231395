/*
 * Supplies list rows for a set of event categories, each row showing one category's title. getView
 * reuses the recycled row when given one or inflates the layout passed to the constructor, then
 * writes the title at that position into the row's text view.
 */
package com.evvotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.model.EventCategoryData;

import java.util.ArrayList;

public class EventCategoryMultiselectAdapter extends ArrayAdapter<EventCategoryData> {
    /**
     * Shared across calls and overwritten on each getView; only the value returned from that call
     * is meaningful.
     */
    View row;
    int resLayout;
    Context context;
    private ArrayList<EventCategoryData> eventCategoryData = new ArrayList<>();

    public EventCategoryMultiselectAdapter(Context context, int textViewResourceId, ArrayList<EventCategoryData> details) {
        super(context, textViewResourceId, details);


        this.eventCategoryData = details;
        this.resLayout = textViewResourceId;
        this.context = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        row = convertView;
        if(row == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the parent for layout params but not attached, since the list view
            // attaches the returned row itself.
            row = inflater.inflate(resLayout, parent, false);



        }
        EventCategoryData category = eventCategoryData.get(position);
        // For a null element, or a layout without listview_TeamDescription, the row is returned
        // unchanged and may still show a recycled row's text.
        if(category != null) {
            TextView teamDescription = row.findViewById(R.id.listview_TeamDescription);


            if(teamDescription != null) {
                teamDescription.setText(category.getTitle());
            }

        }

        return row;
    }

}
