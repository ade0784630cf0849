/*
 * Process-wide singleton that downloads two theme lists as JSON, parses them with Gson into lists
 * of the given entity type, and caches them in CacheManager for ServiceTaskHelper.LIST_SECONDS. It
 * reports each outcome by local broadcast. A set of in-flight URLs stops the same list from being
 * requested twice at once. load refills the in-memory theme cache from the cached list, and
 * pushTheme records recommended themes and preloads their images through Glide.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.common.assist.Network;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the app-lock and screen-lock theme lists into the cache and pushes app-lock themes to the lock screen.
 */
public class PushThemeManager {
    private static final String THEME_LIST_URL = "https://storage.example/theme/list.json";
    private static final String SCREEN_THEME_LIST_URL = "https://storage.example/screen_theme/list.json";
    private static PushThemeManager instance;
    private final HttpUtils httpUtils = new HttpUtils();
    private final Set<String> pending = new HashSet<>();

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized PushThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushThemeManager();
        }
        return instance;
    }

    public void load(Context context) {
        // Cleared first so repeated loads do not duplicate entries.
        AppLockApplication.themeCache.clear();
        AppLockApplication.themeCache.addAll(ServiceTaskHelper.getCachedThemes(context));
    }

    public void updateThemeList(Context context) {
        fetch(context, THEME_LIST_URL, ServiceTaskHelper.LIST_KEY, new TypeToken<ArrayList<ThemeEntity>>() {
        }.getType());
    }

    public void refreshThemes(Context context) {
        fetch(context, SCREEN_THEME_LIST_URL, "uninstall_screen_theme_entity_v2", new TypeToken<ArrayList<ScreenThemeEntity>>() {
        }.getType());
    }

    private void fetch(final Context context, final String url, final String key, final Type type) {
        // Offline, no request is made; listeners get the no-network action instead of success or
        // fail.
        if (!Network.isAvailable(context)) {
            send(context, "net_work_theme_no_net_work");
            return;
        }
        // add returns false when the URL is already pending, so a second call during a download
        // returns without any broadcast.
        if (!pending.add(url)) {
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Removed before parsing, so a parse failure does not block the next fetch.
                pending.remove(url);
                try {
                    ArrayList<?> themes = new Gson().fromJson(responseInfo.result, type);
                    // Gson returns null for an empty body; a null result and any parse exception
                    // both end in the fail broadcast below.
                    if (themes != null) {
                        CacheManager.getInstance(context).put(key, themes, ServiceTaskHelper.LIST_SECONDS);
                        if (url.equals(THEME_LIST_URL)) {
                            // Only a new app-lock theme list marks a preload as needed; the
                            // screen-theme list does not.
                            AppLockHelper.setNeedsPreload(context, true);
                        }
                        send(context, "net_work_theme_success");
                        // Returning here skips the fail broadcast, which is reached only on a null
                        // result or an exception.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(context, "net_work_theme_fail");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                pending.remove(url);
                send(context, "net_work_theme_fail");
            }
        });
    }

    private static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /** Records up to count listed themes that were never pushed, preloads their images; show re-opens the strip. */
    public void pushTheme(Context context, boolean show, int count) {
        // count caps how many themes are taken, and 0 or less takes none; for example, count 2
        // with five recommended themes records the first two.
        for (ThemeEntity theme : ServiceTaskHelper.getRecommendedThemes(context)) {
            if (count <= 0) {
                break;
            }
            // Each taken theme is stamped with the current time, saved through ThemeDao and added
            // to the in-memory cache.
            theme.setUseTime(System.currentTimeMillis());
            ThemeDao.save(context, theme);
            AppLockApplication.themeCache.add(theme);
            // downloadOnly at original size fetches the full image into Glide's cache without
            // displaying it; the application context keeps the load independent of any Activity.
            Glide.with(context.getApplicationContext()).load(theme.getBaseUrl() + theme.getPushUrl())
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            count--;
        }
        if (show) {
            // Removing this cached key is how show re-opens the strip.
            CacheManager.getInstance(context).remove("push_lock_screen_theme_key");
        }
    }
}
