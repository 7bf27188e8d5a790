/*
 * Shows the items supplied by AdapterMoreApps in a RecyclerView laid out as a grid.
 */
package com.bribetro.bts.activitites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribetro.bts.R;
import com.bribetro.bts.utils.AdapterMoreApps;

public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_more_apps);
        // Three columns per row, which the adapter's items fill row by row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        AdapterMoreApps adapter = new AdapterMoreApps(this);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
