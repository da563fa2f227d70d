/*
 * One static RequestManagerRetriever, whose factory builds GlideRequests instead of plain
 * RequestManagers, serves every call to with. Each call returns the manager bound to the given
 * context's lifecycle, so its requests follow that screen or the application.
 */
package com.valrotec.easywater;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Entry point for the app's Glide requests: hands out GlideRequests bound to the given context's
 * lifecycle.
 */
public final class GlideApp {

    private static final RequestManagerRetriever retriever = new RequestManagerRetriever(
            new RequestManagerRetriever.RequestManagerFactory() {
                @NonNull
                @Override
                public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                            @NonNull RequestManagerTreeNode treeNode,
                                            @NonNull Context context) {
                    return new GlideRequests(glide, lifecycle, treeNode, context);
                }
            });

    /**
     * Never instantiated; everything goes through the static with.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds because the retriever's factory only ever builds GlideRequests.
        return (GlideRequests) retriever.get(context);
    }
}
