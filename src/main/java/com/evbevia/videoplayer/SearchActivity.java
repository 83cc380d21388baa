/*
 * Filters again after every edit: the text watcher passes the whole field to search, which scans
 * appState.allVideos and hands the matches to the adapter. An empty field gives an empty list, not
 * every video. Matches keep the order of allVideos.
 */
package com.evbevia.videoplayer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evbevia.videoplayer.adapters.VideoAdapter;
import com.evbevia.videoplayer.customizeUI.WrapContentLinearLayoutManager;
import com.evbevia.videoplayer.media.VideoItem;
import com.mxtech.smartvideoplayer.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the loaded videos whose title contains the typed text, ignoring case.
 */
public class SearchActivity extends BaseVideoActivity {
    VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new VideoAdapter(this);
        recyclerView.setAdapter(adapter);
        ((EditText) findViewById(R.id.editSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after every change, including deletions, so the results
                // follow each keystroke.
                search(s.toString());
            }
        });
    }

    private void search(String text) {
        ArrayList<VideoItem> found = new ArrayList<>();
        // Query and titles are both lowercased with Locale.ROOT, so matching does not depend on
        // the device language; "cat" matches the title "My Cat Video".
        String query = text.toLowerCase(Locale.ROOT);
        // Clearing the field empties the results instead of listing everything.
        if (!query.isEmpty()) {
            for (VideoItem video : appState.allVideos) {
                if (video.getTitle().toLowerCase(Locale.ROOT).contains(query)) found.add(video);
            }
        }
        adapter.setVideos(found);
    }
}
