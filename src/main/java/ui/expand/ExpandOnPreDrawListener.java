/*
 * One-shot pre-draw listener that, on the anchor view's next frame, syncs an expandable behavior
 * with a floating action button. It acts only if the behavior's state still equals the value
 * captured at construction. The widget is cast to both View and FloatingActionButton, so it must
 * be both.
 */
package ui.expand;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import widget.ExpandableWidget;

public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View anchorView;
    public final int expandState;
    public final ExpandableWidget fab;
    
    public ExpandOnPreDrawListener(final ExpandableBehavior behavior, final View anchorView, final int expandState, final ExpandableWidget fab) {
        this.behavior = behavior;
        this.anchorView = anchorView;
        this.expandState = expandState;
        this.fab = fab;
    }

    // Runs once: applies the widget's expanded state if the behavior is still in the expected state.
    @Override
    public boolean onPreDraw() {
        // Removing itself before the check means the listener runs once, even when the states do
        // not match.
        this.anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.behavior.a == this.expandState) {
            final ExpandableBehavior behavior = this.behavior;
            final ExpandableWidget widget = this.fab;
            behavior.w((View) widget, this.anchorView, ((FloatingActionButton) widget).x.a_3, false);
        }
        // Returning false cancels this drawing pass, so the frame is drawn again after any change
        // made here.
        return false;
    }
}
