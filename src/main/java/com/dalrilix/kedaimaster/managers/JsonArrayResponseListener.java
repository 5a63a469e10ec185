package com.dalrilix.kedaimaster.managers;

import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Handles a JSON array of discounts. Every outcome is posted to the owner's handler, so the
 * listener always runs there.
 */
public final class JsonArrayResponseListener implements M0.l_2, M0.k_2 {

    public final ApiClient owner;
    public final com.dalrilix.kedaimaster.utils.TaggedDispatcher listener;


    public JsonArrayResponseListener(ApiClient owner, com.dalrilix.kedaimaster.utils.TaggedDispatcher listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void b(Object arrayResponse) {
        JSONArray response = (JSONArray) arrayResponse;
        Handler mainHandler = (Handler) owner.handler;

        // A parse failure posts ErrorMessageRunnable with 1. A request error posts it with 0, so
        // the two failures stay apart.
        try {
            response.toString();
            ActiveDiscountListType typeToken = new ActiveDiscountListType();
            // The target type comes from ActiveDiscountListType, so the parsed value is cast to
            // ArrayList.
            ArrayList discounts = (ArrayList) ((u3.n_2) owner.secondary).c(response.toString(), typeToken.b);
            mainHandler.post(new UiTaskRunnable(listener, 0, discounts));
        } catch (Exception e) {
            e.getMessage();
            mainHandler.post(new ErrorMessageRunnable(listener, 1));
        }
    }

    @Override
    public void d(M0.n_2 error) {
        error.getMessage();
        ((Handler) owner.handler).post(new ErrorMessageRunnable(listener, 0));
    }
}
