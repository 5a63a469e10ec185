package com.dalrilix.kedaimaster.managers;

import android.os.Handler;

import com.dalrilix.kedaimaster.models.ActiveDiscount;

import org.json.JSONObject;

/**
 * Same shape as DiscountFetchCallback, but it reports through DiscountCreateNotifier; every
 * outcome is posted through ApiClient's handler.
 */
public final class DiscountRequestCallback implements M0.l_2, M0.k_2 {
    public final com.dalrilix.kedaimaster.activitys.ProductSearchListener callback;
    public final ApiClient manager;

    public DiscountRequestCallback(ApiClient apiClient, com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener) {
        this.manager = apiClient;
        this.callback = productSearchListener;
    }

    /**
     * A response that fails to parse as ActiveDiscount posts code 1 instead of a discount.
     */
    @Override
    public void b(Object obj) {
        com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener = this.callback;
        JSONObject response = (JSONObject) obj;
        ApiClient manager = this.manager;
        Handler mainThread = (Handler) manager.handler;
        try {
            u3.n_2 client = (u3.n_2) manager.secondary;
            ActiveDiscount discount = (ActiveDiscount) client.b(response.toString(), new B3.a_2<>(ActiveDiscount.class));
            mainThread.post(new DiscountCreateNotifier(productSearchListener, discount));
        } catch (Exception unused) {
            mainThread.post(new DiscountCreateNotifier(productSearchListener, 1));
        }
    }

    /**
     * A request error posts code 2; the codes here start at 1, unlike DiscountFetchCallback's 0
     * and 1.
     */
    @Override
    public void d(M0.n_2 volleyError) {
        com.dalrilix.kedaimaster.activitys.ProductSearchListener productSearchListener = this.callback;
        ApiClient manager = this.manager;
        volleyError.getMessage();
        ((Handler) manager.handler).post(new DiscountCreateNotifier(productSearchListener, 2));
    }
}
