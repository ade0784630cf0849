/*
 * RecyclerView adapter that binds each stored notification to a row showing an icon, title, text
 * and formatted time. The list is held by reference, so after changing it the owner must call the
 * adapter's notify methods. Tapping a row looks up a PendingIntent in
 * AppLockApplication.pendingIntentMap by the entity's id and sends it; a row with no intent in the
 * map does nothing.
 */
package app.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.entity.notification.NotificationEntity;

import java.util.List;

/**
 * Hidden notifications: app icon, title, text and time; a tap sends the notification's own intent.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    private final Context context;
    private final List<NotificationEntity> notifications;

    public NotificationAdapter(Context context, List<NotificationEntity> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NotificationEntity entity = notifications.get(position);
        // Falls back to a generic Android icon when getAppIcon returns null.
        Drawable icon = AppInfoHelper.getAppIcon(context, entity.getPackageName());
        if (icon == null) {
            holder.icon.setImageResource(R.drawable.ic_android);
        } else {
            holder.icon.setImageDrawable(icon);
        }
        holder.title.setText(entity.getTitle());
        holder.text.setText(entity.getText());
        holder.time.setText(TimeUtil.formatTime(entity.getDate()));
        // A new listener is set on every bind because holders are recycled; entity is final so the
        // listener captures this row's own notification.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PendingIntent intent = AppLockApplication.pendingIntentMap.get(entity.get_id());
                if (intent != null) {
                    try {
                        intent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the four child views once per holder, so binding does not search the view tree each
     * time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView text;
        final TextView time;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.iv_notification_icon);
            title = (TextView) view.findViewById(R.id.tv_notification_title);
            text = (TextView) view.findViewById(R.id.tv_notification_text);
            time = (TextView) view.findViewById(R.id.tv_notification_time);
        }
    }
}
