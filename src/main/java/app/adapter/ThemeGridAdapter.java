/*
 * Backs a grid of app-lock theme previews built from each theme's base URL plus its push URL. The
 * static cell builder is shared with ScreenThemeAdapter, so both grids reuse the same cell look,
 * frame color and image fallback.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of app-lock theme previews; the theme whose id is the provider's label is framed.
 */
public class ThemeGridAdapter extends BaseAdapter {
    private final LabelProvider labelProvider;
    private final Context context;
    /**
     * Replaced by setThemes and held by reference, not copied.
     */
    private List<ThemeEntity> themes;

    public ThemeGridAdapter(LabelProvider labelProvider, Context context, List<ThemeEntity> themes) {
        this.labelProvider = labelProvider;
        this.context = context;
        this.themes = themes;
    }

    public void setThemes(List<ThemeEntity> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public ThemeEntity getTheme(int position) {
        return themes.get(position);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return getTheme(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay the same across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeEntity theme = themes.get(position);
        // A null push URL becomes a null image URL, which makes the cell show the fallback image
        // instead of a URL built with a null part.
        return cell(context, convertView, theme.getPushUrl() == null ? null : theme.getBaseUrl() + theme.getPushUrl(),
                TextUtils.equals(theme.getThemeId(), labelProvider.getLabel()));
    }

    /**
     * A preview cell; a missing or failed image shows the default lock background.
     */
    static View cell(Context context, View convertView, String url, boolean selected) {
        // convertView must be a view that this method returned before, since it is cast to
        // ImageView without a check.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            // New cells get 4 dp padding and are 160 dp tall; for example, at density 2 that is 8
            // px of padding and a height of 320 px.
            float density = context.getResources().getDisplayMetrics().density;
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (160 * density)));
        }
        // The background color shows only through the padding around the image, so a selected cell
        // gets a colorPrimary frame 4 dp wide. Unselected cells are reset to transparent so that a
        // recycled cell does not keep an old frame.
        image.setBackgroundColor(selected ? context.getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
        // Loading into a reused ImageView makes Glide drop that view's earlier request, so a fast
        // scroll does not show a stale image.
        Glide.with(context).load(url).error(R.drawable.background).into(image);
        return image;
    }
}
