/*
 * Receives asynchronous order results and pushes them into TransactionHistoryFragment, with the
 * action code choosing how. Code 0 merges a cached history list with newly delivered transactions
 * and shows them only when the merge is non-empty. The default code does the same through a
 * ClientHolder's delegate, but shows the merge even when it is empty. Code 1 builds the online
 * list from the captured orders and the queued request states passed to accept, as described
 * below. Every path does nothing when the fragment's binding is null.
 */
package com.dalrilix.kedaimaster.fragments;

import comparators.DeviceComparator;
import app.network.ClientHolder;
import app.db.pendingops.RequestState;

import com.dalrilix.kedaimaster.adapters.OrderAdapter;
import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderListConsumer implements Consumer {
    public final int action;
    public final Object target;
    /**
     * List captured at construction; code 1 copies it before inserting offline entries, while the
     * other codes pass it straight to mergeTransactions.
     */
    public final List orders;

    public OrderListConsumer(Object obj, List list, int i) {
        this.action = i;
        this.target = obj;
        this.orders = list;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 0:
                TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) target;
                // Code 0 needs an ArrayList here; any other List type throws ClassCastException.
                ArrayList cached = (ArrayList) this.orders;
                List list = (List) obj;
                // A null binding means the view is gone, so the delivered result is dropped.
                if (transactionHistoryFragment.binding != null) {
                    ArrayList merged = transactionHistoryFragment.mergeTransactions(cached, list);
                    // An empty merge leaves the current list and summary untouched.
                    if (!merged.isEmpty()) {
                        transactionHistoryFragment.showOrders(merged);
                        transactionHistoryFragment.updateSummary(merged);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ArrayList sortedOrders;
                TransactionHistoryFragment onlineFragment = (TransactionHistoryFragment) target;
                List requests = (List) obj;
                if (onlineFragment.binding != null) {
                    // Code 1 overlays paid and cancel flags from the queued requests, prepends
                    // still-unpaid offline orders, drops canceled ones, keeps those
                    // OrderAdapter.assignTag accepts, sorts them and hands them to the adapter.
                    // Working on a copy keeps the offline entries inserted below out of the
                    // captured list, though the order objects themselves are shared and get their
                    // flags changed.
                    ArrayList orderList = new ArrayList(this.orders);
                    HashSet paidIds = new HashSet();
                    HashSet canceledIds = new HashSet();
                    HashSet cancelRequestedIds = new HashSet();
                    // Ids already in the list, used to avoid adding an offline order that is
                    // already present.
                    HashSet knownIds = new HashSet();
                    Iterator orderIterator = orderList.iterator();
                    while (orderIterator.hasNext()) {
                        OnlineOrder order = (OnlineOrder)orderIterator.next();
                        if (order.getId() != null) {
                            knownIds.add(order.getId());
                        }
                    }
                    // The US locale keeps the digits in the formatted creation times ASCII
                    // whatever the device locale is.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Iterator stateIterator = requests.iterator();
                    while (stateIterator.hasNext()) {
                        RequestState requestState = (RequestState)stateIterator.next();
                        // The first pass only collects ids: SET_PAID_ONLY gives serverId, and both
                        // cancel kinds give transactionId. A payload that fails to parse is
                        // skipped, and a missing key adds an empty string, because optString
                        // returns "" by default.
                        if ("SET_PAID_ONLY".equals(requestState.type)) {
                            try {
                                paidIds.add(new JSONObject(requestState.payloadJson).optString("serverId"));
                            } catch (Exception ignored) {
                            }
                        } else if ("CANCEL_TRANSACTION".equals(requestState.type)) {
                            try {
                                canceledIds.add(new JSONObject(requestState.payloadJson).optString("transactionId"));
                            } catch (Exception ignored) {
                            }
                        } else if ("REQUEST_CANCEL_TRANSACTION".equals(requestState.type)) {
                            try {
                                cancelRequestedIds.add(new JSONObject(requestState.payloadJson).optString("transactionId"));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // unpaid offline orders that are still queued are shown on top of the list
                    Iterator createIterator = requests.iterator();
                    while (createIterator.hasNext()) {
                        RequestState request = (RequestState)createIterator.next();
                        if ("CREATE_AND_PAY".equals(request.type)) {
                            try {
                                JSONObject payload = new JSONObject(request.payloadJson);
                                // A missing markPaid counts as true, so only requests that
                                // explicitly set it to false become visible offline orders.
                                if (!payload.optBoolean("markPaid", true)) {
                                    // clientRef falls back to the request's localId when the
                                    // payload has none.
                                    String clientRef = payload.optString("clientRef", request.localId);
                                    // Skipped when either identifier was canceled or is already
                                    // known. For example, localId L1 with clientRef R1 is skipped
                                    // when an order with id R1 is already listed.
                                    if (!canceledIds.contains(request.localId) && !canceledIds.contains(clientRef) && !knownIds.contains(clientRef) && !knownIds.contains(request.localId)) {
                                        JSONObject orderRequest = payload.optJSONObject("orderRequest");
                                        OnlineOrder offlineOrder = new OnlineOrder();
                                        try {
                                            // The synthetic order's id is the localId, which is
                                            // the value the filter pass below checks against the
                                            // paid and cancel sets.
                                            offlineOrder.setId(request.localId);
                                            offlineOrder.setRefNo(clientRef);
                                            offlineOrder.setPaid(false);
                                            offlineOrder.setCanceled(false);
                                            offlineOrder.setComplete(false);
                                            if (orderRequest != null) {
                                                // Each missing field gets a fixed default: "-" for
                                                // name and phone, CASH, DINE_IN and empty notes.
                                                offlineOrder.setCustomerName(orderRequest.optString("customerName", "-"));
                                                offlineOrder.setCustomerPhone(orderRequest.optString("customerPhone", "-"));
                                                offlineOrder.setPaymentType(orderRequest.optString("paymentType", "CASH"));
                                                offlineOrder.setServingType(orderRequest.optString("servingType", "DINE_IN"));
                                                offlineOrder.setNotes(orderRequest.optString("notes", ""));
                                                JSONArray items = orderRequest.optJSONArray("items");
                                                if (items != null) {
                                                    ArrayList details = new ArrayList();
                                                    for (int i = 0; i < items.length(); i++) {
                                                        JSONObject item = items.optJSONObject(i);
                                                        if (item != null) {
                                                            OnlineOrder.OrderDetail orderDetail = new OnlineOrder.OrderDetail();
                                                            orderDetail.setQty(item.optInt("qty", 1));
                                                            // The int cast truncates the price. The amount falls
                                                            // back to the untruncated unitPrice × qty, so qty 3
                                                            // at 2500.5 gives unitPrice 2500 but amount 7501
                                                            // (7501.5 truncated).
                                                            orderDetail.setUnitPrice((int)item.optDouble("unitPrice", 0.0));
                                                            orderDetail.setAmount((int)item.optDouble("amount", item.optDouble("unitPrice", 0.0) * orderDetail.getQty()));
                                                            OnlineOrder.Product product = new OnlineOrder.Product();
                                                            product.setId(item.optString("productId"));
                                                            product.setName(item.optString("name", "Item Offline"));
                                                            orderDetail.setProduct(product);
                                                            details.add(orderDetail);
                                                        }
                                                    }
                                                    offlineOrder.setTransactionDetails(details);
                                                }
                                            }
                                            // The total is the payload's offlineTotal, not a sum
                                            // of the items; it is 0 when missing.
                                            offlineOrder.setTotal((int)payload.optDouble("offlineTotal", 0.0));
                                            // createdAt is read as epoch milliseconds through new
                                            // Date(long).
                                            offlineOrder.setCreatedOn(dateFormat.format(new Date(request.createdAt)));
                                            // Each insert goes to index 0, ahead of the existing
                                            // orders. Recording localId in knownIds keeps a second
                                            // CREATE_AND_PAY with the same localId from adding a
                                            // duplicate.
                                            orderList.add(0, offlineOrder);
                                            knownIds.add(request.localId);
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // Orders whose id is in canceledIds are removed. The others only ever get
                    // requestCancel or paid switched on, never off.
                    ArrayList visibleOrders = new ArrayList();
                    Iterator filterIterator = orderList.iterator();
                    while (filterIterator.hasNext()) {
                        OnlineOrder order = (OnlineOrder)filterIterator.next();
                        if (!canceledIds.contains(order.getId())) {
                            if (cancelRequestedIds.contains(order.getId())) {
                                order.setRequestCancel(true);
                            }
                            if (paidIds.contains(order.getId())) {
                                order.setPaid(true);
                            }
                            visibleOrders.add(order);
                        }
                    }
                    OrderAdapter orderAdapter = onlineFragment.onlineAdapter;
                    Iterator inspectIterator = visibleOrders.iterator();
                    while (inspectIterator.hasNext()) {
                        OnlineOrder order = (OnlineOrder)inspectIterator.next();
                        order.getRefNo();
                        order.isPaid();
                        order.isCanceled();
                        order.getCreatedBy();
                    }
                    ArrayList taggedOrders = new ArrayList();
                    Iterator tagIterator = visibleOrders.iterator();
                    while (true) {
                        sortedOrders = taggedOrders;
                        if (!tagIterator.hasNext()) {
                            break;
                        }
                        OnlineOrder order = (OnlineOrder)tagIterator.next();
                        // Orders for which OrderAdapter.assignTag returns false are left out of
                        // the adapter.
                        if (OrderAdapter.assignTag(order)) {
                            taggedOrders.add(order);
                            order.getRefNo();
                            order.isPaid();
                            order.isCanceled();
                            order.getCreatedBy();
                            order.getTag();
                        }
                    }
                    // This sort sets the final display order, so the insertion order above does
                    // not carry through.
                    Collections.sort(sortedOrders, new DeviceComparator(3));
                    orderAdapter.orders = sortedOrders;
                    // filteredOrders gets its own copy, so changes to that list do not alter
                    // orders.
                    orderAdapter.filteredOrders = new ArrayList(sortedOrders);
                    orderAdapter.orders.size();
                    orderAdapter.notifyDataSetChanged();
                    // The empty state is updated after the adapter already holds the new lists.
                    onlineFragment.updateEmptyState();
                    return;
                }
                return;
            default:
                ClientHolder clientHolder = (ClientHolder) target;
                List results = (List) obj;
                // The default code reaches the fragment through the holder's delegate. Unlike code
                // 0, it shows the merge even when it is empty.
                TransactionHistoryFragment delegateFragment = (TransactionHistoryFragment) clientHolder.delegate;
                if (delegateFragment.binding != null) {
                    ArrayList merged = delegateFragment.mergeTransactions(this.orders, results);
                    delegateFragment.showOrders(merged);
                    delegateFragment.updateSummary(merged);
                    return;
                }
                return;
        }
    }
}
