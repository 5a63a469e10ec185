package com.dalrilix.kedaimaster.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shared image-load listener. It only logs failures; returning false lets Glide show the result or the
 * error drawable as usual.
 */
public class DrawableLoadListener implements RequestListener<Drawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Log.e("GlideLoad", "Gagal memuat gambar: " + model, e);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
