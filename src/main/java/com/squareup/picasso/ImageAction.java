/*
 * Holds one pending image load: the request, a weakly held target, error fallbacks, the cache key
 * and tag, and cancelled and complete flags. Subclasses supply complete, which receives the
 * decoded bitmap and its source, and onCancel. The target is wrapped in an ActionReference
 * registered on the loader's referenceQueue. Once the target is garbage collected, the queue
 * yields a reference that still points back to this action.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class ImageAction<T> {
    final Request request;
    final WeakReference<T> target;
    final Picasso imageLoader;
    final boolean noFade;
    final int errorResId;
    final Drawable errorDrawable;
    final String key;
    final Object tag;
    final boolean skipMemoryCache;

    boolean cancelled;
    boolean complete;

    ImageAction(Picasso imageLoader, T target, Request request, boolean skipMemoryCache, boolean noFade,
                int errorResId, Drawable errorDrawable, String key, Object tag) {
        this.imageLoader = imageLoader;
        this.request = request;
        // A null target gives a null reference, so getTarget returns null; it also returns null
        // once the target has been collected.
        this.target = target == null ? null : new ActionReference<>(this, target, imageLoader.referenceQueue);
        this.noFade = noFade;
        this.skipMemoryCache = skipMemoryCache;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // Without a caller tag the action tags itself, so getTag never returns null.
        this.tag = (tag != null ? tag : this);
    }

    abstract void complete(Bitmap result, Picasso.LoadedFrom from);

    abstract void onCancel();

    /*always set true in this function*/
    void cancel() {
        cancelled = true;
    }

    Request getRequest() {
        return request;
    }

    T getTarget() {
        return target == null ? null : target.get();
    }

    String getKey() {
        return key;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isComplete() {
        return complete;
    }

    Picasso getImageLoader() {
        return imageLoader;
    }

    Picasso.Priority getPriority() {
        return request.priority;
    }

    Object getTag() {
        return tag;
    }

    static class ActionReference<M> extends WeakReference<M> {
        final ImageAction action;

        public ActionReference(ImageAction action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);

            this.action = action;
        }
    }
}
