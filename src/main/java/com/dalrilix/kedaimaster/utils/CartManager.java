package com.dalrilix.kedaimaster.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalrilix.kedaimaster.models.ProductItem;

import java.util.ArrayList;

/**
 * Holds cart state. The final items field cannot be reassigned.
 */
public final class CartManager {

    // map productId → ProductItem (always quantity >= 1)
    public final ConcurrentHashMapHolder.Map items = null;
}
