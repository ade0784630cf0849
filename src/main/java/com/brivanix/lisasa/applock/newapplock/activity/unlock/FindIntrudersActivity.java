/*
 * Shows one captured intruder record: the photo, the icon and title of the app involved, and when
 * the photo was taken, and marks that record read. onCreate takes the entity from the intent and
 * leaves at once if the entity or its photo file is missing. Otherwise it reloads the record
 * through IntruderDao and fills the views. Tapping the photo opens ShowIntruderImageActivity, and
 * an OK result closes this screen. Every exit through onBackPressed first turns the app lock off,
 * then back on one second later, storing this record's package as the foreground one.
 */
package com.brivanix.lisasa.applock.newapplock.activity.unlock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.base.UnlockActivity;
import com.brivanix.lisasa.applock.newapplock.activity.intruder.ShowIntruderImageActivity;
import com.brivanix.lisasa.applock.newapplock.entity.intruder.IntruderEntity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.best.applock.R;

import app.adapter.AppInfoHelper;
import app.adapter.Analytics;
import app.adapter.AppLockHelper;
import app.adapter.EventTracker;
import com.bumptech.glide.Glide;
import app.adapter.IntruderDao;

import java.io.File;
import java.util.ArrayList;

public class FindIntrudersActivity extends UnlockActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_lock_app)
    TextView mTvLockApp;
    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.iv_intruder)
    ImageView mIvIntruder;
    @Bind(R.id.iv_lock_app)
    ImageView mIvLockApp;
    @Bind(R.id.ll_intruder)
    LinearLayout mLlIntruder;
    @Bind(R.id.fl_five_star)
    FrameLayout mFlFiveStar;
    @Bind(R.id.iv_five)
    ImageView mIvFive;

    private IntruderEntity intruderEntity = null;
    private String mPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intruderEntity = getIntent().getParcelableExtra("entity");
        // The early return comes before setContentView, so no views are bound when the entity is
        // null or its file is gone.
        if(intruderEntity == null || !new File(intruderEntity.getFilePath()).exists()){
            onBackPressed();
            return;
        }
        setContentView(R.layout.activity_find_intruders);
        ButterKnife.bind(this);
        populateViews();
        setClickListeners();
        EventTracker.getInstance(mActivity).logEvent("发现入侵者界面", "打开界面");
        Analytics.getInstance(this).logEvent("发现入侵者界面", "打开界面");
        Glide.with(this).load(R.drawable.ic_find_intruder_five_star).into(mIvFive);
    }

    private void setClickListeners() {
        mIvBack.setOnClickListener(this);
        mLlIntruder.setOnClickListener(this);
        mFlFiveStar.setOnClickListener(this);
    }

    private void populateViews() {
        mTvTitle.setText(R.string.app_name);
        // Replaces the intent's entity with what IntruderDao.findFirstByPackage returns for its
        // package, and a null result finishes the activity.
        intruderEntity = IntruderDao.findFirstByPackage(this, intruderEntity.getIntruderPackageName());
        if(intruderEntity == null){
            finish();
        }else{
            intruderEntity.setReadFlag("read");
            // Writes the read flag back through IntruderDao.update, so the stored record carries
            // it as well as this copy.
            IntruderDao.update(this, intruderEntity);
            Drawable drawable = AppInfoHelper.getAppIcon(this, intruderEntity.getIntruderPackageName());
            if (drawable != null) {
                mIvLockApp.setImageDrawable(drawable);
            }
            // Kept for suppressLockScreen, which stores it as the foreground package after the
            // delay.
            mPackageName = intruderEntity.getIntruderPackageName();
            mTvLockApp.setText(Html.fromHtml(String.format(getResources().getString(R.string.intruder_app_message), intruderEntity.getTitle())));
            mTvTime.setText(AppInfoHelper.formatDate(intruderEntity.getDateTaken()));
            Glide.with(this).load(new File(intruderEntity.getFilePath())).into(mIvIntruder);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_intruder:
                //查看详情
                ArrayList<IntruderEntity> entities = new ArrayList<>();
                entities.add(intruderEntity);
                intruderEntity.setType(1);
                Intent intent = new Intent(this, ShowIntruderImageActivity.class);
                intent.putExtra("from_unlock_activity", true);
                intent.putParcelableArrayListExtra("entity", entities);
                intent.putExtra("position", 0);
                startActivityForResult(intent, 100);
                EventTracker.getInstance(mActivity).logEvent("发现入侵者界面", "点击", "详细浏览");
                break;
            case R.id.fl_five_star:
                // Saves the prompt record only on the first tap, and later taps just log the
                // event.
                if(!AppInfoHelper.hasPromptRecord(v.getContext(), getPackageName(), "find_intruders_five")){
                    AppInfoHelper.savePromptRecord(v.getContext(), getPackageName(), "find_intruders_five");
                }
                EventTracker.getInstance(mActivity).logEvent("发现入侵者界面", "点击", "5星评价");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves this screen open.
        if(requestCode == 100 && resultCode == RESULT_OK){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        suppressLockScreen();
        super.onBackPressed();
    }

    /**
     * The lock is disabled and lockPending cleared at once. After 1000 ms on the main thread,
     * mPackageName becomes LockScreenService.foregroundPackage and the lock is re-enabled. When
     * onCreate returned early, mPackageName is still null, so null is stored.
     */
    private void suppressLockScreen() {
        AppLockHelper.setLockEnabled(this, false);
        ((AppLockApplication) getApplication()).lockPending = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LockScreenService.foregroundPackage = mPackageName;
                AppLockHelper.setLockEnabled(getApplicationContext(), true);
            }
        }, 1000);
    }

}
