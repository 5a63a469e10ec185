// Library roles of InventoryAdapter that can't compile here (see README); kept out of the build.
// RecyclerView.Adapter.setHasStableIds(false) inlined into the stock constructor (private mObservable/mHasStableIds).
final class InventoryAdapterLibraryRoles {
        if (a.a()) {
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        }
        b = false;
}
