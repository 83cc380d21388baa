package com.evbevia.videoplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.request.Callback;
import com.evbevia.videoplayer.fragments.FolderListFragment;
import com.evbevia.videoplayer.fragments.MediaListFragment;
import com.evbevia.videoplayer.kxUtil.AppPrefs;
import com.evbevia.videoplayer.kxUtil.AppUtils;
import com.evbevia.videoplayer.media.VideoItem;
import com.evbevia.videoplayer.videoService.VideoService;

import java.util.ArrayList;

/**
 * Base activity that applies the selected theme, starts and binds the video service
 * and handles the storage and overlay permissions.
 */

public abstract class BaseVideoActivity extends AppCompatActivity {

    /**
     * Static, so every activity instance shares it. resumePlayback treats a non-null value as
     * proof that startVideoService ran.
     */
    protected static Intent serviceIntent = null;
    boolean serviceBound;
    App appState = App.getInstance();
    /**
     * Set when the overlay settings screen returns, so a later service connection also resumes
     * playback.
     */
    boolean pendingOverlayResume = false;

    MediaListFragment orientationListener =  new FolderListFragment();

    // Create our service connection to make a link between the activity and the service
    protected ServiceConnection serviceConnection = new ServiceConnection() {

        // Binds the activity to the service
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Publishes the service through App so adapters and other screens can reach it without
            // binding themselves.
            VideoService.VideoServiceBinder binder = (VideoService.VideoServiceBinder) service;
            App.getInstance().playerService = binder.getService();
            if(pendingOverlayResume) {
                resumePlayback();
            }
            // The flag is cleared first so the restart from zero, the overlay check and finish
            // happen once per request. The screen stays while the overlay settings are asked for,
            // so their result can resume playback.
            if(appState.pendingResume) {
                appState.pendingResume = false;
                appState.playerService.playFromPosition(0,false);
                checkOverlayPermission(BaseVideoActivity.this, true);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 || Settings.canDrawOverlays(BaseVideoActivity.this)) finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }
    };

    int overlayRequestCode = 1;

    /**
     * API 22 and below need no runtime overlay grant, so playback resumes at once. If the grant is
     * missing and shouldRequest is false, nothing happens.
     */
    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context c, boolean shouldRequest){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // No need to check this for api 22 and below
            resumePlayback();
            return;
        }

        boolean canDrawOverlays = Settings.canDrawOverlays(c);
        if (canDrawOverlays) resumePlayback();
        else if (shouldRequest){
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + c.getPackageName()));
            startActivityForResult(myIntent, overlayRequestCode);
        }
    }


    /**
     * Does nothing until serviceIntent is assigned and App holds playerService; a later service
     * connection resumes through pendingOverlayResume.
     */
    public void resumePlayback() {
        if (serviceIntent != null && App.getInstance().playerService != null)  App.getInstance().playerService.playFromPosition(appState.playbackPosition, true);
    }

    @TargetApi(23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Playback resumes only for the overlay request and with the grant, since the settings
        // screen's result code doesn't say whether it was granted; pendingOverlayResume also makes
        // a later service connection resume.
        if (overlayRequestCode == requestCode && Settings.canDrawOverlays(this)){
            pendingOverlayResume = true;
            resumePlayback();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A stored index outside 0..9 falls back to theme 0. The theme must be set before
        // super.onCreate so the inflated views use it.
        int pref = AppPrefs.getInstance(this).getThemeIndex();
        if (pref < 0 || pref > 9) pref = 0;
        if (pref == 0) {
            setTheme(R.style.AppThemeLightBasic0);
        }else if(pref == 1) {
            setTheme(R.style.AppThemeLightBasic1);
        }if(pref == 2) {
            setTheme(R.style.AppThemeLightBasic2);
        }
        if(pref == 3) {
            setTheme(R.style.AppThemeLightBasic3);
        }
        if(pref == 4) {
            setTheme(R.style.AppThemeLightBasic4);
        }

        if(pref == 5) {
            setTheme(R.style.AppThemeLightBasic5);
        }
        if(pref == 6) {
            setTheme(R.style.AppThemeLightBasic6);
        }

        if(pref == 7) {
            setTheme(R.style.AppThemeLightBasic7);
        }
        if(pref == 8) {
            setTheme(R.style.AppThemeLightBasic8);
        }
        if(pref == 9) {
            setTheme(R.style.AppThemeLightBasic9);
        }

        super.onCreate(savedInstanceState);
        startVideoService();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when this activity's own bind went through.
        if (serviceBound)
            unbindService(serviceConnection);
    }


    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }

    public void onVideoListChanged(ArrayList<VideoItem> newList){ }

    /**
     * From Android O, startForegroundService is required to start a service while the app may be
     * in the background. If starting throws IllegalStateException, binding is skipped entirely.
     */
    public void startVideoService() {
        serviceIntent = new Intent(this, VideoService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                // Pre-O behavior.
                startService(serviceIntent);
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
            return;
        }
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public void onVideoSelectionChanged() {

    }

    /**
     * onStoragePermissionGranted runs only when both read and write are held. Otherwise read is
     * requested first and write is handled in onGranted.
     */
    protected void requestStoragePermission(){
        if (AppUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) onStoragePermissionGranted();
        else AppUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionCallback);
    }

    protected void onStoragePermissionGranted(){}

    /**
     * This one callback is reused for the write request, so onGranted can run again after that
     * request.
     */
    protected final Callback permissionCallback = new Callback() {
        @Override
        public void onDenied() {

            finish();
        }

        @Override
        public void onGranted() {
            if (AppUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) onStoragePermissionGranted();
            else if (!AppUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) AppUtils.requestPermission(BaseVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
        }
    };

    /**
     * Forwards the new orientation to the listener fragment so it can switch its view mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.orientationListener != null) {
            this.orientationListener.setViewMode(newConfig.orientation);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppUtils.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
