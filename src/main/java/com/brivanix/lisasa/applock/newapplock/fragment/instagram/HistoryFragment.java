/*
 * Shows a list of Instagram history entries in a RecyclerView and keeps it current from EventBus
 * events. LoadHistoryTask reads every stored entry from InstagramDao on a background thread. It
 * then replaces the shared entities list and entityMap on the main thread and switches between the
 * list and the empty layout. Download and delete events look up their entry by URL in entityMap
 * and change the adapter in place. The fragment is registered on EventBus from onCreate to
 * onDestroy, which covers more than the view's lifetime, and the views are bound from onCreateView
 * to onDestroyView.
 */
package com.brivanix.lisasa.applock.newapplock.fragment.instagram;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.entity.instagram.InstagramEntity;
import com.best.applock.R;
import com.facebook.FacebookSdk;
import com.litesuits.common.assist.Check;
import com.litesuits.common.assist.Toastor;

import app.adapter.AdManager;
import app.adapter.DeleteEvent;
import app.adapter.DownloadImageEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.adapter.InstagramDao;
import app.adapter.InstagramHistoryAdapter;
import app.adapter.OvershootItemAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends Fragment {

    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.iv_empty)
    ImageView mIvEmpty;
    @Bind(R.id.ll_no_instagram)
    LinearLayout mLlNoInstagram;
    private Context mContext;
    private InstagramHistoryAdapter adapter;
    private LoadHistoryTask loadTask;
    public Toastor toastor;
    /**
     * This same list object is handed to the adapter in setupRecyclerView, so loads refill it in
     * place instead of assigning a new list.
     */
    private List<InstagramEntity> entities = new ArrayList<>();
    /**
     * Keyed by getUrl(). LoadHistoryTask refills it on the main thread together with the list, and
     * the adapter's addEntity and removeEntity keep it in step. An event whose URL is not in the
     * map is treated as a new entry.
     */
    public Map<String, InstagramEntity> entityMap = new HashMap<>();

    /**
     * 1表示占位图layout展现的元素只有1个，2表示占位图layout展现的元素有多个
     */
    private int layoutMode = 1;
    /**
     * One instance is reused: refreshList inserts it into the adapter once, with the current
     * layoutMode, and later calls only notify.
     */
    private InstagramEntity placeholderEntity = new InstagramEntity(1);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        toastor = new Toastor(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an object is registered twice, so a second onCreate on the same
        // instance must not register it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        // The views are bound before setupRecyclerView uses mRv, and the adapter exists before the
        // load task's onPostExecute calls notifyDataSetChanged.
        ButterKnife.bind(this, root);
        setupRecyclerView();
        reloadHistory();
        return root;
    }

    /**
     * Cancelling the previous task stops its onPostExecute from running, so only the newest load
     * writes the list and map.
     */
    private void reloadHistory() {
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new LoadHistoryTask();
        // THREAD_POOL_EXECUTOR runs the load in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupRecyclerView() {
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        mRv.setLayoutManager(lm);
        OvershootItemAnimator ot = new OvershootItemAnimator(new OvershootInterpolator());
        ot.setDuration(1000);
        mRv.setItemAnimator(ot);
        adapter = new InstagramHistoryAdapter(this, entities);
        mRv.setAdapter(adapter);
    }

    /**
     * Does nothing before the view is set up or while the list is empty. For example, after a load
     * of three entries layoutMode is 2, and the first call inserts the placeholder with mode 2.
     */
    public void refreshList() {
        if (adapter != null && entities.size() > 0) {
            hideEmptyView();
            if (adapter.containsEntity(placeholderEntity)) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.insertEntity(placeholderEntity, layoutMode);
            }
        }
    }

    public void hideEmptyView() {
        mLlNoInstagram.setVisibility(View.GONE);
    }

    /**
     * This runs on the main thread because it changes the adapter. For state 2 only unseen URLs
     * are added. For 4, 5 and 7 a known entry has its fields copied into the stored object, so the
     * map and list keep the same instance, and then it is refreshed. Other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadImageFinishEvent(DownloadImageEvent downloadEvent) {
        InstagramEntity entity = downloadEvent.getEntity();
        if (entity != null) {
            InstagramEntity stored = entityMap.get(entity.getUrl());
            switch (downloadEvent.getStateEnum()) {
                case 2:
                    if (stored == null) {
                        adapter.addEntity(entity);
                    }
                    break;
                case 4:
                case 5:
                case 7:
                    if (stored == null) {
                        adapter.addEntity(entity);
                    } else {
                        stored.setPercent(entity.getPercent());
                        stored.setTitle(entity.getTitle());
                        stored.setHashTags(entity.getHashTags());
                        stored.setUrl(entity.getUrl());
                        stored.setDate(entity.getDate());
                        stored.setStateEnum(entity.getStateEnum());
                        stored.setType(entity.getType());
                        adapter.refreshEntity(stored);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInstagramDeleteEvent(DeleteEvent deleteEvent) {
        InstagramEntity entity = deleteEvent.getEntity();
        InstagramEntity stored = null;
        // A null entity or a URL that is not in entityMap is ignored.
        if (entity != null && (stored = entityMap.get(entity.getUrl())) != null) {
            adapter.removeEntity(stored);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps onPostExecute from touching mLlNoInstagram after ButterKnife.unbind
        // sets it to null.
        if (loadTask != null)
            loadTask.cancel(true);

        ButterKnife.unbind(this);
    }

    /**
     * This is an inner class, so it writes the fragment's entities, entityMap and layoutMode
     * directly.
     */
    public class LoadHistoryTask extends AsyncTask<Void, Void, List<InstagramEntity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The empty layout is shown before loading only when nothing is listed yet.
            if (Check.isEmpty(entities)) {
                mLlNoInstagram.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<InstagramEntity> doInBackground(Void... voids) {
            return InstagramDao.findAll(mContext);
        }

        @Override
        protected void onPostExecute(List<InstagramEntity> instagramEntities) {
            super.onPostExecute(instagramEntities);
            // A null or empty result shows the empty layout and leaves the previous list and map
            // as they are.
            if (!Check.isEmpty(instagramEntities)) {
                AdManager.getInstance(FacebookSdk.getApplicationContext()).setCount(4);
                // The map is rebuilt from scratch. If two entries share a URL, the later one wins
                // in the map while the list keeps both.
                entityMap.clear();
                for (InstagramEntity entity : instagramEntities) {
                  entityMap.put(entity.getUrl(),entity);
                    System.out.println("entity = " + entity);
                }
                entities.clear();
                entities.addAll(instagramEntities);
                // One entry gives mode 1; two or more give mode 2.
                if (entities.size() == 1) {
                    layoutMode = 1;
                } else {
                    layoutMode = 2;
                }
                adapter.notifyDataSetChanged();
                mLlNoInstagram.setVisibility(View.GONE);
            } else {
                mLlNoInstagram.setVisibility(View.VISIBLE);
            }
        }
    }
}
