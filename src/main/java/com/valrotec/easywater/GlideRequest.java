/*
 * A RequestBuilder subclass that keeps a chain of calls typed as GlideRequest, adding a typed
 * diskCacheStrategy setter. Instances are created within this package, such as by GlideRequests.
 */
package com.valrotec.easywater;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * A request built by GlideRequests, with the option setters the app uses.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so builders come from this package rather than from callers elsewhere.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // apply merges the new options into this builder but is declared to return RequestBuilder,
        // so the cast restores the subclass type for further chaining.
        return (GlideRequest<TranscodeType>) apply(new RequestOptions().diskCacheStrategy(strategy));
    }
}
