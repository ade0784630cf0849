// Stands in for allenliu BadgeFactory under the app's name: makes a BadgeView.
package app.adapter;

import android.content.Context;

import com.allenliu.badgeview.BadgeView;

public class BadgeViewBuilder {

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
