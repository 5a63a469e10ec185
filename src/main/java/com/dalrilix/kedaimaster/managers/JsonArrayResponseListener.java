/*
 * Volley listener for a JSON array of active discounts. On success the owner's Gson turns the
 * array into an ArrayList through an ActiveDiscountListType. Every outcome is posted to the
 * owner's Handler as a runnable for the TaggedDispatcher.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONArray;

public final class JsonArrayResponseListener implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {

    public final ApiClient owner;
    public final com.dalrilix.kedaimaster.utils.TaggedDispatcher listener;


    public JsonArrayResponseListener(ApiClient owner, com.dalrilix.kedaimaster.utils.TaggedDispatcher listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object arrayResponse) {
        JSONArray response = (JSONArray) arrayResponse;
        Handler mainHandler = (Handler) owner.handler;

        try {
            response.toString();
            ActiveDiscountListType typeToken = new ActiveDiscountListType();
            // Any exception here, including a failed cast of owner.secondary, goes to the catch.
            ArrayList discounts = (ArrayList) ((com.google.gson.Gson) owner.secondary).fromJson(response.toString(), typeToken.getType());
            mainHandler.post(new UiTaskRunnable(listener, 0, discounts));
        } catch (Exception e) {
            e.getMessage();
            // Code 1 marks a parse failure, distinct from code 0 used for a network error below.
            mainHandler.post(new ErrorMessageRunnable(listener, 1));
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.getMessage();
        ((Handler) owner.handler).post(new ErrorMessageRunnable(listener, 0));
    }
}
