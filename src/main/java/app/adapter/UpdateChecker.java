/*
 * Fetches an update description as JSON, parses it with Gson into a CheckUpdateEntity and caches
 * it under the key check_update. When notifyUser is true, LockScreenRefresher is told whether the
 * check succeeded or failed, and also when there is no network; when it is false, the check runs
 * with no notices. While a request runs, its fixed link sits in pendingRequests so that
 * overlapping calls are dropped.
 */
package app.adapter;

import android.content.Context;

import com.brivanix.lisasa.applock.newapplock.entity.check.CheckUpdateEntity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.common.assist.Network;

import java.util.HashMap;

public class UpdateChecker {

    /**
     * Used as a set that holds only the one request link, with every value null.
     */
    public HashMap<String, Double> pendingRequests = new HashMap<>();

    private static UpdateChecker instance;
    private HttpUtils httpUtils = new HttpUtils();

    private UpdateChecker() {

    }

    public static UpdateChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new UpdateChecker();

                }
            }
        }
        return instance;

    }

    public void checkUpdate(final Context context, final boolean notifyUser) {
        if (Network.isAvailable(context) == false && notifyUser) {
            LockScreenRefresher.notifyNoNetwork(context);
        }
        // A check is already running, so this call returns without a request or any notice.
        if (pendingRequests.containsKey("https://updates.example/check.json")) {

        } else {
            pendingRequests.put("https://updates.example/check.json", null);
            // A 2 second timeout on this class's own HttpUtils, set apart from other instances.
            httpUtils.configTimeout(2000);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://updates.example/check.json", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String data = responseInfo.result;
                    Gson gson = new Gson();
                    try {
                        // An empty body makes Gson return null and a malformed one makes it throw,
                        // and both end in the failure notice below.
                        CheckUpdateEntity entity = gson.fromJson(data, CheckUpdateEntity.class);
                        if (entity != null) {
                            // Caches the entity, passing 60*60*24*3 = 259200 as the lifetime
                            // argument.
                            CacheManager.getInstance(context).put("check_update", entity, 60 * 60 * 24 * 3);
                            if (notifyUser) {
                                LockScreenRefresher.notifyUpdateChecked(context);
                                // The early return skips the removal at the end, so the key is
                                // cleared here as well. Without notifyUser, a stored result falls
                                // through to that removal with no notice.
                                pendingRequests.remove("https://updates.example/check.json");
                                return;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (notifyUser) {
                        LockScreenRefresher.notifyUpdateCheckFailed(context);
                    }
                    pendingRequests.remove("https://updates.example/check.json");
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (notifyUser) {
                        LockScreenRefresher.notifyUpdateCheckFailed(context);
                    }
                    pendingRequests.remove("https://updates.example/check.json");
                }
            });
        }

    }
}
