/*
 * Shows videos as list or grid rows with Glide thumbnails, and turns taps into playback through
 * the App singleton and player service, or into multi-selection when App.selectionMode is on. Each
 * row's option sheet offers popup play, audio-only play, share, rename, info and delete. A delete
 * removes the file, then the item from this adapter and App.allVideos, and reports the new list to
 * a BaseVideoActivity host. The adapter's own list object is handed to App as the playlist, and
 * setVideos refills that object in place, so App sees later changes while it still holds it.
 * Selection state lives on each VideoItem.
 */
package com.evbevia.videoplayer.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.BaseVideoActivity;
import com.evbevia.videoplayer.FolderDetailActivity;
import com.evbevia.videoplayer.PlayVideoActivity;
import com.evbevia.videoplayer.SearchActivity;
import com.evbevia.videoplayer.files.RenameFileFragment;
import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.evbevia.videoplayer.kxUtil.AppUtils;
import com.evbevia.videoplayer.media.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    Activity activity;
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public VideoAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new list on each call, in adapter order; it is empty when nothing is selected.
     */
    public ArrayList<VideoItem> getSelectedVideos() {
        ArrayList<VideoItem> selected = new ArrayList<>();
        for (VideoItem item : videos) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // The search screen always uses the row layout; elsewhere the grid preference decides,
        // read each time a holder is created, so only holders created after a change use the other
        // layout.
        if (activity instanceof SearchActivity || !AppPrefs.getInstance(activity).isGridView()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, null);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_grid, null);
        }

        return new VideoViewHolder(view);
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        videos = videos == null ? new ArrayList<VideoItem>() : videos;
        // Copying first matters because the delete paths pass this.videos itself; without the copy
        // the clear below would empty the source before addAll and leave no rows.
        ArrayList<VideoItem> newList = new ArrayList<>(videos);
        int oldSize = this.videos.size();
        if (oldSize != 0) {
            this.videos.clear();
            this.videos.addAll(newList);
            // Example: 5 old videos and 3 new ones notify removal of positions 0 to 4, then
            // insertion of 0 to 2.
            notifyItemRangeRemoved(0, oldSize);
        }else{
            this.videos.addAll(newList);
        }
        notifyItemRangeInserted(0, newList.size());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int i) {
        VideoItem video = videos.get(i);
        videoViewHolder.titleView.setText(video.getTitle());
        videoViewHolder.durationView.setText(video.getDuration());

        Glide.with(activity.getApplicationContext()).load(video.getPath()).into(videoViewHolder.thumbnailView);

        // Example: folder "Movies" and size "12 MB" give "/Movies     12 MB", with five spaces
        // between them.
        videoViewHolder.pathView.setText("/".concat(video.getFolderName()).concat("     ").concat(video.getSize()));

        videoViewHolder.rootView.setBackgroundColor(video.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : Color.TRANSPARENT);

        videoViewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press starts selection only inside the folder detail screen; it sets App's
                // global selectionMode, so later taps on any row toggle selection instead of
                // playing.
                if (activity instanceof FolderDetailActivity) {
                    App.getInstance().selectionMode = true;

                    // The lock is set before toggling so the click that follows this long press
                    // does not toggle the item straight back.
                    video.setSelectionLocked(true);
                    video.setSelected(!video.isSelected());

                    videoViewHolder.rootView.setBackgroundColor(video.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : Color.TRANSPARENT);

                    if (activity instanceof BaseVideoActivity) {
                        ((BaseVideoActivity) activity).onVideoSelectionChanged();
                    }

                }
                // Returning false leaves the event unconsumed, so Android also delivers a click
                // when the finger lifts; that click sees the lock, skips toggling and clears it.
                return false;
            }
        });


        videoViewHolder.rootView.setOnClickListener(v -> {

            // These three App fields are written before the mode checks, so they change even when
            // the tap only toggles selection.
            App.getInstance().playlist = videos;
            App.getInstance().currentVideo = video;
            App.getInstance().playbackPosition = 0;

            if (App.getInstance().getCurrentVideo() == null) return;
            if (!App.getInstance().selectionMode) {
                // In popup mode the player screen is not opened; the overlay check either resumes
                // at the position 0 set above or sends the user to the overlay settings.
                if(!App.getInstance().isPopupMode()){

                    // Playback is requested only when the service is already connected, but the
                    // player screen opens either way.
                    if (App.getInstance().playerService != null) App.getInstance().playerService.playFromPosition(App.getInstance().playbackPosition,false);
                    Intent intent = new Intent(activity, PlayVideoActivity.class);
                    activity.startActivity(intent);

                    if (App.getInstance().playerService != null) App.getInstance().playerService.updateNotification();
                }else{
                    ((BaseVideoActivity)activity).checkOverlayPermission(activity, true);
                }
            } else if (isValidPosition(videos, i) && !videos.get(i).isSelectionLocked()) {
                // don't toggle selection for locked items

                video.setSelected(!video.isSelected());
                // The background is redrawn on this holder directly instead of notifying the
                // adapter, so only this row repaints.
                videoViewHolder.rootView.setBackgroundColor(video.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : Color.TRANSPARENT);
                if (activity instanceof BaseVideoActivity) {
                    ((BaseVideoActivity) activity).onVideoSelectionChanged();
                }
            }

            try {
                // Every tap clears the selection lock, whatever branch ran.
                video.setSelectionLocked(false);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        });

        videoViewHolder.optionButton.setOnClickListener(v -> showVideoOptions(video));
    }

    /**
     * Builds a fresh bottom sheet per tap; each option closes it after acting, and the info and
     * delete options close it first so their own dialog is not stacked under the sheet.
     */
    private void showVideoOptions(VideoItem video) {
        View view = activity.getLayoutInflater().inflate(R.layout.video_option_dialog, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);

        ((LinearLayout)view.findViewById(R.id.option_play_popup)).setOnClickListener(e -> {

            // Popup play goes through the overlay check, which resumes at App's position, reset
            // so the chosen video starts from the beginning.
            App.getInstance().currentVideo = video;
            App.getInstance().playlist = videos;
            App.getInstance().playbackPosition = 0;

            if (activity instanceof BaseVideoActivity) ((BaseVideoActivity) activity).checkOverlayPermission(activity, true);

            mBottomSheetDialog.dismiss();
        });

        ((LinearLayout)view.findViewById(R.id.option_play_audio)).setOnClickListener(e -> {

            // Audio-only is persisted, then play starts from the beginning without opening the
            // player screen.
            AppPrefs.getInstance(activity).setAudioOnly(true);
            App.getInstance().playlist = videos;
            App.getInstance().currentVideo = video;
            App.getInstance().playbackPosition = 0;
            if (App.getInstance().playerService != null) App.getInstance().playerService.playFromPosition(App.getInstance().playbackPosition, false);
            mBottomSheetDialog.dismiss();
        });

        ((LinearLayout)view.findViewById(R.id.option_share)).setOnClickListener(e -> {

            // AppUtils builds the share intent for this video, and the chooser lets the user pick
            // the target app with the share label as title.
            activity.startActivity(Intent.createChooser(AppUtils.buildShareIntent(activity, video), activity.getString(R.string.action_share)));
            mBottomSheetDialog.dismiss();

        });

        ((LinearLayout)view.findViewById(R.id.option_rename)).setOnClickListener(e -> {

            // The rename dialog receives this adapter together with the video and is shown through
            // the host's fragment manager, so the host has to be an AppCompatActivity.
            RenameFileFragment.newInstance(activity,this, video).show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            mBottomSheetDialog.dismiss();

        });

        ((LinearLayout)view.findViewById(R.id.option_info)).setOnClickListener(e -> {
            mBottomSheetDialog.dismiss();
            showVideoInfo(video);
        });

        ((LinearLayout)view.findViewById(R.id.option_delete)).setOnClickListener(e -> {
            mBottomSheetDialog.dismiss();

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
            dialog.title(activity.getString(R.string.delete_video));
            dialog.content(new StringBuilder().append(activity.getString(R.string.confirm)).append(" ").append(video.getTitle()).append(" ?").toString());
            dialog.positiveText(activity.getString(R.string.confirm_delete));
            dialog.negativeText(activity.getString(R.string.confirm_cancel));
            dialog.onPositive((materialDialog, which) -> {
                File file = new File(video.getPath());

                // Only a file that existed and was deleted removes the item; if delete fails the
                // list stays as it is and no message is shown.
                if (file.exists() && file.delete()) {
                    videos.remove(video);
                    App.getInstance().allVideos.remove(video);
                    // Re-setting the adapter's own list redraws every row; the copy inside
                    // setVideos keeps the list from being emptied.
                    setVideos(videos);
                    if (activity instanceof BaseVideoActivity) {
                        ((BaseVideoActivity) activity).onVideoListChanged(videos);
                    }
                }
            });
            dialog.onNegative((materialDialog, which) -> materialDialog.dismiss());
            dialog.show();
        });

        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }

    private boolean isValidPosition(List list, int position) {
        // True only for 0 to size minus 1; for a list of 3, positions 0, 1 and 2 pass.
        return list.size() > position && position >= 0;
    }

    public int countSelected() {
        // Gives the same number as getSelectedVideos().size() without building a list.
        if (this.videos == null || this.videos.size() == 0) return 0;
        int count = 0;
        for (VideoItem video : this.videos) {
            if (video.isSelected()) count++;
        }

        return count;
    }

    private void showVideoInfo(VideoItem video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.content_video_info, null);
        TextView title = (TextView) view.findViewById(R.id.txtVideoTitle);
        TextView txLocation = (TextView) view.findViewById(R.id.txtLocation_value);
        TextView txFormat = (TextView) view.findViewById(R.id.txtFormat_value);
        TextView txDuration = (TextView) view.findViewById(R.id.txtDuration_value);
        TextView txDateAdded = (TextView) view.findViewById(R.id.txtDateAdded_value);
        TextView txFileSize = (TextView) view.findViewById(R.id.txtFileSize_value);
        TextView txResolution = (TextView) view.findViewById(R.id.txResolution_value);

        title.setText(video.getTitle());
        txLocation.setText(video.getPath());
        // The format shown is what AppUtils derives from the file path, not read from the file's
        // contents.
        txFormat.setText(AppUtils.getFormat(video.getPath()));
        txDuration.setText(video.getDuration());
        txDateAdded.setText(video.getDateAdded());
        txFileSize.setText(video.getSize());
        txResolution.setText(video.getResolution());

        builder.setView(view);
        builder.create().show();
    }

    public void confirmDeleteSelected() {

        // The selection is captured when the dialog is built, so its count in the message matches
        // what the positive button deletes.
        ArrayList<VideoItem> selected = getSelectedVideos();
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
        dialog.title(activity.getString(R.string.delete_video));
        dialog.content(new StringBuilder().append(activity.getString(R.string.confirm)).append(" ").append(String.valueOf(selected.size())).append(" ").append(activity.getString(R.string.video)).append(" ?").toString());
        dialog.positiveText(activity.getString(R.string.confirm_delete));
        dialog.negativeText(activity.getString(R.string.confirm_cancel));
        dialog.onPositive((materialDialog, which) -> {
            for (VideoItem video : selected) {
                File file = new File(video.getPath());
                // Files are deleted one by one; those that fail stay in the list and keep their
                // selection.
                if (file.exists() && file.delete()) {
                    videos.remove(video);
                    App.getInstance().allVideos.remove(video);
                }
            }
            // One redraw and one host update follow the loop, even when no file was deleted.
            setVideos(videos);
            if (activity instanceof BaseVideoActivity) {
                ((BaseVideoActivity) activity).onVideoListChanged(videos);
            }
        });
        dialog.onNegative((materialDialog, which) -> materialDialog.dismiss());
        dialog.show();
    }

    /**
     * Caches the row's views once so binding only sets text, images and listeners.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        protected ImageView optionButton;
        protected TextView pathView;
        protected TextView titleView;
        protected ImageView thumbnailView;
        protected TextView durationView;

        public VideoViewHolder(View view) {
            super(view);
            rootView = view;
            pathView = (TextView) view.findViewById(R.id.txtVideoPath);
            titleView = (TextView) view.findViewById(R.id.txtVideoTitle);
            thumbnailView = (ImageView) view.findViewById(R.id.imageView);
            durationView = (TextView) view.findViewById(R.id.txtVideoDuration);
            optionButton = (ImageView) view.findViewById(R.id.imageViewOption);
        }
    }

    public ArrayList<VideoItem> getVideos() {
        // Never returns null; callers get the adapter's live list, not a copy.
        return this.videos == null ? new ArrayList<>() : this.videos;
    }
}
