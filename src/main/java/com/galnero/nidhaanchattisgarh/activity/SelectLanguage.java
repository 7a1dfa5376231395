/*
 * Shows a vertical list with two language choices, English ("en") and Hindi ("hi"), as
 * LanguageData entries. The entries sit in a public static list that is cleared and refilled on
 * each onCreate, before the adapter is attached.
 */
package com.galnero.nidhaanchattisgarh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galnero.nidhaanchattisgarh.R;
import com.evvotra.adapter.LanguageAdapter;
import com.evvotra.appdata.AppController;
import com.evvotra.base.BaseAppCompatActivity;
import com.evvotra.model.LanguageData;

import java.util.ArrayList;

public class SelectLanguage extends BaseAppCompatActivity {
    private RecyclerView recycler_view;
    RecyclerView.LayoutManager layoutManager;
    public static Activity activity;
    public static ArrayList<LanguageData> languageDataArrayList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so whatever it applies is already in place when the layout
        // is inflated.
        AppController.assignLanguage(this);
        setContentView(R.layout.select_language);
        activity = this;
        // The list is static and outlives this activity, so without this clear a recreated
        // activity would list each language twice.
        languageDataArrayList.clear();
        recycler_view = findViewById(R.id.add_remarkrecyclerview);
        layoutManager = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(layoutManager);
        LanguageData english = new LanguageData();
        english.setLanguage_code("en");
        english.setLanguage_label("English");
        languageDataArrayList.add(english);

        LanguageData hindi = new LanguageData();
        hindi.setLanguage_code("hi");
        hindi.setLanguage_label("हिंदी");
        languageDataArrayList.add(hindi);


        // The adapter is given only the activity, not the list.
        recycler_view.setAdapter(new LanguageAdapter(activity));

    }
}
