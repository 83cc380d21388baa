/*
 * Shows storage folders as rows with name, path and video count, and turns taps into navigation or
 * playback through the App singleton. A row tap stores the folder in App and opens the folder
 * detail screen, while the option button opens a bottom sheet that plays the whole folder either
 * in the player screen or as audio only. Both play actions overwrite App's playlist, current
 * folder, current video and position, then start the player service only if App already holds one.
 * setFolders replaces the shown list and notifies the view of the change.
 */
package com.evbevia.videoplayer.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.App;
import com.evbevia.videoplayer.FolderDetailActivity;
import com.evbevia.videoplayer.PlayVideoActivity;
import com.evbevia.videoplayer.folder.FolderItem;
import com.evbevia.videoplayer.kxUtil.AppPrefs;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    Activity activity;
    private ArrayList<FolderItem> folders = new ArrayList<>();

    public FolderAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder, null);
        return new FolderViewHolder(view);
    }

    public void setFolders(ArrayList<FolderItem> folders) {
        // A null argument is treated as an empty list, so the view ends up with no rows.
        folders = folders == null ? new ArrayList<FolderItem>() : folders;
        int oldSize = this.folders.size();
        if (oldSize != 0) {
            this.folders.clear();
            this.folders.addAll(folders);
            // Example: 4 old folders and 6 new ones notify removal of positions 0 to 3, then the
            // insertion below covers 0 to 5; with no old rows only the insertion is notified.
            notifyItemRangeRemoved(0, oldSize);
        }else{
            this.folders.addAll(folders);
        }
        notifyItemRangeInserted(0, folders.size());
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int i) {
        FolderItem folder = folders.get(i);
        folderViewHolder.folderNameView.setText(folder.getName());
        folderViewHolder.folderPathView.setText(folder.getPath());
        // Example: a folder with 3 videos shows "3" followed by a space and the video label
        // string.
        folderViewHolder.folderSizeView.setText(String.valueOf(folder.getVideos().size()).concat(" ").concat(activity.getString(R.string.video)));

        folderViewHolder.rootView.setOnClickListener(v -> {
            // The intent carries no extras, so the chosen folder reaches the detail screen only
            // through App.currentFolder.
            App.getInstance().currentFolder = folder;
            Intent intent = new Intent(activity, FolderDetailActivity.class);
            activity.startActivity(intent);

            // The custom slide animation has to be set right after startActivity to replace the
            // default transition.
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
        });

        folderViewHolder.optionButton.setOnClickListener(v -> showOptionDialog(folder));
    }

    private void showOptionDialog(FolderItem folderItem){
        View view = activity.getLayoutInflater().inflate(R.layout.folder_option_dialog, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);

        ((LinearLayout)view.findViewById(R.id.option_play)).setOnClickListener(e -> {
            // A null or empty folder does nothing. Otherwise the whole folder becomes the
            // playlist, starting with its first video from the beginning.
            if (folderItem == null || folderItem.getVideos() == null || folderItem.getVideos().size() == 0) return;

            App.getInstance().playlist = folderItem.getVideos();
            App.getInstance().currentFolder = folderItem;
            App.getInstance().currentVideo = folderItem.getVideos().get(0);
            App.getInstance().playbackPosition = 0;
            // Without a connected service nothing is played here, but the player screen still
            // opens below.
            if (App.getInstance().playerService != null) App.getInstance().playerService.playFromPosition(App.getInstance().playbackPosition, false);
            Intent intent = new Intent(activity, PlayVideoActivity.class);
            activity.startActivity(intent);

            // The notification is refreshed after the new video was set, so it shows the folder's
            // first video.
            if (App.getInstance().playerService != null) App.getInstance().playerService.updateNotification();
            mBottomSheetDialog.dismiss();
        });

        ((LinearLayout)view.findViewById(R.id.option_play_audio)).setOnClickListener(e -> {
            // Same guard as the play option: a null or empty folder leaves App untouched and the
            // sheet open.
            if (folderItem == null || folderItem.getVideos() == null || folderItem.getVideos().size() == 0) return;

            // The audio-only flag is saved in preferences before playback starts; unlike the play
            // option, no screen is opened.
            AppPrefs.getInstance(activity).setAudioOnly(true);
            App.getInstance().currentFolder = folderItem;
            App.getInstance().playlist = folderItem.getVideos();
            App.getInstance().currentVideo = folderItem.getVideos().get(0);
            App.getInstance().playbackPosition = 0;
            if (App.getInstance().playerService != null) App.getInstance().playerService.playFromPosition(App.getInstance().playbackPosition, false);
            mBottomSheetDialog.dismiss();

        });

        // Display the dialog
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
    }

    /**
     * Caches the row's views once so binding only sets text and listeners.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        protected TextView folderNameView;
        protected TextView folderPathView;
        protected TextView folderSizeView;
        protected ImageView optionButton;

        View rootView;

        public FolderViewHolder(View view) {
            super(view);
            rootView = view;
            folderNameView = (TextView) view.findViewById(R.id.txtFolderName);
            folderPathView = (TextView) view.findViewById(R.id.txtFolderPath);
            folderSizeView = (TextView) view.findViewById(R.id.txtFolderSize);
            optionButton = (ImageView) view.findViewById(R.id.imageViewOption);
        }
    }
}
