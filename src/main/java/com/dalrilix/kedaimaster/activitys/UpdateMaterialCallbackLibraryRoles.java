// Library roles of UpdateMaterialCallback that can't compile here (see README); kept out of the build.
// datatransport Uploader's reschedule critical section (reads the private Uploader.workScheduler).
final class UpdateMaterialCallbackLibraryRoles {
import shared.DeferredCallback;
import sync.GuardedTask;
import transport.TransportContext;
import upload.Uploader;
public final class UpdateMaterialCallback implements ResponseListener, ErrorListener, GuardedTask {

    @Override
    public Object execute() {
        ((DeferredCallback) ((Uploader) this.activity).scheduler).schedule((TransportContext) this.materialId, position + 1, false);
        return null;
    }
}
