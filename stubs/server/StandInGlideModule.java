// Stand-in wiring for Glide: its http(s) loads go through HttpUtils.resolve, so with -Dapplock.server
// set they reach the StandInServer like every HttpUtils request. Registered by manifest meta-data.
package server;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.lidroid.xutils.HttpUtils;

import java.io.InputStream;

public class StandInGlideModule implements GlideModule, ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, this);
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        return this;
    }

    @Override
    public void teardown() {
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Only the resolved address is kept, so headers set on the model are dropped; Glide's own
        // loader fetches the model as given.
        return new HttpUrlFetcher(new GlideUrl(HttpUtils.resolve(model.toStringUrl())));
    }
}
