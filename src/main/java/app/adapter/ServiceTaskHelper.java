/*
 * Builds the app-lock theme list from three sources, in this order: installed theme folders,
 * pushed themes recorded in ThemeDao but not installed, and recommended themes that are only
 * listed in the cached list. The cached theme list (LIST_KEY) supplies the full entities for all
 * three. Applying a theme extracts its zip once, then stores the number and pattern config texts.
 * A missing theme is downloaded, then prepared on the IO executor with the application context
 * from initData. initData must therefore run before any download finishes.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.brivanix.lisasa.applock.newapplock.service.LocationUpdateService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.litesuits.common.assist.Check;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * App-lock themes ("N_<n>"): zips under LockScreenUtils.themeRootPath, listed, applied and downloaded.
 */
public class ServiceTaskHelper {
    /**
     * Cache key for the downloaded theme list, with full entities, that all three list builders
     * read.
     */
    static final String LIST_KEY = "uninstall_theme_entity_v2";
    /**
     * The lifetime of a cache entry in seconds: 60 × 60 × 24 × 3 = 259,200, which is three days.
     */
    static final int LIST_SECONDS = 60 * 60 * 24 * 3;
    private static final String NUMBER_CONF = "num_conf.json";
    private static final String PATTERN_CONF = "pattern_conf.json";
    /**
     * Set by initData and used by download callbacks, which have no context of their own. It stays
     * null until initData runs.
     */
    private static Context appContext;

    public static class DrawablePair {
        private final Drawable normal;
        private final Drawable selected;

        DrawablePair(Drawable normal, Drawable selected) {
            this.normal = normal;
            this.selected = selected;
        }

        public Drawable getNormal() {
            return normal;
        }

        public Drawable getSelected() {
            return selected;
        }
    }

    public static DrawablePair createPair(Drawable normal, Drawable selected) {
        return new DrawablePair(normal, selected);
    }

    public static Drawable loadThemeDrawable(String themeId, String relPath) {
        return LockScreenUtils.loadDrawable(themeId, relPath);
    }

