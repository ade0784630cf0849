/*
 * Shows a lock list built from AppEntry items supplied through setItems, and turns taps into lock
 * changes. Binding fills each row by its type. App icons load off the main thread through
 * PackageManager and are kept in an LRU cache keyed by package name, with each row's pending load
 * held in its icon view's tag. A tap hands the entry to the fragment as the pending item. It then
 * starts the notification-lock flow for this app's own row, asks for usage access, or flips the
 * entry's locked flag, and finally asks the fragment to save. setItems must run before
 * containsItem or any bind, and until then the item count is zero.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.lisasa.applock.newapplock.activity.MainActivity;
import com.brivanix.lisasa.applock.newapplock.fragment.AppsFragment;
import com.best.applock.R;
import com.facebook.FacebookSdk;
import com.litesuits.common.assist.Check;
import com.litesuits.common.assist.Toastor;
import com.litesuits.common.service.NotificationService;

import java.util.List;

/**
 * Adapter for the app list. Each AppEntry's type picks both the layout and the binding: 0 tip
 * text, 1 app row, 2 ad slot, 3 row for this app's own notification lock. It is also the click
 * listener for lockable rows.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder> implements View.OnClickListener {

    /**
     * Supplies resources, the package manager and this app's package name. On the notification row
     * it is also cast to MainActivity so its flags can be set.
     */
    private Activity mActivity;
    /**
     * The caller's list is stored, not copied, so insertItem changes the caller's list too.
     */
    private List<AppEntry> items;
    private Toastor toastor;
    /**
     * Receives the pending item, the notification-permission flag and the save request from
     * onClick.
     */
    private AppsFragment fragment;
    /**
     * Read at the start of each app-row bind, where a hit skips loading entirely. It is filled
     * only by showIcon after a background load succeeds.
     */
    private LruCache<String, Drawable> iconCache;

    public AppsAdapter(Activity context, AppsFragment fragment) {
        mActivity = context;
        this.fragment = fragment;
        // Maximum heap size in kilobytes; exceeding it throws an
        // OutOfMemoryError.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/4th of the available memory for this memory cache.
        final int cacheSize = memClass / 4;
        iconCache = new LruCache<>(cacheSize);
        // Shows the lock and unlock messages through showSingletonToast.
        toastor = new Toastor(mActivity);
    }


    public void setItems(List<AppEntry> items) {
        this.items = items;
    }

    /**
     * 插入app item
     */
    public void insertItem(AppEntry item, int position) {
        // Nothing is inserted when Check.isEmpty reports the list empty. A position at or past the
        // end is clamped to size - 1: with 5 items and position 7, the item goes in at index 4,
        // ahead of the old last item.
        if (!Check.isEmpty(items)) {
            if (position >= items.size()) {
                position = items.size() - 1;
            }
            items.add(position, item);
            // Only the one inserted slot is announced, so the rows after it shift without a full
            // rebind.
            notifyItemInserted(position);
        }
    }

    /**
     * item列表中是否包含该item
     */
    public boolean containsItem(AppEntry info) {
        // Matching uses AppEntry.equals. setItems must have been called first.
        return items.indexOf(info) != -1;
    }


    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Types 1 and 3 share the app-row layout; a type outside 0 to 3 leaves view null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app_list_string, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app_list_new, viewGroup, false);
                break;
            case 2:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad_view,
						viewGroup, false);
                break;
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app_list_new, viewGroup, false);
                break;
        }
        return new AppViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final AppViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    /**
     * 将viewHolder与item数据绑定
     */
    public void bindItem(final AppViewHolder viewHolder, int position) {
        // The entry's type must match the holder's view type, because each branch uses only the
        // views its layout provides.
        final AppEntry item = items.get(position);
        if (item.type == 1) {
            // On a cache hit the icon is set at once, and a load still pending for the holder's
            // previous row is cancelled. On a miss the placeholder is shown and the real icon loads
            // on a background thread.
            Drawable drawable = iconCache.get(item.packageName);
            if (drawable != null) {
                if (viewHolder.appIcon.getTag() != null) {
                    ((AsyncTask) viewHolder.appIcon.getTag()).cancel(true);
                }
                viewHolder.appIcon.setImageDrawable(drawable);
            } else {

                try {
                    viewHolder.appIcon.setImageResource(R.drawable.ic_android);
                } catch (OutOfMemoryError error) {
                    //do nothing
                }

                // The tag is either null or the task started by an earlier bind of this holder.
                // Cancelling it stops a slow load for the recycled row from reaching onPostExecute
                // and overwriting this row's icon.
                AsyncTask preTask = (AsyncTask) viewHolder.appIcon.getTag();
                if (preTask != null) {
                    preTask.cancel(true);
                }

                // Taken here on the main thread, so that the background scaling step can build its
                // BitmapDrawable with it.
                final Resources resources = viewHolder.appIcon.getResources();
                AsyncTask<String, Void, Drawable> task = new AsyncTask<String, Void, Drawable>() {
                    @Override
                    protected Drawable doInBackground(String... params) {
                        return loadIcon(params);
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        showIcon(drawable);
                    }

                    protected Drawable loadIcon(String... params) {
                        // Runs on a pool thread. It returns null when no package name is passed,
                        // when the package is not found, or when loading throws; a null result
                        // leaves the placeholder showing.
                        if (params.length > 0) {
                            String packageName = params[0];
                            PackageManager pm = mActivity
                                    .getPackageManager();
                            Drawable icon = null;
                            try {
                                icon = pm.getApplicationIcon(packageName);
                                // 适当地放缩图片大小以防止OOM
                                if (icon instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) icon)
                                            .getBitmap();
                                    // A bitmap over 168 pixels on either side is scaled to exactly
                                    // 168 by 168 without keeping its aspect ratio. For example,
                                    // 192x192 becomes 168x168 and 200x100 is stretched to 168x168.
                                    // Smaller bitmaps and non-bitmap icons are used as they are.
                                    if (bitmap.getWidth() > 168
                                            || bitmap.getHeight() > 168) {
                                        int size = 168;
                                        bitmap = Bitmap.createScaledBitmap(
                                                bitmap, size, size, true);
                                        icon = new BitmapDrawable(resources,
                                                bitmap);
                                    }
                                }
                                return icon;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError error) {
                                //do nothing
                                return null;
                            } catch (Exception e) {
                                //do nothing
                                return null;
                            }
                        }
                        return null;
                    }

                    protected void showIcon(Drawable icon) {
                        // Runs on the main thread. A failed load caches nothing, so the next bind
                        // of that package tries again.
                        if (icon != null) {
                            viewHolder.appIcon.setImageDrawable(icon);
                            iconCache.put(item.packageName, icon);
                        }
                    }
                };
                // Stored before starting, so a later bind of this holder can find the task and
                // cancel it.
                viewHolder.appIcon.setTag(task);
                // The thread pool executor lets several rows load icons at once, instead of
                // queueing them on AsyncTask's serial default executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.packageName);
            }
            viewHolder.appLabel.setText(item.label);
            // The lock icon and its tint both follow item.locked: the accent colour when locked,
            // deep gray when not.
            viewHolder.lockIcon.setImageResource(item.locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
            if (item.locked) {
                viewHolder.lockIcon.setColorFilter(mActivity.getResources().getColor(R.color.colorAccent));
            } else {
                viewHolder.lockIcon.setColorFilter(mActivity.getResources().getColor(R.color.gray_normal_deep));
            }
            // onClick reads this tag back as the row's AppEntry.
            viewHolder.itemView.setTag(item);
            // The adapter itself handles the tap; see onClick.
            viewHolder.itemView.setOnClickListener(this);
        } else if (item.type == 0) {
            viewHolder.tipText.setText(item.tip);
            //设置文字区域不能点击，没有点击效果
            viewHolder.itemView.setClickable(false);
        } else if (item.type == 2) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.CENTER;
            // A load for ad slot 3 is requested on every bind of this row. The slot's view is used
            // only if isAdReady already reports it.
            AdManager.getInstance(FacebookSdk.getApplicationContext()).loadAd(3);
            if (AdManager.getInstance(FacebookSdk.getApplicationContext()).isAdReady(3)) {
                View adView = AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView(3);
                if (adView != null) {
                    viewHolder.mAdView.removeAllViews();
                    viewHolder.mAdView.addView(adView, flp);
                    viewHolder.mAdView.setVisibility(View.VISIBLE);
                }

            } else {
                //不加载就显示facebook的原生广告
                View adView = AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView(150);
                // If slot 150 also gives no view, the container is hidden. When slot 3 is ready
                // but returns no view, the container keeps its previous visibility.
                if (adView != null) {
                    viewHolder.mAdView.removeAllViews();
                    viewHolder.mAdView.addView(adView, flp);
                    viewHolder.mAdView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mAdView.setVisibility(View.GONE);
                }

            }
        } else if (item.type == 3) {
            // The row is filled only when its package is this app's own, and it then shows the
            // notification-lock icon in place of an app icon.
            if (item.packageName.equals(mActivity.getPackageName())) {//是否添加的是锁
                viewHolder.lockIcon.setImageResource(item.locked ? R.drawable.ic_lock : R.drawable.ic_lock_open);
                viewHolder.appIcon.setImageResource(R.drawable.ic_notification_lock_icon);
                viewHolder.appLabel.setText(item.label);
                if (item.locked) {
                    viewHolder.lockIcon.setColorFilter(mActivity.getResources().getColor(R.color.colorAccent));
                } else {
                    viewHolder.lockIcon.setColorFilter(mActivity.getResources().getColor(R.color.gray_normal_deep));
                }
                viewHolder.itemView.setTag(item);
                viewHolder.itemView.setOnClickListener(this);
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field doubles as the RecyclerView view type, so only types 0 to 3 have
        // layouts.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        // Zero until setItems supplies a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // Only rows bound through bindItem's app branches carry this listener, so the tag is an
        // AppEntry or null.
        ImageView lockState = (ImageView) v.findViewById(R.id.app_lock_state);
        AppEntry appInfo = (AppEntry) v.getTag();
        boolean noPackagePermission = false;
        // Usage access is checked on every tap. noPackagePermission is true only on Lollipop and
        // later when that access is missing, so on older releases a tap always reaches the toggle.
        boolean usageAccess = AppInfoHelper.hasUsageAccess(v.getContext());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            noPackagePermission = false;
        } else if (!usageAccess) {
            noPackagePermission = true;
        }

        //点击锁  加锁
        fragment.setPendingItem(appInfo);
        // The pending item was passed to the fragment before this null check, so an untagged row
        // passes null; the save at the end runs in either case.
        if (appInfo != null) {
            // This app's own row starts the notification-lock flow and returns early, so
            // saveLockedApps is not called for it. mActivity must be a MainActivity here, or the
            // casts throw ClassCastException.
            if (appInfo.packageName.equals(mActivity.getPackageName())) {
                Analytics.getInstance(mActivity).logEvent("APPS界面", "点击", "通知锁定");
                AppInfoHelper.handleNotificationLock(v,!NotificationService.isNotificationListenEnable(mActivity));
                ((MainActivity) mActivity).setLeavingApp(true);
                ((MainActivity) mActivity).setResetFlag(false);
                // Marks on the fragment that a notification-permission step has been started.
                fragment.waitingNotificationPermission = true;
                return;
            } else {
                // Without usage access the lock state stays unchanged. The dialog is offered only
                // when a usage-access settings screen can be resolved; otherwise the tap only
                // saves.
                if (noPackagePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (AppInfoHelper.isIntentResolvable(mActivity,   Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
                        Dialog dialog = AppInfoHelper.createUsageAccessDialog(mActivity, fragment);
                        if (dialog != null) {
                            dialog.show();
                        }
                        EventTracker.getInstance(mActivity).logEvent("主界面", "点击","需要访问权限");
                        Analytics.getInstance(mActivity).logEvent("主界面", "需要访问权限");
                    }
                } else {

                    // Flips the flag on the shared entry object, so the list and the fragment's
                    // pending item see the new state at once.
                    boolean open = !appInfo.locked;
                    appInfo.locked = open;
                    if (open) {
                        EventTracker.getInstance(mActivity).logEvent("主界面", "点击",appInfo.packageName + "加锁");
                        toastor.showSingletonToast(String.format(mActivity.getResources().getString(R.string.lock_message), appInfo.label));
                    } else {
                        EventTracker.getInstance(mActivity).logEvent("主界面", "点击", appInfo.packageName + "解锁");
                        toastor.showSingletonToast(String.format(mActivity.getResources().getString(R.string.unlock_message), appInfo.label));
                    }

                    // Off the main thread, counts how many installed packages AppInfoHelper
                    // reports as locked and logs that number; the click does not wait for it.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            int count = 0;
                            List<String> packages = AppLockHelper.getInstalledPackages(FacebookSdk.getApplicationContext());
                            for (String packageName : packages) {
                                if (AppInfoHelper.isPackageLocked(FacebookSdk.getApplicationContext(), packageName)) {
                                    count++;
                                }
                            }
                            Analytics.getInstance(FacebookSdk.getApplicationContext()).logValue("数据收集", "加锁应用", count);
                        }
                    }.start();
                    // Only the tapped row's icon view is updated. No notifyItemChanged is sent, so
                    // the next bind redraws the icon from item.locked.
                    AppInfoHelper.setLockStateIcon(lockState, open);
                }
            }
        }
        // Reached on every tap except this app's own row, including the permission-dialog path
        // where nothing changed.
        fragment.saveLockedApps();

    }
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // A null observer is ignored rather than passed to RecyclerView.Adapter.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * Looks up every view id up front. Ids missing from the inflated layout give null fields, so
     * each bind branch touches only the views of its own type.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView appIcon;
        public TextView appLabel;
        public ImageView lockIcon;
        //提示信息
        public TextView tipText;
        public FrameLayout mAdView;

        public AppViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            appLabel = (TextView) itemView.findViewById(R.id.app_label);
            lockIcon = (ImageView) itemView.findViewById(R.id.app_lock_state);
            tipText = (TextView) itemView.findViewById(R.id.tv_tip);
            mAdView = (FrameLayout) itemView.findViewById(R.id.ad_view);
        }

    }

}
