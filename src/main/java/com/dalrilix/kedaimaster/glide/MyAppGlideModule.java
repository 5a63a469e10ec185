package com.dalrilix.kedaimaster.glide;

import B2.p_2;

import N3.c_2;

import U0.g;

import Z0.q_2;

import android.content.Context;

import com.bumptech.glide.f_2;
import com.google.android.gms.internal.measurement.B1_2;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

/**
 * Glide module; all builder settings are applied in c().
 */
public class MyAppGlideModule extends B1_2 {
    
    @Override
    public final void c(Context context, f_2 glideBuilder) {
        // Bitmap pool, ukurannya diambil dari kalkulator memori
        g memorySizeCalculator = new g(context);
        memorySizeCalculator.d = 3.0f;
        
        p_2 calculator = new p_2(memorySizeCalculator);
        glideBuilder.f = new U0.f_2(calculator.b);

        glideBuilder.i = new c_2(context);

        // PREFER_RGB_565 menggunakan 2 byte per piksel (lebih hemat RAM).
        h1.g options = (h1.g) ((h1.g) new h1.g()
                .x(q_2.f, Q0.a_2.PREFER_RGB_565)
                .x(d1.g.a, Q0.a_2.PREFER_RGB_565))
                .g();
        // RGB_565 stores no alpha channel, and at 2 bytes per pixel a 1000x1000 image needs about
        // 2 MB instead of 4 MB with ARGB_8888.
        glideBuilder.m = new TaggedDispatcher(20, options);

        glideBuilder.l = 6; 
    }

    @Override
    public final void u() {
    }
}
