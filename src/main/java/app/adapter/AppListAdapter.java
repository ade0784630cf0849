package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.best.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of apps with their icon, label and lock state; a row tap goes to the listener.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<AppInfo> items;
    private OnItemClickListener listener;

    public AppListAdapter(Context context, ArrayList<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<AppInfo> getItems() {
        return items;
    }

    @Override
    public AppsAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppsAdapter.AppViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_app_list_new, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppsAdapter.AppViewHolder holder, int position) {
        AppInfo info = items.get(position);
        holder.appIcon.setImageDrawable(info.icon);
        holder.appLabel.setText(info.label);
        holder.lockIcon.setImageResource(info.selected ? R.drawable.ic_lock : R.drawable.ic_lock_open);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
