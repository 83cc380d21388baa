/*
 * Shows one color swatch per theme and marks the chosen one with a check icon. The chosen id is
 * read from preferences when the adapter is built and written back when a swatch is tapped. A tap
 * updates selectedTheme, re-sets the same list so every row redraws, and then stores the id. Items
 * are matched by getId against the stored index, so the mark shows only when ids and stored
 * indexes agree.
 */
package com.evbevia.videoplayer.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mxtech.smartvideoplayer.R;
import com.evbevia.videoplayer.customizeUI.ThemeItem;
import com.evbevia.videoplayer.kxUtil.AppPrefs;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    ArrayList<ThemeItem> themes = new ArrayList<>();
    Activity activity;
    int selectedTheme = 0;
    AppPrefs appSettings;

    public ThemeAdapter(Activity activity) {
        this.activity = activity;
        appSettings = new AppPrefs(activity);
        selectedTheme = appSettings.getThemeIndex();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_choice_item, null);
        return new ThemeViewHolder(view);
    }

    public void setThemes(ArrayList<ThemeItem> themes) {
        themes = themes == null ? new ArrayList<>() : themes;
        // The copy is needed because a tap passes this adapter's own list back in; without it the
        // clear below would empty the source before addAll, leaving no rows.
        ArrayList<ThemeItem> newList = new ArrayList<>(themes);
         if (this.themes.size() != 0) {
            this.themes.clear();
        }
        this.themes.addAll(newList);
        // A full rebind is used so the old row loses its mark and the new one gains it in one
        // pass.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder themeViewHolder, int i) {
        ThemeItem themeItem = themes.get(i);
        themeViewHolder.layoutRoot.setBackgroundColor(ContextCompat.getColor(activity, themeItem.getColorRes()));
        themeViewHolder.choiceIcon.setColor(themeItem.getId() == selectedTheme ? Color.GREEN : Color.WHITE);
        // INVISIBLE rather than GONE keeps the icon's space, so swatches stay the same size
        // whether marked or not.
        themeViewHolder.choiceIcon.setVisibility(themeItem.getId() == selectedTheme ? View.VISIBLE : View.INVISIBLE);
        themeViewHolder.rootView.setOnClickListener(v -> {
            selectedTheme = themeItem.getId();
            setThemes(themes);
            // The preference is written after the redraw, so the mark moves even though the stored
            // id changes last.
            appSettings.setSelectedTheme(themeItem.getId());
        });
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        protected MaterialIconView choiceIcon;
        protected RelativeLayout layoutRoot;
        View rootView;

        public ThemeViewHolder(View view) {
            super(view);
            rootView = view;
            layoutRoot = (RelativeLayout) view.findViewById(R.id.layout_root);
            choiceIcon = (MaterialIconView) view.findViewById(R.id.btn_choice);
        }
    }
}
