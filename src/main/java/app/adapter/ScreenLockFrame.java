/*
 * Shows a full-screen lock frame with a two-page pager. Page 1 is the clock page (Center). Page 0
 * is either a fingerprint page or an empty view. Landing on an empty page 0 calls
 * onUnlockRequested. In preview mode that removes the frame from the WindowManager directly;
 * otherwise it asks LockScreenService to hide the pager. Center listens for minute ticks only
 * while attached, and it reloads the applied theme's background and font each time it is attached
 * or shown again.
 */
package app.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.activity.ScreenThemeActivity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.litesuits.common.assist.Check;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen screen lock: a pager with the unlock page (0) and the clock page (1) drawn with the
 * applied screen theme.
 */
public class ScreenLockFrame extends FrameLayout implements LockStateListener {
    private final Pager pager;
    /**
     * Read when page 0 is built and on every unlock request. It should therefore be set before the
     * pager lays out its pages for the page choice to follow it.
     */
    private boolean preview;

    public ScreenLockFrame(Context context) {
        super(context);
        pager = new Pager(context);
        addView(pager);
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public Pager getScreenViewpager() {
        return pager;
    }

    /**
     * Removes the frame at once through the WindowManager. Any exception, such as the one thrown
     * when the frame is not attached to the window manager, is printed and ignored.
     */
    public void dismiss() {
        try {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A sensor with an enrolled finger; without one the fingerprint page could never unlock. */
    private boolean canReadFingerprint() {
        // A new helper is built for each check, and the check runs each time page 0 is
        // instantiated.
        FingerprintHelper sensor = new FingerprintHelper(getContext());
        return sensor.isFingerprintHardwareDetected() && sensor.hasEnrolledFingerprints();
    }

    @Override
    public void onUnlockRequested() {
        // In preview the frame removes itself. A real lock instead leaves hiding to
        // LockScreenService through the hide_screen_viewpager extra, so the service stays the one
        // that shows and hides it.
        if (preview) {
            dismiss();
        } else {
            getContext().startService(new Intent(getContext(), LockScreenService.class)
                    .putExtra("hide_screen_viewpager", true));
        }
    }

    /**
     * Holds a fixed adapter with two pages and keeps references to the pages it builds, so that
     * callers can reach the fingerprint page and the clock page.
     */
    public class Pager extends ViewPager {
        /**
         * Holds either a FingerprintView or a plain View, and is null until page 0 is first
         * instantiated.
         */
        private View leftView;
        /**
         * Null until page 1 is first instantiated.
         */
        private Center centerView;

        Pager(Context context) {
            super(context);
            setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Pages are returned as their own keys, so a view matches only the object that
                    // instantiateItem returned for it.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View page;
                    if (position == 1) {
                        // Stored so that getCenterView can reach the clock page, for example for
                        // showAd.
                        page = centerView = new Center(getContext());
                    } else if ((preview || AppLockHelper.isFingerprintUnlockEnabled(getContext())) && canReadFingerprint()) {
                        page = leftView = new FingerprintView(getContext(), ScreenLockFrame.this);
                    } else {
                        // An empty page, so that swiping onto it triggers the unlock in
                        // onPageSelected.
                        page = leftView = new View(getContext());
                    }
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Only the view is removed; leftView and centerView keep pointing at it after
                    // the pager destroys the page.
                    container.removeView((View) object);
                }
            });
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // getLeftView returns null both for the plain empty page and before page 0
                    // exists. In both cases selecting page 0 unlocks at once; a fingerprint page
                    // waits for its own unlock instead.
                    if (position == 0 && getLeftView() == null) {
                        onUnlockRequested();
                    }
                }
            });
        }

        public FingerprintView getLeftView() {
            // Returns null unless page 0 holds a FingerprintView, so callers can treat a null
            // result as "no fingerprint unlock on this lock".
            return leftView instanceof FingerprintView ? (FingerprintView) leftView : null;
        }

        public Center getCenterView() {
            return centerView;
        }
    }

    /**
     * Clock page laid out as a vertical column of time, date and an ad slot. A theme button sits
     * at the bottom.
     */
    public class Center extends FrameLayout {
        private final TextView time;
        private final TextView date;
        private final FrameLayout adBox;
        /**
         * Registered on attach and unregistered on detach, so it never outlives the view's time in
         * the window.
         */
        private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showTime();
            }
        };

        Center(Context context) {
            super(context);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            time = new TextView(context);
            time.setTextSize(64);
            date = new TextView(context);
            date.setTextSize(16);
            time.setTextColor(Color.WHITE);
            date.setTextColor(Color.WHITE);
            adBox = new FrameLayout(context);
            box.addView(time);
            box.addView(date);
            box.addView(adBox);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The column's top margin is 96 dp converted to pixels; for example, at density 3 it
            // is 288 px.
            params.topMargin = (int) (96 * getResources().getDisplayMetrics().density);
            addView(box, params);
            TextView themes = new TextView(context);
            themes.setText(R.string.theme);
            themes.setTextColor(Color.WHITE);
            // This padding is in raw pixels, not dp, so the touch area shrinks on dense screens.
            themes.setPadding(48, 48, 48, 48);
            themes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity,
                    // as when the frame lives in a window added by a service.
                    getContext().startActivity(new Intent(getContext(), ScreenThemeActivity.class)
                            .putExtra("from", "lockscreen").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    // Page 0 unlocks, or shows the fingerprint page where one guards the lock.
                    pager.setCurrentItem(0);
                }
            });
            addView(themes, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }

        public void showAd() {
            // Fetches the ad view for slot 1 from AdManager; a null result leaves the slot
            // unchanged.
            View ad = AdManager.getInstance(getContext()).getAdView(1);
            // A view can have only one parent, so an ad that is still attached elsewhere is
            // skipped rather than added twice, which would throw.
            if (ad != null && ad.getParent() == null) {
                adBox.removeAllViews();
                adBox.addView(ad);
            }
        }

        /**
         * Time, date, and the theme's "background" image and "font" from its lock_conf.json.
         */
        private void refresh() {
            showTime();
            // If the config is empty, or it lacks a "themeId", the JSON parse fails or is skipped.
            // Both background and font then stay null.
            String config = AppLockHelper.getScreenThemeConfig(getContext());
            Drawable background = null;
            Typeface font = null;
            if (!Check.isEmpty(config)) {
                try {
                    JSONObject json = new JSONObject(config);
                    String themeId = json.getString("themeId");
                    background = LockScreenUtils.loadDrawable(themeId, json.optString("background"));
                    font = LockScreenUtils.loadTypeface(getContext(), themeId, json.optString("font"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (background == null) {
                // Used when no theme is applied, or when its background image could not be loaded.
                setBackgroundColor(LockScreenUtils.defaultColor);
            } else {
                setBackgroundDrawable(background);
            }
            // A null font resets both text views to the default typeface, so switching back from a
            // themed font takes effect.
            time.setTypeface(font);
            date.setTypeface(font);
        }

        private void showTime() {
            long now = System.currentTimeMillis();
            time.setText(TimeUtil.formatTime(now));
            date.setText(TimeUtil.formatDate(getContext(), now, true));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at
            // runtime. The refresh that follows sets the time at once, without waiting for the
            // first tick.
            getContext().registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            refresh();
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // From API 24 attaching also reports this view itself; onAttachedToWindow refreshes then.
            if (changedView != this && isShown()) {
                refresh();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Must mirror the registration in onAttachedToWindow. Unregistering a receiver that
            // was never registered throws IllegalArgumentException.
            getContext().unregisterReceiver(tickReceiver);
            super.onDetachedFromWindow();
        }
    }
}
