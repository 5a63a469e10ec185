package app.printer;

import com.google.android.material.chip.Chip;

// Library roles of CheckedChangeRouter that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from CheckedChangeRouter and out of the build.
// The default branch of onCheckedChanged (switch in CheckedChangeRouter): Material Chip's internal checked relay (Chip.onCheckedChangeListenerInternal is private).
final class CheckedChangeRouterLibraryRoles {
            default:
                Chip chip = (Chip) this.target;
                CompoundButton.OnCheckedChangeListener listener = chip.r;
                // Nothing is forwarded when this field is null.
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, z);
                }
}
