/*
 * Sets Glide's app-wide loading options when Glide builds its instance. These are an LRU bitmap
 * pool sized by a memory calculator, a disk cache in the app's internal cache directory, default
 * request options that decode both bitmaps and GIF frames as RGB_565, and a log level.
 */
package com.dalrilix.kedaimaster.glide;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import com.bumptech.glide.load.resource.bitmap.Downsampler;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

/**
 * Glide module; all builder settings are applied in applyOptions().
 */
public class MyAppGlideModule extends AppGlideModule {
    
    @Override
    public final void applyOptions(Context context, GlideBuilder glideBuilder) {
        // Bitmap pool, ukurannya diambil dari kalkulator memori
        MemorySizeCalculator.Builder memorySizeCalculator = new MemorySizeCalculator.Builder(context);
        // The pool is sized to hold about three full screens of bitmaps at this device's display
        // size.
        memorySizeCalculator.setBitmapPoolScreens(3.0f);
        
        MemorySizeCalculator calculator = memorySizeCalculator.build();
        glideBuilder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));

        glideBuilder.setDiskCache(new InternalCacheDiskCacheFactory(context));

        // PREFER_RGB_565 menggunakan 2 byte per piksel (lebih hemat RAM).
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .set(Downsampler.DECODE_FORMAT, com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .set(com.bumptech.glide.load.resource.gif.GifOptions.DECODE_FORMAT, com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .lock();
        glideBuilder.setDefaultRequestOptions(new TaggedDispatcher(20, options));

        glideBuilder.setLogLevel(6); 
    }

    public final void u() {
    }
}
