package app.db.pendingops;

import k4.q_2;

// Library roles of PendingOpsQuery that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from PendingOpsQuery and out of the build.
final class PendingOpsQueryLibraryRoles {
    @Override
    public final Object i(Object input) {
            switch (this.kind) {
                case 2:
                    q_2.a(a3.d.class).c();
            }
    }
}
