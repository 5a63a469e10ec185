/*
 * Resumes a transaction call after a token check reports whether the token is valid, picking the
 * call by mode. With a valid token it calls back into TransactionManager with flag 1 and the same
 * callback. With an invalid one it queues a sync entry with the re-login message on the manager's
 * ApiClient and ends the callback with a failure. The payload and callback fields are typed only
 * by mode, so the constructor and the mode must agree.
 */
package com.dalrilix.kedaimaster.managers;

import com.dalrilix.kedaimaster.models.OrderRequest;

import java.io.Serializable;

public final class TokenCheckCallback implements RefreshCallback {
    /**
     * Selects the branch in onResult: 0 request-cancel, 1 cancel, 2 create-and-pay, any other
     * value setPaid.
     */
    public final int mode;
    public final TransactionManager service;
    public final Serializable payload;
    public final String token;
    public final Object callback;

    // mode 0: payload is String,callback is StockAdjustmentCallback
    // mode 1: payload is String,callback is StockAdjustmentCallback
    // mode 2: payload is OrderRequest,callback is ServerIdUpdater

    public TokenCheckCallback(TransactionManager service, String token, String cancelledIds,
                              StockAdjustmentCallback callback, int mode) {
        // Any mode can be passed here, but mode 2 would make onResult cast the String payload to
        // OrderRequest and throw ClassCastException.
        this.mode = mode;
        this.service = service;
        this.token = token;
        this.payload = cancelledIds;
        this.callback = callback;
    }

    public TokenCheckCallback(TransactionManager service, OrderRequest request, String token,
                              ServerIdUpdater callback) {
        this.mode = 2;
        this.service = service;
        this.payload = request;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public final void onResult(final boolean tokenValid) {
        switch (mode) {
            case 0: {
                String cancelledIds = (String) payload;
                StockAdjustmentCallback callback = (StockAdjustmentCallback) this.callback;
                TransactionManager service = this.service;
                if(tokenValid) {
                    service.requestCancelTransaction(token, cancelledIds, 1, callback);
                } else {
                    ((ApiClient) service.cacheManager).enqueueSync(cancelledIds, "Token tidak valid, silakan login ulang");
                    callback.advance(false);
                }
                break;
            }
            case 1: {
                String cancelledIds = (String) payload;
                StockAdjustmentCallback callback = (StockAdjustmentCallback) this.callback;
                TransactionManager service = this.service;
                if(tokenValid) {
                    service.cancelTransaction(token, cancelledIds, 1, callback);
                } else {
                    ((ApiClient) service.cacheManager).enqueueSync(cancelledIds, "Token tidak valid, silakan login ulang");
                    callback.advance(false);
                }
                break;
            }
            case 2: {
                OrderRequest request = (OrderRequest) payload;
                ServerIdUpdater callback = (ServerIdUpdater) this.callback;
                TransactionManager service = this.service;
                String token = this.token;
                if(tokenValid) {
                    service.createAndPay(request, token, 1, callback);
                } else {
                    ((ApiClient) service.cacheManager).enqueueSync(token, "Token tidak valid, silakan login ulang");
                    callback.replaceServerIds(null);
                }
                break;
            }
            default: {
                String cancelledIds = (String) payload;
                StockAdjustmentCallback callback = (StockAdjustmentCallback) this.callback;
                TransactionManager service = this.service;
                if(tokenValid) {
                    // Fallback for modes other than 0, 1 and 2; AuthorizedRequestTask makes the
                    // first setPaid call with 0.
                    service.setPaid(token, cancelledIds, 1, callback);
                } else {
                    ((ApiClient) service.cacheManager).enqueueSync(cancelledIds, "Token tidak valid, silakan login ulang");
                    callback.advance(false);
                }
                break;
            }
        }
    }
}
