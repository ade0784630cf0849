/*
 * Robolectric tests of MainActivity reached the way the launcher reaches it: a PIN is stored,
 * WelcomeActivity is left, and the activity is built from the intent that produces. Each test runs
 * under AppStartTest's FreshStores rule. openMain and pick are public helpers; pick drives the
 * navigation drawer and returns the next started activity. The tests cover the four tabs and their
 * content, AppsAdapter's cached icon when a row holder is rebound, an app-list load that finishes
 * after the screen is gone, every drawer entry, and the two start-up dialogs.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.best.applock.R;
import com.brivanix.lisasa.applock.newapplock.AppStartTest;
import com.brivanix.lisasa.applock.newapplock.Screens;
import com.brivanix.lisasa.applock.newapplock.activity.intruder.IntruderSelfieActivity;
import com.brivanix.lisasa.applock.newapplock.fragment.AppsFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.FingerprintFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.PhotosFragment;
import com.brivanix.lisasa.applock.newapplock.fragment.VideosFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.adapter.AppEntry;
import app.adapter.AppsAdapter;
import app.adapter.AppLockHelper;
import app.adapter.MediaObserver;

import static org.junit.Assert.*;

/** MainActivity as the launcher opens it once a password is set: its four tabs and its drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public AppStartTest.FreshStores fresh = new AppStartTest.FreshStores();
    /** With a PIN stored, WelcomeActivity leaves for MainActivity; it is built with that intent. */
    public static MainActivity openMain() {
        // The PIN goes in first so that Welcome leaves for MainActivity, and the assert fails
        // early if it went elsewhere. After setup, one second of main-looper time runs so that
        // posted and delayed start-up work is done.
        AppLockHelper.setPinPassword(RuntimeEnvironment.getApplication(), "1234");
        Intent intent = AppStartTest.leaveWelcome();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    /** Picks a drawer item as the user does and returns the intent the drawer then starts, or null. */
    public static Intent pick(MainActivity main, int itemId) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // The drawer is opened and settled first, so the item is picked from an open drawer;
        // performIdentifierAction must report the item as handled.
        ShadowLooper.idleMainLooper();
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0));
        // A second of looper time lets delayed work posted by the pick run before the start queue
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Reads this activity's start queue, which is null when the item only showed a dialog.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void fourTabs() throws Exception {
        // One launchable app besides this one, so the Apps tab lists a row.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.whatsapp";
        app.activityInfo.name = "com.whatsapp.Main";
        app.activityInfo.nonLocalizedLabel = "WhatsApp";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.whatsapp";
        // Registered for the launcher intent so that the Apps tab's query finds this app.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);

        MainActivity main = openMain();
        RecyclerView apps = (RecyclerView) main.findViewById(R.id.rv);
        // Polls in 50 ms steps of looper time, up to 100 times (5 s), until the list has an
        // adapter.
        for (int i = 0; i < 100 && apps.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
        // Labels, the notification locker row and the app, each section in place.
        assertEquals(4, apps.getAdapter().getItemCount());
        assertNotNull(withText(apps, "WhatsApp"));
        AppStartTest.save(main);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        int[] titles = {R.string.photos, R.string.videos, R.string.fingerprint, R.string.apps};
        for (int i = 0; i < titles.length; i++) {
            // (i + 1) % 4 selects tabs 1, 2, 3 and then 0, so the toolbar title checked at step i
            // is titles[i]: photos, videos and fingerprint, with apps last on tab 0.
            tabs.getTabAt((i + 1) % 4).select();
            ShadowLooper.idleMainLooper();
            assertEquals(main.getString(titles[i]), toolbar.getTitle().toString());
        }
        View photos = null, videos = null, fingerprint = null;
        // Views are found by fragment type. The fingerprint fragment's root view is itself the
        // switch clicked further down.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideosFragment) videos = f.getView();
            else if (f instanceof PhotosFragment) photos = f.getView();
            else if (f instanceof FingerprintFragment) fingerprint = f.getView();
        }
        // No media recorded yet: both lists show their empty text.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.tv_empty).getVisibility());
        // A photo taken while the app is open shows on return to it.
        ContentValues newest = new ContentValues();
        newest.put(MediaStore.MediaColumns.DISPLAY_NAME, "new.jpg");
        newest.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // The inserted row gets a DATA path, and a file is created at that path so the photo also
        // exists on disk.
        Uri taken = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newest);
        try (Cursor row = main.getContentResolver().query(taken, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            File photo = new File(row.getString(0));
            photo.getParentFile().mkdirs();
            assertTrue(photo.createNewFile());
        }
        // The media observer is notified by hand; then pause and resume stand for leaving and
        // returning to the app, after which the photo list must hold exactly the one new row.
        new MediaObserver(main, null).onChange(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ListView) photos.findViewById(R.id.lv)).getCount());
        ((SwitchCompat) fingerprint).performClick();
        // Clicking the fingerprint switch must store fingerprint unlock as on.
        assertTrue(AppLockHelper.isFingerprintUnlockEnabled(main));

        // The Apps tab's menu opens the themes.
        Shadows.shadowOf(main).clickMenuItem(R.id.theme);
        assertEquals(ThemeActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recycledAppRowKeepsItsCachedIcon() throws Exception {
        // Two installed apps with distinct icons, red for One and blue for Two; the red drawable
        // is kept so that identity can be checked at the end.
        Screens.install("com.example.one", "One");
        Screens.install("com.example.two", "Two");
        ColorDrawable one = new ColorDrawable(Color.RED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.one", one);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.two", new ColorDrawable(Color.BLUE));
        MainActivity main = openMain();
        // A new adapter, separate from the Apps tab's adapter, bound by hand to a single holder.
        AppsAdapter adapter = new AppsAdapter(main, null);
        adapter.setItems(Arrays.asList(new AppEntry("One", 1, null, "com.example.one", null, false, 0),
                new AppEntry("Two", 1, null, "com.example.two", null, false, 0)));
        AppsAdapter.AppViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 1);
        adapter.onBindViewHolder(holder, 0);
        // Each bind leaves its icon load in the icon view's tag; the test waits for One's first
        // load so that its icon is cached.
        AsyncTask first = (AsyncTask) holder.appIcon.getTag();
        Screens.await(() -> first.getStatus() == AsyncTask.Status.FINISHED);
        // The holder moves to Two, whose icon starts loading, and back to One, now cached.
        adapter.onBindViewHolder(holder, 1);
        AsyncTask two = (AsyncTask) holder.appIcon.getTag();
        adapter.onBindViewHolder(holder, 0);
        // The holder is back on One while Two's load is still running. Once that load finishes,
        // the icon must still be exactly One's drawable.
        Screens.await(() -> two.getStatus() == AsyncTask.Status.FINISHED);
        assertSame(one, holder.appIcon.getDrawable());
    }

    @Test
    public void appListLoadOutlastingTheScreenEnds() {
        AppLockHelper.setPinPassword(RuntimeEnvironment.getApplication(), "1234");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, AppStartTest.leaveWelcome()).setup();
        AppsFragment apps = null;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AppsFragment) apps = (AppsFragment) f;
        }
        // A load made on the Apps tab gets to its rows only after the user has left the screen.
        AppsFragment.LoadAppsTask load = apps.new LoadAppsTask(apps);
        // The task is created while the screen is alive, then the activity goes through pause,
        // stop and destroy before the task runs.
        screen.pause().stop().destroy();
        // Runnable::run as the executor runs the background work on this thread. The test has no
        // assertion and passes as long as nothing it runs throws.
        load.executeOnExecutor(Runnable::run);
    }

    @Test
    public void drawerOpensItsScreens() {
        MainActivity main = openMain();
        // targets[i] is the activity expected for items[i], so the two arrays must stay in step.
        Class<?>[] targets = {IntruderSelfieActivity.class, ThemeActivity.class, DisguiseActivity.class,
                SettingActivity.class, InstagramDownloadActivity.class};
        int[] items = {R.id.nav_camera, R.id.nav_theme, R.id.nav_disguise, R.id.nav_setting, R.id.nav_download};
        for (int i = 0; i < items.length; i++) {
            Intent intent = pick(main, items[i]);
            assertNotNull("nothing started for " + targets[i].getSimpleName(), intent);
            assertEquals(targets[i].getName(), intent.getComponent().getClassName());
            // Each screen is built from the drawer's intent and given a second of looper time
            // before it is checked.
            Activity screen = Robolectric.buildActivity(targets[i].asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppStartTest.save(screen);
            // One check per screen: the intruder list shows its empty text, the disguise switch
            // stores cover mode 1, and the other screens must have their settings row or view
            // pager.
            if (screen instanceof IntruderSelfieActivity) {
                assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
            } else if (screen instanceof DisguiseActivity) {
                screen.findViewById(R.id.sw).performClick();
                assertEquals(1, AppLockHelper.getLockCoverMode(screen));
            } else {
                assertNotNull(screen.findViewById(screen instanceof SettingActivity ? R.id.rl_change_password : R.id.viewpager));
            }
        }
        // Feedback mails the device block built on start.
        Intent mail = pick(main, R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version:"));
        // Rating and About are dialogs.
        assertNull(pick(main, R.id.nav_like));
        // The rating dialog is known by its sb view, and About by the Privacy Policy text in its
        // message.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sb));
        assertNull(pick(main, R.id.nav_about));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("Privacy Policy"));
    }

    @Test
    public void dayOldInstallWithoutQuestionIsAskedForOne() {
        // 25 × 3600 × 1000 = 90,000,000 ms, so the first launch is recorded 25 hours ago, more
        // than a day.
        AppLockHelper.setFirstLaunchTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 25 * 3600 * 1000L);
        MainActivity main = openMain();
        // After the overlay permission prompt comes the security question prompt.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button must start QuestionActivity for a result, flagged as coming from
        // settings and using SettingActivity's request code.
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QuestionActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertTrue(sent.intent.getBooleanExtra(SettingActivity.EXTRA_FROM_SETTING_ACTIVITY, false));
        assertEquals(SettingActivity.REQUEST_SECURITY_QUESTION, sent.requestCode);
    }

    @Test
    public void withoutOverlayPermissionTheUserIsAskedForIt() {
        MainActivity main = openMain();
        boolean asked = false;
        // Every dialog shown so far is searched, not just the latest, since others may appear
        // after it; a match must still be showing and carry the overlay-permission message.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            asked |= dialog.isShowing() && message != null
                    && main.getString(R.string.permission_can_draw_overlay).contentEquals(message.getText());
        }
        assertTrue(asked);
    }

    /** The first view under view showing text, or null. */
    static View withText(View view, String text) {
        // Depth-first, parent before children and in child order; the loop condition ends at once
        // for a view that is not a ViewGroup.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
