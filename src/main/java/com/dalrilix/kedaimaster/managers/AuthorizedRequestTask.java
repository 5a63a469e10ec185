/*
 * Starts one paged load for a TransactionManager, choosing by requiresToken between two routes
 * that both carry the same items, offset, limit, page size and DeferredCallback. Without a token
 * check, a PageLoadRunnable is queued on the manager's ApiClient under the token. With one, the
 * work goes through setPaid, which is handed a StockAdjustmentCallback holding the paging state.
 */
package com.dalrilix.kedaimaster.managers;

import java.util.List;

public final class AuthorizedRequestTask implements Runnable {

    public final TransactionManager service;
    public final boolean requiresToken;
    public final String url;
    public final String token;
    public final List items;
    public final int offset;
    public final int limit;
    public final int pageSize;
    public final callbacks.DeferredCallback callback;

    public AuthorizedRequestTask(TransactionManager service, boolean requiresToken, String url, String token, List items, int offset, int limit, int pageSize, callbacks.DeferredCallback callback) {
        this.service = service;
        this.requiresToken = requiresToken;
        this.url = url;
        this.token = token;
        this.items = items;
        this.offset = offset;
        this.limit = limit;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TransactionManager transactionManager = service;
        boolean needsToken = requiresToken;
        String authToken = token;
        List pageItems = items;
        int pageOffset = offset;
        int pageLimit = limit;
        int size = pageSize;
        callbacks.DeferredCallback resultCallback = callback;

        // The ApiClient is taken from the manager's cacheManager field by cast, so that field must
        // hold an ApiClient when no token check is needed.
        if (!needsToken) {
            ApiClient orderManager = (ApiClient) transactionManager.cacheManager;
            orderManager.enqueueRunnable(authToken, new PageLoadRunnable(transactionManager, pageItems, pageOffset, pageLimit, size, resultCallback));
            return;
        }

        // The callback is built with mode 0, and setPaid gets 0 here, whereas TokenCheckCallback
        // calls setPaid with 1 once the token result is known.
        StockAdjustmentCallback stockAdjustmentCallback = new StockAdjustmentCallback(transactionManager, pageItems, pageOffset, pageLimit, size, resultCallback, 0);
        transactionManager.setPaid(url, authToken, 0, stockAdjustmentCallback);

    }

}
