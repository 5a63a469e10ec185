/*
 * One Runnable that does one of eight jobs chosen by type, casting target and payload to whatever
 * that job needs, so each caller must pair the type with matching objects. Types 1, 3 and 5 read
 * the local database through the ApiClient's SessionHolder and then post follow-up work to the
 * ApiClient's handler. Type 3 does this by reposting itself as type 4, which hands the list to a
 * Consumer. Type 0 refreshes the discount list screen, 2 forwards an error, 6 shows a toast, and
 * any other type starts pending-operation sync.
 */
package com.dalrilix.kedaimaster.managers;

import android.os.Handler;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.db.pendingops.SessionHolder;
import app.db.pendingops.PendingOpsQuery;
import app.runnable.IndexedTaskRunnable;

import com.dalrilix.kedaimaster.activitys.SplashRoutingTask;
import com.dalrilix.kedaimaster.activitys.SyncOnPendingListener;
import com.dalrilix.kedaimaster.db.AppDatabase;
import com.dalrilix.kedaimaster.fragments.DiscountListFragment;
import com.dalrilix.kedaimaster.fragments.ResultConsumer;
import com.dalrilix.kedaimaster.models.ActiveDiscount;
import com.dalrilix.kedaimaster.utils.TaggedDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class UiTaskRunnable implements Runnable {
    public final Object payload;
    public final Object target;
    public final int type;

    public UiTaskRunnable(Object obj, int i, Object obj2) {
        this.type = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                TaggedDispatcher taggedDispatcher = (TaggedDispatcher) this.target;
                ArrayList<ActiveDiscount> arrayList = (ArrayList) this.payload;
                DiscountListFragment fragment = (DiscountListFragment) taggedDispatcher.payload;
                ArrayList<ActiveDiscount> arrayList2 = fragment.allDiscounts;
                // When binding is null, nothing is stored or drawn and the new list is dropped.
                if (fragment.binding != null) {
                    arrayList2.clear();
                    arrayList2.addAll(arrayList);
                    // Paging resets to 1 before applyFilterAndPage(), so a freshly loaded list
                    // always opens on its first page.
                    fragment.currentPage = 1;
                    fragment.applyFilterAndPage();
                    int expiredCount = 0;
                    for (ActiveDiscount discount : arrayList) {
                        // This counts discounts still flagged active whose end date has already
                        // passed. A null or empty end date, or one not in this exact pattern, is
                        // never counted. The date is read in the device's default time zone, so
                        // the count can shift near the cutoff.
                        if (discount.isActive() && discount.getEndDate() != null && !discount.getEndDate().isEmpty()) {
                            try {
                                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault());
                                java.util.Date endDate = sdf.parse(discount.getEndDate());
                                if (endDate != null && endDate.before(new java.util.Date())) {
                                    expiredCount++;
                                }
                            } catch (Exception ignored) {}
                        }
                    }
                    // The card is hidden again when the count is zero, so a warning from an
                    // earlier load does not linger after a reload.
                    if (expiredCount > 0) {
                        ((CardView) fragment.binding.expiredWarningCard).setVisibility(android.view.View.VISIBLE);
                        ((TextView) fragment.binding.expiredWarningText).setText(android.text.Html.fromHtml("<b>Perhatian:</b> Terdapat " + expiredCount + " diskon yang sudah Kedaluwarsa namun masih berstatus aktif. Diskon tersebut otomatis tidak akan muncul di menu pelanggan. Mohon update masa berlaku atau hapus diskon tersebut.", 0));
                    } else {
                        ((CardView) fragment.binding.expiredWarningCard).setVisibility(android.view.View.GONE);
                    }
                }
                break;
            case 1:
                ApiClient apiClient = (ApiClient) this.target;
                SyncOnPendingListener listener = (SyncOnPendingListener) this.payload;
                // loadInt() gives the pending count on this thread, and IndexedTaskRunnable with
                // mode 3 carries that count to the listener on the handler.
                int pendingCount = ((SessionHolder) apiClient.secondary).loadInt();
                ((Handler) apiClient.handler).post(new IndexedTaskRunnable(listener, pendingCount, 3));
                break;
            case 2:
                ((TransactionCallback) this.target).onError((Exception) this.payload);
                break;
            case 3:
                ApiClient apiClient2 = (ApiClient) this.target;
                Consumer consumer = (Consumer) this.payload;
                // Runs PendingOpsQuery as a blocking, read-only query outside a transaction on the
                // Room database held by the SessionHolder.
                List items = (List) androidx.room.util.DBUtil.performBlocking((androidx.room.RoomDatabase) ((SessionHolder) apiClient2.secondary).target, true, false, new PendingOpsQuery(1));
                // A null result becomes an empty list, so the type 4 step never hands null to the
                // consumer.
                if (items == null) {
                    items = new ArrayList();
                }
                ((Handler) apiClient2.handler).post(new UiTaskRunnable(consumer, 4, items));
                break;
            case 4:
                ((Consumer) this.target).accept((List) this.payload);
                break;
            case 5:
                ApiClient apiClient3 = (ApiClient) this.target;
                ResultConsumer consumer4 = (ResultConsumer) this.payload;
                int count = ((SessionHolder) apiClient3.secondary).loadInt();
                boolean cleared = false;
                // clearAllTables() runs only when no operation is pending; cleared tells the splash task
                // whether it ran.
                if (count == 0) {
                    ((AppDatabase) apiClient3.primary).clearAllTables();
                    cleared = true;
                }
                ((Handler) apiClient3.handler).post(new SplashRoutingTask(consumer4, cleared, 3));
                break;
            case 6:
                com.dalrilix.kedaimaster.managers.ReceiptPrinter target = (com.dalrilix.kedaimaster.managers.ReceiptPrinter) this.target;
                String message = (String) this.payload;
                android.widget.Toast.makeText(target.context, message, android.widget.Toast.LENGTH_LONG).show();
                break;
            default:
                TransactionManager transactionManager = (TransactionManager) this.target;
                callbacks.DeferredCallback deferred = (callbacks.DeferredCallback) this.payload;
                transactionManager.syncPendingOperations(deferred, 0);
                break;
        }
    }
}
