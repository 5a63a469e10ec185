// Library roles of StockSwipeCallback that can't compile here (see README); kept out of the build.
// ItemTouchHelper.Callback internals inlined: mCachedMaxScrollSpeed reset and ViewCompat's private view map reads.
final class StockSwipeCallbackLibraryRoles {
        this.a = -1;
            WeakHashMap viewProperties = N.I.a;
                    WeakHashMap childProperties = N.I.a;
}
