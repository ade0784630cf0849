/*
 * Lists Instagram download history from an InstagramEntity list shared by reference with
 * HistoryFragment. When rows are added or removed, it keeps the fragment's entityMap, keyed by
 * URL, in step with that list. Type 0 rows show a title and a Glide thumbnail of the downloaded
 * image or video file, plus a retry button that appears when the file cannot be shown or the
 * download is unfinished. Type 1 rows hold an ad card. The buttons and the card carry their entity
 * under the R.id.entity tag, and onClick uses the view id to share the file, delete the entry with
 * its downloads and files, open the finished media, or restart downloading.
 */
package app.adapter;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.ShowMediaActivity;
import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.brivanix.lisasa.applock.newapplock.entity.media.MediaItem;
import com.brivanix.lisasa.applock.newapplock.fragment.instagram.HistoryFragment;
import com.best.applock.R;
import com.facebook.FacebookSdk;
import com.litesuits.common.assist.Check;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.litesuits.common.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InstagramHistoryAdapter extends RecyclerView.Adapter<InstagramHistoryAdapter.HistoryViewHolder> implements View.OnClickListener {

    /**
     * The caller's list, not a copy. The add, insert and remove methods change it in place and
     * send the matching notify call.
     */
    private List<InstagramEntity> entities;
    /**
     * Supplies the Glide lifecycle, the context for the viewer, the toaster and entityMap.
     */
    private HistoryFragment fragment;

    public InstagramHistoryAdapter(HistoryFragment context, List<InstagramEntity> entities) {
        this.fragment = context;
        this.entities = entities;
    }

    /**
     * 加入一条新数据
     */
    public void addEntity(InstagramEntity entity) {
        // The map and the list change together, so a URL lookup in the fragment finds the same
        // entity that is shown at index 0.
        fragment.entityMap.put(entity.getUrl(), entity);
        // New entries go first, so the newest download sits on top; notifyItemInserted(0) shifts
        // the rest down by one.
        entities.add(0, entity);
        notifyItemInserted(0);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // Type 0 is a history card and 1 an ad card; any other type leaves view null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_instagram_layout, viewGroup, false);
                break;
            case 1:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad_cardview,
						viewGroup, false);
                break;
        }

        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder viewHolder, int position) {
        bindEntity(viewHolder, position);
    }

    /**
     * viewHolder与model绑定
     */
    public void bindEntity(final HistoryViewHolder holder, int position) {
        // Holders are recycled, so every visibility and tag below is set on each bind rather than
        // left over from the previous row.
        final InstagramEntity entity = entities.get(position);
        System.out.println("adapter---entity-------------"+entity);
        //根据下载文件位置及名称
        switch (entity.getType()) {
            case 0:
                File sourceFile;
                // The video file is used whenever a video path is set; an entry without one falls
                // back to its image path.
                if (Check.isEmpty(entity.getVideoPath())) {
                   sourceFile = new File(entity.getImgPath());
                } else {
                    sourceFile = new File(entity.getVideoPath());
                }

                String title = entity.getTitle();
                // Without a title the file name is shown, so a file a.jpg is titled a.jpg.
                if (Check.isEmpty(title)) {
                    title = sourceFile.getName();
                }
                final File file = sourceFile;

                // The play icon and retry button start hidden, and the Glide listener decides
                // whether either one shows.
                holder.mIvPlay.setVisibility(View.GONE);
                holder.mTvTitle.setText(title);
                holder.tryButton.setVisibility(View.GONE);
                // The four views share the R.id.entity tag key, so onClick reads the entity the
                // same way whichever view was tapped.
                holder.tryButton.setTag(R.id.entity, entity);
                holder.deleteButton.setTag(R.id.entity, entity);
                holder.repostButton.setTag(R.id.entity, entity);
                holder.cardView.setTag(R.id.entity, entity);
                holder.cardView.setOnClickListener(this);
                holder.tryButton.setOnClickListener(this);
                holder.repostButton.setOnClickListener(this);
                holder.deleteButton.setOnClickListener(this);

                // State 2 shows the download placeholder and skips image loading altogether; a
                // load still pending for the holder's previous row is cleared.
                if (entity.getStateEnum() == 2) {
                    Glide.clear(holder.thumbIcon);
                    holder.thumbIcon.setImageResource(R.drawable.ic_instagram_download);
                    holder.tryButton.setVisibility(View.GONE);
                } else {

                    // CENTER_INSIDE fits the placeholder and error drawables inside the view.
                    // onResourceReady switches to CENTER_CROP once a real thumbnail arrives, and a
                    // failed load keeps CENTER_INSIDE.
                    holder.thumbIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Glide.with(fragment)
                            .load(file).placeholder(R.drawable.ic_loading).error(R.drawable.ic_instagram_fail).listener(new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            //加载失败，显示重试按钮
                            holder.tryButton.setVisibility(View.VISIBLE);
                            // Returning false lets Glide go on to show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            //加载完成，根据下载状态显示或隐藏重试按钮
                            holder.thumbIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Retry stays hidden when an image-only entry's file exists, or when a
                            // video entry is at 100 percent. A video at 60 percent whose partial
                            // file still decoded shows retry and no play icon.
                            if ((file.exists() && Check.isEmpty(entity.getVideoPath())) ||
                                    (!Check.isEmpty(entity.getVideoPath()) && entity.getVideoPercent() == 100)) {
                                if (!Check.isEmpty(entity.getVideoPath()) && entity.getVideoPercent() == 100) {
                                    holder.mIvPlay.setVisibility(View.VISIBLE);
                                }
                                holder.tryButton.setVisibility(View.GONE);
                            } else {
                                holder.tryButton.setVisibility(View.VISIBLE);
                            }
                            // Returning false lets Glide set the loaded drawable on the view
                            // itself.
                            return false;
                        }
                    }).into(holder.thumbIcon);
                }
                break;
            case 1:
                //Ads item
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.CENTER;
                // The ad is laid out full width and centered in its container.
                manageAd(holder, flp);
                break;
        }


    }
    //根据优先级管理广告显示
    private void manageAd(HistoryViewHolder holder,FrameLayout.LayoutParams flp){
        // A load for ad slot 9 is requested on every bind. Its view is used only if the slot
        // already reports ready; otherwise slot 150 is tried, and the card is hidden when that
        // also gives nothing.
        AdManager.getInstance(FacebookSdk.getApplicationContext()).loadAd(9);
        if(AdManager.getInstance(FacebookSdk.getApplicationContext()).isAdReady( 9)){
            View adView = AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView( 9);
            // If slot 9 is ready but returns no view, the card keeps whatever visibility it had
            // from its previous row.
            if(adView!=null){
                holder.mAdView.removeAllViews();
                holder.mAdView.addView(adView,flp);
                holder.adCardView.setVisibility(View.VISIBLE);
            }
        }else{
            //没有可用的广告就加入原生facebook广告展示
            View adView = AdManager.getInstance(FacebookSdk.getApplicationContext()).getAdView(150);
            if(adView!=null){
                holder.mAdView.removeAllViews();
                holder.mAdView.addView(adView,flp);
                holder.adCardView.setVisibility(View.VISIBLE);
            }else{
                holder.adCardView.setVisibility(View.GONE);
            }

        }
    }
    @Override
    public int getItemCount() {
        // Zero for a null list.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type field is the view type, so setType changes which layout its row uses
        // on the next bind.
        return entities.get(position).getType();
    }

    @Override
    public void onClick(View v) {
        // A view with no entity under this key is ignored.
        final InstagramEntity entity = (InstagramEntity) v.getTag(R.id.entity);
        if (entity != null) {
            switch (v.getId()) {
                case R.id.tv_download_repost: //重新分享
                    // A post with a video is finished once its video is, an image-only post once
                    // its image is. The video is shared whenever a video URL is set, so that is the
                    // file whose existence is checked.
                    boolean imageOnly = Check.isEmpty(entity.getVideoUrl());
                    if (entity.getStateEnum() == 5 || (imageOnly ? entity.getPercent() : entity.getVideoPercent()) == 100) {
                        File file = new File(imageOnly ? entity.getImgPath() : entity.getVideoPath());
                        if (file.exists()) {
                            // The path and MIME filter follow the same video-URL test as
                            // imageOnly, so the file shared is the one just checked.
                            String path = entity.getImgPath();
                            String filter = "image/*";
                            if (!Check.isEmpty(entity.getVideoUrl())) {
                                path = entity.getVideoPath();
                                filter = "video/*";
                            }
                            InstagramDownloader.getInstance().shareFile(FacebookSdk.getApplicationContext(), filter, path);
                        } else {
                            // A missing file resets the entity to type 0 with percent 0, rebinds
                            // its row, and shows the not-found toast.
                            entity.setType(0);
                            entity.setPercent(0);
                            refreshEntity(entity);
                            fragment.toastor.showSingletonToast(R.string.image_no_find);
                        }

                    } else {
                        fragment.toastor.showSingletonToast(R.string.download_not_finish_cant_repost);
                    }
                    // Logged on every repost tap, whether or not anything was shared.
                    Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram历史页面", "发布");
                    break;
                case R.id.tv_download_delete://删除
                    // The row and its map entry are removed first, on the main thread, and a
                    // DeleteEvent is posted on the default EventBus. The cancelling, database and
                    // file cleanup runs afterwards on the IO executor.
                    removeEntity(entity);
                    EventBus.getDefault().post(new DeleteEvent(entity));
                    AppLockApplication.getIoExecutor().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (entity != null) {
                                        InstagramDownloader.getInstance().cancelImageDownload(FacebookSdk.getApplicationContext(), entity);
                                        InstagramDownloader.getInstance().cancelVideoDownload(FacebookSdk.getApplicationContext(), entity);
                                        InstagramDao.delete(FacebookSdk.getApplicationContext(), entity);
                                        // Image and video files are deleted separately, each only
                                        // when its path is set and the file exists; a failed
                                        // delete is only printed.
                                        if (!Check.isEmpty(entity.getImgPath())) {
                                            File file = new File(entity.getImgPath());
                                            if (file.exists()) {
                                                try {
                                                    FileUtil.deleteFile(file);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        if (!Check.isEmpty(entity.getVideoPath())) {
                                            File file = new File(entity.getVideoPath());
                                            if (file != null && file.exists()) {
                                                try {
                                                    FileUtil.deleteFile(file);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    );
                    Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram历史页面", "删除");
                    break;
                case R.id.cv:
                    // Only entries in state 5 open the viewer; taps in other states do nothing.
                    if (entity.getStateEnum() == 5) {
                        boolean isVideo = false;
                        File file = new File(entity.getImgPath());
                        // The video is shown when its path is set and it has reached 100 percent;
                        // otherwise the image file is shown.
                        if (!Check.isEmpty(entity.getVideoPath()) && entity.getVideoPercent() == 100) {
                            isVideo = true;
                            file = new File(entity.getVideoPath());
                        }
                        Intent intent = new Intent(fragment.getContext(), ShowMediaActivity.class);
                        MediaItem item = new MediaItem();
                        item.setName(file.getName());
                        item.setRealName(file.getName());
                        item.setPath(file.getAbsolutePath());
                        item.setRealPath(file.getAbsolutePath());

                        List<MediaItem> items = new ArrayList<MediaItem>();
                        items.add(item);
                        // The viewer gets a one-item list, position 0, and a boolean "type" extra
                        // that is true for video.
                        intent.putParcelableArrayListExtra("entity", (ArrayList<MediaItem>) items);
                        intent.putExtra("position", 0);
                        intent.putExtra("type", isVideo);
                        fragment.getContext().startActivity(intent);
                        Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram历史页面", "查看内容");
                    }

                    break;
                case R.id.tv_download_try:
                    //点击重试
                    InstagramDownloader.getInstance().cancelImageDownload(FacebookSdk.getApplicationContext(), entity);
                    InstagramDownloader.getInstance().cancelVideoDownload(FacebookSdk.getApplicationContext(), entity);
                    InstagramDownloader.getInstance().downloadImage(FacebookSdk.getApplicationContext(), entity);
                    if (!Check.isEmpty(entity.getVideoUrl())) {
                        InstagramDownloader.getInstance().downloadVideo(FacebookSdk.getApplicationContext(), entity);
                    }
                    Analytics.getInstance(FacebookSdk.getApplicationContext()).logEvent("Instagram历史页面", "重新下载");
                    break;
            }
        }
    }

    /**
     * item删除
     */
    public void removeEntity(InstagramEntity entity) {
        // Lookup uses equals. An entity that is not in the list changes nothing, not even the map.
        int index = entities.indexOf(entity);
        if (index >= 0) {
            fragment.entityMap.remove(entity.getUrl());
            entities.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * item 插入
     */
    public void insertEntity(InstagramEntity item, int position) {
        // position must be from 0 to size, or List.add throws IndexOutOfBoundsException. Unlike
        // addEntity, this does not touch entityMap.
        entities.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * item刷新
     */
    public void refreshEntity(InstagramEntity entity) {
        // Rebinds only that row; entities not in the list are ignored.
        int index = entities.indexOf(entity);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * 是否包含某个item
     */
    public boolean containsEntity(InstagramEntity item) {
        // Matches with equals, like removeEntity.
        return entities.indexOf(item) != -1;
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // A null observer is skipped rather than passed to the superclass.
        if (observer != null) {
            super.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter. Ids the inflated
     * layout lacks give null fields, and binding touches only the fields of the row's own type.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        CardView adCardView;
        ImageView thumbIcon;
        ImageView mIvPlay;
        TextView mTvTitle;
        TextView tryButton;
        TextView repostButton;
        TextView deleteButton;
        FrameLayout mAdView;
        public HistoryViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cv);
            adCardView = (CardView) itemView.findViewById(R.id.cv_ad);
            thumbIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mIvPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tryButton = (TextView) itemView.findViewById(R.id.tv_download_try);
            repostButton = (TextView) itemView.findViewById(R.id.tv_download_repost);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_download_delete);
            mAdView = (FrameLayout) itemView.findViewById(R.id.ad_view);
        }
    }

}
