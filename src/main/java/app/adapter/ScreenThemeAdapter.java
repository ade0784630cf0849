/*
 * Backs a grid of screen-lock themes. Each cell is built by ThemeGridAdapter.cell from the theme's
 * base URL plus its own URL. The theme whose id equals the label provider's current label gets the
 * selection frame. The provider is asked again for each cell, so calling updateThemes or
 * notifyDataSetChanged redraws the frame on a newly chosen theme.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;

import java.util.List;

/**
 * Grid of screen-lock theme icons; the theme whose id is the provider's label is framed.
 */
public class ScreenThemeAdapter extends BaseAdapter {
    private final LabelProvider labelProvider;
    private final Context context;
    /**
     * The list is held by reference, not copied, so later changes to the caller's list show up on
     * the next redraw.
     */
    private List<ScreenThemeEntity> themes;

    public ScreenThemeAdapter(LabelProvider labelProvider, Context context, List<ScreenThemeEntity> themes) {
        this.labelProvider = labelProvider;
        this.context = context;
        this.themes = themes;
    }

    public void updateThemes(List<ScreenThemeEntity> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public ScreenThemeEntity getThemeAt(int position) {
        return themes.get(position);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return getThemeAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreenThemeEntity theme = themes.get(position);
        // A null theme URL is passed as a null image URL rather than being joined to the base URL,
        // so the cell falls back to the default background.
        return ThemeGridAdapter.cell(context, convertView, theme.getUrl() == null ? null : theme.getBaseUrl() + theme.getUrl(),
                TextUtils.equals(theme.getThemeId(), labelProvider.getLabel()));
    }
}
