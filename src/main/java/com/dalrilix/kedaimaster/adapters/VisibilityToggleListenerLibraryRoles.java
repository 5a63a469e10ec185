// Library roles of VisibilityToggleListener that can't compile here (see README); kept out of the build.
// Lazy library singleton inlined into onCheckedChanged (unidentified class `api.ApiClient(6)`, instance never read).
final class VisibilityToggleListenerLibraryRoles {
import api.ApiClient;
            if (ApiClient.instance == null) {
                ApiClient.instance = new ApiClient(6);
            }
}
