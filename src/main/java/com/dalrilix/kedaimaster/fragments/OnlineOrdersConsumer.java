/*
 * Runs when the list of pending offline operations arrives for one incoming online order. It
 * merges that order into the fragment's online order adapter and then, for orders not yet listed,
 * alerts the user. A pending "SET_PAID_ONLY" operation whose payload names the order marks it
 * paid. An order whose id is already listed is replaced, or removed if OrderAdapter.assignTag
 * rejects it. Otherwise the order is inserted if accepted, duplicate ids are collapsed, and an
 * alarm sound and toast play once per order id. The fragment's selectedIds, searchQuery,
 * dateLabel, lastRefreshTime and mediaPlayer serve as shared state for that alerting.
 */
package com.dalrilix.kedaimaster.fragments;

import app.db.pendingops.RequestState;
import comparators.DeviceComparator;
import toast.CustomToast;

import com.dalrilix.kedaimaster.R;
import com.dalrilix.kedaimaster.adapters.OrderAdapter;
import com.dalrilix.kedaimaster.models.OnlineOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class OnlineOrdersConsumer implements java.util.function.Consumer {
    public final com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment fragment;
    /**
     * The incoming order; it may be modified in place by setPaid before it is merged.
     */
    public final com.dalrilix.kedaimaster.models.OnlineOrder order;
    /**
     * The server id used both to match pending operations and to find existing rows; a null id
     * skips both lookups.
     */
    public final String orderId;

    public OnlineOrdersConsumer(com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment, String str, com.dalrilix.kedaimaster.models.OnlineOrder onlineOrder) {
        this.fragment = transactionHistoryFragment;
        this.orderId = str;
        this.order = onlineOrder;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The list holds RequestState entries, each with a type string and a JSON payload.
        List list = (List) obj;
        com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment = this.fragment;
        String str = this.orderId;
        OnlineOrder onlineOrder = this.order;
        // In this consumer selectedIds holds the ids that have already raised an alert; an id in
        // it never triggers the sound or toast again.
        java.util.HashSet hashSet = transactionHistoryFragment.selectedIds;
        // If the fragment is detached or its view binding is gone, nothing is updated and no alert
        // is raised.
        if (transactionHistoryFragment.getActivity() == null || transactionHistoryFragment.binding == null) {
            return;
        }
        // A pending offline "paid" operation for this order marks it as paid
        Iterator it = list.iterator();
        while (it.hasNext()) {
            RequestState requestState = (RequestState) it.next();
            if ("SET_PAID_ONLY".equals(requestState.type)) {
                try {
                    JSONObject payload = new JSONObject(requestState.payloadJson);
                    // optString returns an empty string when "serverId" is missing, so such a
                    // payload never matches a real id. A payload that is not valid JSON is skipped
                    // by the catch.
                    if (str != null && str.equals(payload.optString("serverId"))) {
                        onlineOrder.setPaid(true);
                    }
                } catch (Exception unused) {
                }
            }
        }
        OrderAdapter orderAdapter = transactionHistoryFragment.onlineAdapter;
        boolean alreadyListed = false;
        // A linear scan by id; a null orderId always falls through to the new-order path.
        if (str != null) {
            Iterator it2 = orderAdapter.orders.iterator();
            while (it2.hasNext()) {
                if (str.equals(((OnlineOrder) it2.next()).getId())) {
                    alreadyListed = true;
                    break;
                }
            }
        }
        // This branch returns early in every case, so an order that is already listed is never
        // deduplicated and never alerts.
        if (alreadyListed) {
            // Known order: update it in place, or remove it once it no longer belongs in the list
            ArrayList updates = new ArrayList();
            updates.add(onlineOrder);
            OrderAdapter orderAdapter1 = transactionHistoryFragment.onlineAdapter;
            if (updates.isEmpty()) {
                return;
            }
            boolean structureChanged = false;
            int size = updates.size();
            for (int index = 0; index < size; index++) {
                OnlineOrder update = (OnlineOrder) updates.get(index);
                if (update == null) {
                    continue;
                }
                boolean found = false;
                for (int i = 0; i < orderAdapter1.orders.size(); i++) {
                    if (((OnlineOrder) orderAdapter1.orders.get(i)).getId().equals(update.getId())) {
                        if (!OrderAdapter.assignTag(update)) {
                            orderAdapter1.orders.remove(i);
                            update.getRefNo();
                            structureChanged = true;
                        } else {
                            orderAdapter1.orders.set(i, update);
                        }
                        // Marking the update as found, whether it was replaced or removed, stops
                        // the insertion check below from adding it back.
                        found = true;
                        break;
                    }
                }
                if (!found && OrderAdapter.assignTag(update)) {
                    orderAdapter1.orders.add(0, update);
                    structureChanged = true;
                }
            }
            // Sorting happens before filteredOrders is copied, so both lists share the new order.
            Collections.sort(orderAdapter1.orders, new DeviceComparator(4));
            // Removals and insertions take the full notifyDataSetChanged() path. A plain replacement instead calls
            // the range method over 0 to size.
            if (structureChanged) {
                orderAdapter1.filteredOrders = new ArrayList(orderAdapter1.orders);
                orderAdapter1.notifyDataSetChanged();
                return;
            }
            orderAdapter1.filteredOrders = new ArrayList(orderAdapter1.orders);
            int listSize = orderAdapter1.orders.size();
            orderAdapter1.notifyItemRangeChanged(0, listSize, null);
            return;
        }
        OrderAdapter orderAdapter2 = transactionHistoryFragment.onlineAdapter;
        // A rejected new order is not inserted, but the deduplication and the alert below still
        // run for it.
        if (OrderAdapter.assignTag(onlineOrder)) {
            orderAdapter2.orders.add(0, onlineOrder);
            // The order is inserted at index 0 only temporarily; the sort decides where it finally
            // ends up.
            Collections.sort(orderAdapter2.orders, new DeviceComparator(5));
            orderAdapter2.filteredOrders = new ArrayList(orderAdapter2.orders);
            orderAdapter2.notifyDataSetChanged();
            onlineOrder.getRefNo();
        }
        // Remove duplicate ids, the later entry replacing the earlier one
        OrderAdapter orderAdapter3 = transactionHistoryFragment.onlineAdapter;
        ArrayList arrayList = new ArrayList();
        // Orders that are null or have a null id are dropped. Example: [A1, B, A2] with A1 and A2
        // sharing an id becomes [A2, B], because A2 overwrites A1's slot.
        for (OnlineOrder onlineOrder3 : (List<OnlineOrder>) orderAdapter3.orders) {
            if (onlineOrder3 != null && onlineOrder3.getId() != null) {
                boolean duplicate;
                int i = 0;
                while (true) {
                    if (i >= arrayList.size()) {
                        duplicate = false;
                        break;
                    }
                    OnlineOrder onlineOrder4 = (OnlineOrder) arrayList.get(i);
                    if (onlineOrder3.getId().equals(onlineOrder4.getId())) {
                        arrayList.set(i, onlineOrder3);
                        duplicate = true;
                        break;
                    }
                    i++;
                }
                if (!duplicate) {
                    arrayList.add(onlineOrder3);
                }
            }
        }
        orderAdapter3.orders = arrayList;
        // filteredOrders is copied before the sort on the next line, so it keeps the deduplicated
        // order, not the sorted one.
        orderAdapter3.filteredOrders = new ArrayList(arrayList);
        Collections.sort(orderAdapter3.orders, new DeviceComparator(6));
        orderAdapter3.notifyDataSetChanged();
        // Runs after the notify, so the empty state reflects the deduplicated list.
        transactionHistoryFragment.updateEmptyState();
        String customerName = onlineOrder.getCustomerName() != null ? onlineOrder.getCustomerName().trim() : "";
        String customerPhone = onlineOrder.getCustomerPhone() != null ? onlineOrder.getCustomerPhone().trim() : "";
        long jCurrentTimeMillis = System.currentTimeMillis();
        boolean zIsEmpty = customerName.isEmpty();
        // Skip the alert when the same customer already triggered one within the last 10 seconds
        boolean z3 = !zIsEmpty && !customerPhone.isEmpty() && customerName.equals(transactionHistoryFragment.searchQuery) && customerPhone.equals(transactionHistoryFragment.dateLabel) && jCurrentTimeMillis - transactionHistoryFragment.lastRefreshTime < 10000;
        // Example: the same name and phone seen 4000 ms ago gives 4000 < 10000, so the alert is
        // skipped. Because a skipped id is not added to hashSet, a later call for the same id can
        // still alert once the window has passed.
        if (str == null || hashSet.contains(str) || z3) {
            return;
        }
        // The id is recorded before any sound work, so a failure in playback still counts as
        // alerted.
        hashSet.add(str);
        // Only orders that have both a name and a phone update the suppression record; an order
        // missing either one is never suppressed.
        if (!zIsEmpty && !customerPhone.isEmpty()) {
            transactionHistoryFragment.searchQuery = customerName;
            transactionHistoryFragment.dateLabel = customerPhone;
            transactionHistoryFragment.lastRefreshTime = jCurrentTimeMillis;
        }
        try {
            android.media.MediaPlayer mediaPlayer = transactionHistoryFragment.mediaPlayer;
            // A player still playing is stopped and released before being replaced. A finished
            // player has already been released and set to null by PlayerReleaseListener.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                transactionHistoryFragment.mediaPlayer.stop();
                transactionHistoryFragment.mediaPlayer.release();
            }
            android.media.AudioManager audioManager = (android.media.AudioManager) transactionHistoryFragment.requireContext().getSystemService("audio");
            if (audioManager != null) {
                // Raises that stream to its maximum volume; flags 0 requests no volume UI.
                audioManager.setStreamVolume(4, audioManager.getStreamMaxVolume(4), 0);
            }
            android.media.MediaPlayer mediaPlayer2 = new android.media.MediaPlayer();
            transactionHistoryFragment.mediaPlayer = mediaPlayer2;
            mediaPlayer2.setAudioAttributes(new android.media.AudioAttributes.Builder().setUsage(4).setContentType(4).build());
            android.content.res.AssetFileDescriptor assetFileDescriptorOpenRawResourceFd = transactionHistoryFragment.requireContext().getResources().openRawResourceFd(R.raw.alarm_alert);
            transactionHistoryFragment.mediaPlayer.setDataSource(assetFileDescriptorOpenRawResourceFd.getFileDescriptor(), assetFileDescriptorOpenRawResourceFd.getStartOffset(), assetFileDescriptorOpenRawResourceFd.getLength());
            // The descriptor is closed once the data source has been set; the player keeps its own
            // reference to the data.
            assetFileDescriptorOpenRawResourceFd.close();
            // prepare() is synchronous and blocks the calling thread while the sound loads.
            transactionHistoryFragment.mediaPlayer.prepare();
            transactionHistoryFragment.mediaPlayer.setVolume(1.0f, 1.0f);
            // The completion listener releases the player and clears the field so the next alert
            // starts with a fresh instance.
            transactionHistoryFragment.mediaPlayer.setOnCompletionListener(new com.dalrilix.kedaimaster.fragments.PlayerReleaseListener(transactionHistoryFragment));
            transactionHistoryFragment.mediaPlayer.start();
        } catch (Exception unused2) {
        }
        // Any exception in the sound setup is swallowed above, so this toast shows even when no
        // sound plays.
        CustomToast.makeText(transactionHistoryFragment.requireContext(), !customerName.isEmpty() ? "🛒 Ada pesanan online baru dari " + customerName + "!" : "🛒 Ada pesanan online baru masuk!", 1, 1).show();
    }
}