    public static void initData(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initConfig(Context context) {
        // The order of the merged list is installed themes, then pushed themes, then recommended
        // themes. The global list is cleared and refilled rather than replaced, so holders of its
        // reference see the new contents.
        List<ThemeEntity> themes = getSystemThemes(context);
        themes.addAll(getCachedThemes(context));
        themes.addAll(getRecommendedThemes(context));
        AppLockApplication.themeList.clear();
        AppLockApplication.themeList.addAll(themes);
    }

    public static void startTask(Context context) {
        // Once only: the request's list refresh reloads the caller, which calls this again.
        if (CacheManager.getInstance(context).getAsString("location_country_key") == null) {
            context.startService(new Intent(context, LocationUpdateService.class).putExtra("request", true));
        }
    }

    public static boolean isInstalledTheme(String themeId) {
        return LockScreenUtils.hasThemeZip(themeId);
    }

    private static List<ThemeEntity> listedThemes(Context context) {
        // A missing or expired entry yields an empty mutable list, so callers can add to or remove
        // from the result either way.
        List<ThemeEntity> themes = (List<ThemeEntity>) CacheManager.getInstance(context).getAsObject(LIST_KEY);
        return themes == null ? new ArrayList<ThemeEntity>() : themes;
    }

    private static ThemeEntity find(List<ThemeEntity> themes, String themeId) {
        for (ThemeEntity theme : themes) {
            // The call is themeId.equals, so themeId must not be null; entries with a null id
            // simply never match.
            if (themeId.equals(theme.getThemeId())) {
                return theme;
            }
        }
        return null;
    }

    public static List<ThemeEntity> getSystemThemes(Context context) {
        List<ThemeEntity> themes = new ArrayList<>();
        File[] dirs = new File(LockScreenUtils.themeRootPath).listFiles();
        if (dirs != null) {
            // Sorting by name keeps the order stable across calls. It is lexical, so for example
            // N_10 comes before N_2.
            Arrays.sort(dirs);
            List<ThemeEntity> listed = listedThemes(context);
            for (File dir : dirs) {
                String id = dir.getName();
                // A folder counts only if its name starts with N_ and it holds zip_<name>.zip;
                // other folders in the root are ignored.
                if (id.startsWith("N_") && new File(dir, "zip_" + id + ".zip").exists()) {
                    ThemeEntity theme = find(listed, id);
                    // When the theme is not in the cached list, a bare entity with only its id is
                    // used.
                    themes.add(theme != null ? theme : new ThemeEntity(id, null, null, null, null, null));
                }
            }
        }
        return themes;
    }

    /** Pushed themes not on storage, oldest push first. */
    public static List<ThemeEntity> getCachedThemes(Context context) {
        List<ThemeEntity> themes = new ArrayList<>();
        List<ThemeEntity> rows = ThemeDao.findNotDeleted(context);
        if (rows != null) {
            Collections.sort(rows, new Comparator<ThemeEntity>() {
                @Override
                public int compare(ThemeEntity a, ThemeEntity b) {
                    // Compares with < and == instead of subtracting, so large long gaps in useTime
                    // cannot overflow when turned into an int result.
                    return a.getUseTime() < b.getUseTime() ? -1 : a.getUseTime() == b.getUseTime() ? 0 : 1;
                }
            });
            List<ThemeEntity> listed = listedThemes(context);
            for (ThemeEntity row : rows) {
                ThemeEntity theme = find(listed, row.getThemeId());
                // A row is kept only when the cached list still has the theme's details and the
                // theme's zip is not on storage yet.
                if (theme != null && !isInstalledTheme(row.getThemeId())) {
                    // This sets the push time on the cached entity in memory only; the cache entry
                    // itself is not rewritten.
                    theme.setUseTime(row.getUseTime());
                    themes.add(theme);
                }
            }
        }
        return themes;
    }

    public static List<ThemeEntity> getRecommendedThemes(Context context) {
        List<ThemeEntity> themes = new ArrayList<>();
        for (ThemeEntity theme : listedThemes(context)) {
            // Rows known to ThemeDao are excluded, which keeps this list apart from the pushed
            // themes returned by getCachedThemes.
            if (!isInstalledTheme(theme.getThemeId()) && ThemeDao.findById(context, theme.getThemeId()) == null) {
                themes.add(theme);
            }
        }
        return themes;
    }

    public static void checkInstalledThemes(Context context) {
        // Records every installed theme folder in ThemeDao, so installed themes get database rows
        // just like pushed ones.
        ThemeDao.addMissing(context, getSystemThemes(context));
    }

    public static void checkUninstalledThemes(Context context) {
        List<ThemeEntity> themes = listedThemes(context);
        int size = themes.size();
        for (Iterator<ThemeEntity> it = themes.iterator(); it.hasNext(); ) {
            if (isInstalledTheme(it.next().getThemeId())) {
                it.remove();
            }
        }
        // The cache is rewritten only when an entry was removed. The rewrite starts a fresh
        // three-day lifetime.
        if (themes.size() < size) {
            CacheManager.getInstance(context).put(LIST_KEY, (ArrayList<ThemeEntity>) themes, LIST_SECONDS);
        }
    }

    /** Stores the two JSON texts; the caller sends onThemeApplied (ThemeApkReceiver, prepareTheme). */
    public static boolean applyTheme(Context context, String themeId) {
        // If the theme's zip is not installed, nothing is extracted or stored.
        if (!isInstalledTheme(themeId)) {
            return false;
        }
        String dir = LockScreenUtils.getThemeDir(themeId).getAbsolutePath();
        try {
            // num_conf.json serves as the marker that extraction has already happened, so later
            // applies reuse the extracted files. An extraction error makes the whole apply fail.
            if (!new File(dir, NUMBER_CONF).exists()) {
                ZipUtils.unzip(dir + ".zip", dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String number = LockScreenUtils.readThemeFile(themeId, NUMBER_CONF);
        String pattern = LockScreenUtils.readThemeFile(themeId, PATTERN_CONF);
        // Both config texts are required, so a theme is never applied with only one of them.
        if (Check.isEmpty(number) || Check.isEmpty(pattern)) {
            return false;
        }
        AppLockHelper.setNumberTheme(context, number);
        AppLockHelper.setPatternTheme(context, pattern);
        return true;
    }

    public static boolean prepareTheme(Context context, ThemeEntity theme) {
        // Uses the themeId overload; onThemeApplied is sent only when that apply stored both
        // configs.
        if (!applyTheme(context, theme.getThemeId())) {
            return false;
        }
        MessageHelper.onThemeApplied(context);
        return true;
    }

    /**
     * Returns true only when the theme was applied at once. False means a download has started,
     * and the theme is applied later, once the download finishes.
     */
    public static boolean applyTheme(Context context, ThemeEntity theme) {
        if (prepareTheme(context, theme)) {
            return true;
        }
        downloadTheme(theme);
        return false;
    }

    public static void downloadTheme(final ThemeEntity theme) {
        final String id = theme.getThemeId();
        // This is the same path that getSystemThemes checks for, so a finished download makes the
        // theme count as installed.
        final File zip = new File(LockScreenUtils.themeRootPath + "/" + id + "/zip_" + id + ".zip");
        new HttpUtils().download(theme.getBaseUrl() + theme.getZipUrl(), zip.getAbsolutePath(), false, false,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Preparing unzips and reads files, so it runs on the IO executor rather
                        // than on the thread that delivered onSuccess.
                        AppLockApplication.getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                prepareTheme(appContext, theme);
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Deletes the partial file so that a failed download is not taken for an
                        // installed theme.
                        zip.delete();
                    }
                });
    }
}
