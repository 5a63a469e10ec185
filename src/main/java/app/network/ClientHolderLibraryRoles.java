/*
 * Provides several callback roles that all act on one delegate object, which the constructor sets
 * along with a kind code (10 for a ContextStore, 15 for a BannerHolder). Most methods cast the
 * delegate to the type their role needs and forward to it or act on it. Calling a method on an
 * instance built for another role therefore fails with ClassCastException. The menu, permission
 * and event methods add their own checks before they act.
 */
package app.network;

import adapters.CollectorBridge;

import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import androidx.emoji2.text.n_2;
import androidx.emoji2.text.u_2;
import androidx.fragment.app.E_2;
import androidx.fragment.app.H_2;

import app.runnable.ActionClickListener;
import app.ui.window.BatchSink;

import com.dalrilix.kedaimaster.utils.BannerHolder;

import compat.ActivityDelegate;
import compat.PanelState;

import core.VoidResult;

import coroutines.SuspendState;

import flow.Collector;
import flow.Stream;

import handlers.BatchHandler;

import interaction.StateStream;

import jobs.ScopedJob;

import menus.MenuCallback;
import menus.MenuModel;

import metrics.EventInterceptor;
import metrics.EventRecorder;
import metrics.NetworkResultCallback;
import metrics.UploadCoordinator;

import providers.Creator;

import records.RecordBatch;
import records.RecordSource;

import results.ResultCallback;

import stores.ContextStore;

import timing.TimeSource;

import workers.RecordWorker;

// Library roles of ClientHolder that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from ClientHolder and out of the build.
final class ClientHolderLibraryRoles {
    public ClientHolder (Context context) {
        kind = 10;
        delegate = new ContextStore(context, 0);
    }

    @Override
    public Object create () {
        // The delegate must be an ActionClickListener whose first and second values are a
        // RecordSource and a TimeSource. They become the worker's two constructor arguments, in
        // that order.
        ActionClickListener e2= (ActionClickListener) this.delegate;
        return new RecordWorker(((RecordSource) e2.first), ((TimeSource) e2.second));
    }

    public ClientHolder (EditText editText) {
        kind = 15;
        delegate = new BannerHolder(editText);
    }

    @Override
    public Object b () {
        // Returns the instance itself, not the delegate.
        return this;
    }

    /**
     * A suspended result passes through, and any completed result becomes VoidResult.INSTANCE.
     */
    @Override
    public Object emitSuspending (Collector cnct, ScopedJob sc) {
        // The collector is wrapped in a CollectorBridge before the delegate's stream receives it.
        // The job is passed through unchanged.
        Object d = ((StateStream) this.delegate).emitSuspending(new CollectorBridge(0, cnct), sc);

        if (d == SuspendState.COROUTINE_SUSPENDED) {
            return d;
        }

        return VoidResult.INSTANCE;
    }

    @Override
    public void interceptEvent (String target, String eventName, Bundle bundle) {
        EventRecorder recorder = (EventRecorder) delegate;
        // Only a null or empty target is accepted; any other target throws before anything is
        // recorded.
        if (!TextUtils.isEmpty(target)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        // The eventName argument is not used. The bundle is always recorded under origin "auto"
        // and name "_err", stamped with the current wall-clock time.
        recorder.recordEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    @Override
    public void submitBatch (RecordBatch batch) {
        ((BatchSink) delegate).submitBatch(batch);
    }

    @Override
    public void notifyNetworkResult (String source, int statusCode, Throwable e, byte[] by, Map headers2) {
            ((UploadCoordinator) this.delegate).onNetworkResult(source, statusCode, e, by, headers2);
    }

    @Override
    public void onCloseMenu (MenuModel menu, boolean closeAll) {
        ActivityDelegate activityDelegate = (ActivityDelegate) this.delegate;
        // A submenu is looked up through its root menu. For example, closing a submenu of panel
        // P's menu finds P, reports the close with the root menu, and then closes P with closeAll
        // forced to true. A root menu closes its panel with the caller's closeAll.
        MenuModel rootMenu = menu.getRootMenu();
        boolean isSubMenu = rootMenu != menu;
        if (isSubMenu) {
            menu = rootMenu;
        }
        PanelState[] panels = activityDelegate.panels;
        // A null panels array means no panel is found, and nothing is closed.
        int count = panels != null ? panels.length : 0;
        PanelState panel = null;
        // Menus are compared by identity, and the first panel that matches wins.
        for (int i = 0; i < count; i++) {
            PanelState candidate = panels[i];
            if (candidate != null && candidate.menu == menu) {
                panel = candidate;
                break;
            }
        }
        if (panel != null) {
            if (isSubMenu) {
                activityDelegate.callOnPanelClosed(panel.featureId, panel, rootMenu);
                activityDelegate.closePanel(panel, true);
                return;
            }
            activityDelegate.closePanel(panel, closeAll);
        }
    }

    /**
     * Only a root menu on an activity with an action bar notifies the window callback, with
     * feature id 108. It also needs a non-null callback and an activity that is not destroyed. The
     * method returns true in every case.
     */
    @Override
    public boolean onOpenSubMenu (MenuModel subMenu) { ActivityDelegate activityDelegate = (ActivityDelegate) this.delegate; if (subMenu == subMenu.getRootMenu() && activityDelegate.hasActionBar) { Window.Callback callback = activityDelegate.window.getCallback(); if (callback != null && !activityDelegate.destroyed) { callback.onMenuOpened(108, subMenu); } } return true; }

    @Override
    public void onPermissionsResult (Object obj) {
            H_2 fragmentManager = (H_2) this.delegate;
            // Keys and values come from the same map in the same iteration order, so
            // permissions[i] matches results[i]. true maps to 0 (PERMISSION_GRANTED) and false to
            // -1 (PERMISSION_DENIED).
            String[] permissions = (String[]) ((Map) obj).keySet().toArray(new String[0]);
            ArrayList results = new ArrayList(((Map) obj).values());
            int[] count = new int[results.size()];
            int i = 0;
            while (i < results.size()) {
                // Each map value must be a non-null Boolean. A null value throws
                // NullPointerException on unboxing, and any other type throws ClassCastException.
                count[i] = (((Boolean) results.get(i)).booleanValue() ? 0 : -1);
                ++i;
            }

            // Only the first queued entry is answered. If there is no entry or no fragment matches
            // its name, the result is dropped.
            E_2 launchInfo = (E_2) fragmentManager.C.pollFirst();
            if (launchInfo != null) {
                String who = launchInfo.j;
                int size = launchInfo.k;
                androidx.fragment.app.s_2 frag = fragmentManager.c.h(who);

                if (frag != null) {
                    frag.H(size, permissions, count);
                }
            }
        }

    @Override
    public boolean h (CharSequence source, int dstart, int dend, u_2 callback) {
        // Compares the slice of source from dstart to dend with the delegate string. With delegate
        // "ab" and source "xaby", the range 1 to 3 matches.
        if (TextUtils.equals(source.subSequence(dstart, dend), (String) this.delegate)) {
            // keep the two low bits and set bit 4
            callback.c = (callback.c & 3) | 4;

            return false;
        }

        // On no match the flags stay untouched, and true is returned.
        return true;
    }
}
