/*
 * A job bound to a TaskContext that, when disposed, detaches any cancellable state left on its
 * dispatched task handle. The scope comes from the constructor or, by default, from the parent
 * task. The handle is assigned outside this class, and dispose always replaces it with the
 * released marker from HeaderEntry. Before reading the handle's state, dispose spins while that
 * state is the claimed marker.
 */
package jobs;

import core.ContextElement;
import core.Interceptor;
import core.InterceptorKey;
import core.Task;
import core.TaskContext;
import dispatch.DispatchedTask;
import dispatch.Markers;
import runtime.Checks;
import tasks.CancellableTask;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ScopedJob extends BaseJob {
   public final TaskContext scope;
   public transient Task handle;

   public ScopedJob(Task parent) {
      // Without an explicit scope, the parent's scope is used; a null parent leaves the scope
      // null.
      this(parent, parent != null ? parent.getScope() : null);
   }

   public ScopedJob(Task parent, TaskContext scope) {
      super(parent);
      this.scope = scope;
   }

   @Override
   public TaskContext getScope() {
      TaskContext current = this.scope;
      Checks.notNull(current);
      return current;
   }

   @Override
   public void dispose() {
      Task released = this.handle;
      // Nothing is detached when no handle was set or the handle is this job itself; either way
      // the handle still ends up RELEASED.
      if (released != null && released != this) {
         ContextElement element = this.getScope().get(InterceptorKey.KEY);
         Checks.notNull(element);
         Interceptor interceptor = (Interceptor)element;
         DispatchedTask dispatched = (DispatchedTask)released;
         AtomicReferenceFieldUpdater stateUpdater = DispatchedTask.STATE;

         // Wait until the task is no longer claimed before reading its state.
         while(stateUpdater.get(dispatched) == Markers.CLAIMED) {
         }

         Object state = stateUpdater.get(dispatched);
         CancellableTask node;
         // Only a CancellableTask state is detached; any other state, including null, is left
         // untouched.
         if (state instanceof CancellableTask) {
            node = (CancellableTask)state;
         } else {
            node = null;
         }

         if (node != null) {
            node.detach();
         }
      }

      this.handle = HeaderEntry.RELEASED;
   }
}
