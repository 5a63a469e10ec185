// Library roles of StockListFragment that can't compile here (see README); kept out of the build.
// RecyclerView ItemTouchHelper.attachToRecyclerView inlined into onCreateView (private fields); the code now calls it.
final class StockListFragmentLibraryRoles {
                                                                        /**
                                                                         * The helper is built around swipeCallback, and the
                                                                         * steps below attach it to the stock list held in
                                                                         * binding.h.
                                                                         */
                                                                        p0.x_2 itemTouchHelper = new p0.x_2(swipeCallback);
                                                                        RecyclerView recyclerView = (RecyclerView) binding.h;
                                                                        /**
                                                                         * r holds the list the helper is attached to now;
                                                                         * when it is already the stock list the whole block
                                                                         * is skipped, so attaching twice to the same list
                                                                         * changes nothing.
                                                                         */
                                                                        RecyclerView attached = itemTouchHelper.r;
                                                                        // attach the touch helper to the stock list, detaching it from a previous list first
                                                                        if (attached != recyclerView) {
                                                                            // One touch listener object, z, is both removed from
                                                                            // the old list and added to the new one, so it is
                                                                            // read once here, before either step.
                                                                            p0.t_2 touchListener = itemTouchHelper.z;
                                                                            if (attached != null) {
                                                                                // Tear-down of the old list runs only when the
                                                                                // helper was attached elsewhere; the old list's X is
                                                                                // called with the helper before its touch listener
                                                                                // is removed.
                                                                                attached.X(itemTouchHelper);
                                                                                RecyclerView previous = itemTouchHelper.r;
                                                                                // Taking the listener out of y is not enough on its
                                                                                // own: when it is also the old list's z, that field
                                                                                // is cleared too, so no reference to it stays on the
                                                                                // old list.
                                                                                previous.y.remove(touchListener);
                                                                                if (previous.z == touchListener) {
                                                                                    previous.z = null;
                                                                                }
                                                                                // K can be null on a list that never had such a
                                                                                // listener added, so it is checked before the helper
                                                                                // is removed from it.
                                                                                ArrayList attachListeners = itemTouchHelper.r.K;
                                                                                if (attachListeners != null) {
                                                                                    attachListeners.remove(itemTouchHelper);
                                                                                }
                                                                                // Pending entries of p are cancelled, and each one's
                                                                                // holder is passed to p0.v_2.a, before the list is
                                                                                // emptied; with no entries the loop body never runs.
                                                                                ArrayList recoverAnimations = itemTouchHelper.p;
                                                                                for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                                                                                    p0.u_2 animation = (p0.u_2) recoverAnimations.get(0);
                                                                                    animation.g.cancel();
                                                                                    h0_2 holder = animation.e;
                                                                                    p0.v_2.a(holder);
                                                                                }
                                                                                recoverAnimations.clear();
                                                                                // State tied to the old list is dropped here: w, the
                                                                                // velocity tracker, the gesture listener y and x, so
                                                                                // none of it carries over to the new list.
                                                                                itemTouchHelper.w = null;
                                                                                VelocityTracker velocityTracker = itemTouchHelper.t;
                                                                                if (velocityTracker != null) {
                                                                                    // The tracker is recycled before the field is
                                                                                    // nulled, which hands it back to the platform, so it
                                                                                    // must not be used again after this point.
                                                                                    velocityTracker.recycle();
                                                                                    itemTouchHelper.t = null;
                                                                                }
                                                                                p0.w_2 gestureListener = itemTouchHelper.y;
                                                                                if (gestureListener != null) {
                                                                                    // a is cleared on the old gesture listener before
                                                                                    // the helper lets go of it.
                                                                                    gestureListener.a = false;
                                                                                    itemTouchHelper.y = null;
                                                                                }
                                                                                if (itemTouchHelper.x != null) {
                                                                                    itemTouchHelper.x = null;
                                                                                }
                                                                            }
                                                                            // Dimensions and touch slop are read from the new
                                                                            // list's own resources and context, so they match
                                                                            // the list the helper now serves.
                                                                            itemTouchHelper.r = recyclerView;
                                                                            Resources resources = recyclerView.getResources();
                                                                            itemTouchHelper.f = resources.getDimension(2131099827);
                                                                            itemTouchHelper.g = resources.getDimension(2131099826);
                                                                            itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext())
                                                                                    .getScaledTouchSlop();
                                                                            // The helper is registered with g and the touch
                                                                            // listener added to y, which undoes the removal done
                                                                            // on an old list.
                                                                            itemTouchHelper.r.g(itemTouchHelper);
                                                                            itemTouchHelper.r.y.add(touchListener);
                                                                            RecyclerView current = itemTouchHelper.r;
                                                                            // K is created lazily, so the list must exist before
                                                                            // the helper is added to it.
                                                                            if (current.K == null) {
                                                                                current.K = new ArrayList<>();
                                                                            }
                                                                            current.K.add(itemTouchHelper);
                                                                            // A new gesture listener is made on every attach; x
                                                                            // is built from the new list's context and that
                                                                            // listener, so y has to be set before x is created.
                                                                            itemTouchHelper.y = new p0.w_2(itemTouchHelper);
                                                                            Context listContext = itemTouchHelper.r.getContext();
                                                                            p0.w_2 gestureListener = itemTouchHelper.y;
                                                                            itemTouchHelper.x = new N3.c_2(listContext, gestureListener);
                                                                        }
}
