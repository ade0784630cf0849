/*
 * Takes either an app-lock theme or a screen-lock theme from the intent and loads its preview from
 * the base URL plus the theme's image path when a base URL is present. Apply picks a path by kind:
 * a screen theme whose zip is on storage, or the default one, is applied at once; otherwise its
 * zip is downloaded and applied when the download ends. An app-lock theme is reset to default for
 * id N_0 or handed to ServiceTaskHelper. The activity finishes right after the click in every
 * branch, so results are shown as toasts from the application context.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.entity.theme.ThemeEntity;
import com.best.applock.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import app.adapter.AppLockHelper;
import app.adapter.LockScreenUtils;
import app.adapter.MessageHelper;
import app.adapter.ServiceTaskHelper;

import java.io.File;

/**
 * Preview of one app-lock theme (extra themeEntity) or screen-lock theme (extra screenThemeEntity)
 * with an apply button; a theme not on storage is downloaded first.
 */
public class DefaultThemeDetailActivity extends UnlockActivity implements View.OnClickListener {
    /**
     * Exactly one of these two is expected; when mTheme is null, mScreenTheme is dereferenced
     * without a check.
     */
    private ThemeEntity mTheme;
    private ScreenThemeEntity mScreenTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        mTheme = getIntent().getParcelableExtra("themeEntity");
        mScreenTheme = getIntent().getParcelableExtra("screenThemeEntity");
        String baseUrl = mTheme != null ? mTheme.getBaseUrl() : mScreenTheme.getBaseUrl();
        // The default themes have no preview.
        if (baseUrl != null) {
            Glide.with(this).load(baseUrl + (mTheme != null ? mTheme.getPushUrl() : mScreenTheme.getUrl()))
                    .into((ImageView) findViewById(R.id.iv_preview));
        }
        findViewById(R.id.tv_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Application context, because the download callback can run after the finish() below has
        // ended this activity.
        final Context context = getApplicationContext();
        if (mTheme == null) {
            final String id = mScreenTheme.getThemeId();
            if (LockScreenUtils.hasThemeZip(id) || TextUtils.equals(LockScreenUtils.defaultThemeId, id)) {
                showResult(context, LockScreenUtils.applyTheme(context, mScreenTheme));
            } else {
                // For id abc the zip lands at themeRootPath/abc/zip_abc.zip, inside the theme's
                // own folder, which ThemeDeleteActivity removes whole.
                final File zip = new File(LockScreenUtils.themeRootPath + "/" + id + "/zip_" + id + ".zip");
                new HttpUtils().download(mScreenTheme.getBaseUrl() + mScreenTheme.getZipUrl(), zip.getAbsolutePath(), false, false,
                        new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                showResult(context, LockScreenUtils.applyTheme(context, mScreenTheme));
                            }

                            @Override
                            public void onFailure(HttpException e, String msg) {
                                // As ServiceTaskHelper.downloadTheme: a partial zip would count as installed.
                                zip.delete();
                                showResult(context, false);
                            }
                        });
            }
        } else if (TextUtils.equals("N_0", mTheme.getThemeId())) {
            // Clears both the number and the pattern theme names before announcing the change
            // through MessageHelper.
            AppLockHelper.setNumberTheme(context, "");
            AppLockHelper.setPatternTheme(context, "");
            MessageHelper.onThemeApplied(context);
            showResult(context, true);
        } else if (ServiceTaskHelper.applyTheme(context, mTheme)) {
            // false means the download has started; the theme is applied when it ends.
            showResult(context, true);
        }
        finish();
    }

    /**
     * Any failure, a failed download included, shows the same apply-failed text.
     */
    private static void showResult(Context context, boolean applied) {
        Toast.makeText(context, applied ? R.string.apply_successfully : R.string.error_apply_failed,
                Toast.LENGTH_SHORT).show();
    }
}
