package com.dalrilix.kedaimaster.managers;

import java.util.Map;

import org.json.JSONObject;

/**
 * Every variant returns the same auth headers, so variant only records which constructor was used.
 * The JSONObject constructor fixes it at 1, and the other constructor takes it from the caller.
 */
public final class DiscountRequest extends N0.g {
    public final int variant;
    public final TransactionManager manager;

    public DiscountRequest(TransactionManager ctx, String url, M0.l_2 listener, M0.k_2 errorListener, int flag) {
        super(2, url, (String) null, listener, errorListener);
        this.variant = flag;
        this.manager = ctx;
    }

    public DiscountRequest(TransactionManager transactionManager, String str, JSONObject jSONObject, ResponseDispatcher responseDispatcher, StockSyncCallback callback) {
        super(2, str, jSONObject, responseDispatcher, callback);
        this.variant = 1;
        this.manager = transactionManager;
    }

    /**
     * Headers are built on every call, so they reflect TransactionManager's state at that moment.
     */
    @Override
    public final Map j() {
        switch (this.variant) {
            case 0:
                return TransactionManager.buildAuthHeaders(this.manager);
            case 1:
                return TransactionManager.buildAuthHeaders(this.manager);
            case 2:
                return TransactionManager.buildAuthHeaders(this.manager);
            default:
                return TransactionManager.buildAuthHeaders(this.manager);
        }
    }
}
