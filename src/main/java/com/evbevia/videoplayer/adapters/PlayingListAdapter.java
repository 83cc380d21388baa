/*
 * Shows the playing queue as rows with title, duration, thumbnail and path, where a row can start
 * playback or be removed. The adapter owns its list and fills it only by copying through setItems.
 * Each bind attaches click handlers that write App's shared current video and playlist and call
 * the player service. Removing a row stores the adapter's own list as App's playlist and then
 * passes that same list to setItems.
 */
package com.evbevia.videoplayer.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.media.VideoItem;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class PlayingListAdapter extends RecyclerView.Adapter<PlayingListAdapter.PlayingViewHolder> {
    /**
     * Owned by the adapter: setItems replaces its contents but never the reference.
     */
    private ArrayList<VideoItem> items = new ArrayList<>();
    Activity activity;

    public PlayingListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PlayingViewHolder holder, final int position) {
        final VideoItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.durationText.setText(item.getDuration());

        // Thumbnails are loaded by Glide straight from the video file path, using the application
        // context.
        Glide.with(activity.getApplicationContext())
                .load(item.getPath())
                .into(holder.thumbnail);

        holder.pathText.setText(item.getPath());
        holder.itemView.setOnClickListener(view -> {
            // Tapping a row makes it App's current video and asks the player service to play it
            // from position 0.
            App.getInstance().currentVideo = item;
            App.getInstance().playerService.playFromPosition(0L, false);
        });

        holder.removeButton.setOnClickListener(view -> {
            items.remove(position);
            setItems(App.getInstance().playlist = items);
        });
    }

    @Override
    public PlayingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playing, null);
        return new PlayingViewHolder(view);
    }

    /**
     * A null argument is treated as an empty list. Example: going from 3 rows to 5 clears and
     * refills the list, reports rows 0 to 2 removed, then rows 0 to 4 inserted; starting from 0
     * rows, only the insert is reported.
     */
    public void setItems(ArrayList<VideoItem> items) {
        if (items == null) items = new ArrayList<VideoItem>();
        // The copy must be taken before clear(), because the argument may be this.items itself, as
        // in the remove handler, and clearing first would empty it.
        ArrayList<VideoItem> tempItems = new ArrayList<VideoItem>(items);
        int oldCount = this.items.size();

        if (oldCount == 0) {
            this.items.addAll(tempItems);
        } else {
            this.items.clear();
            this.items.addAll(tempItems);
            notifyItemRangeRemoved(0, oldCount);
        }
        notifyItemRangeInserted(0, tempItems.size());
    }

    public class PlayingViewHolder extends RecyclerView.ViewHolder {
        protected TextView pathText;
        protected TextView titleText;
        protected ImageView thumbnail;
        protected TextView durationText;
        protected MaterialIconView removeButton;
        View itemView;

        public PlayingViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pathText = (TextView) itemView.findViewById(R.id.txtVideoPath);
            titleText = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            thumbnail = (ImageView) itemView.findViewById(R.id.imageView);
            durationText = (TextView) itemView.findViewById(R.id.txtVideoDuration);
            removeButton = (MaterialIconView) itemView.findViewById(R.id.btn_remove_to_playingList);
        }
    }

}
