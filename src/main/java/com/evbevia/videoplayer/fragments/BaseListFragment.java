/*
 * Base fragment for the media list screens; its onCreate only passes through to Fragment.
 */
package com.evbevia.videoplayer.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseListFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
