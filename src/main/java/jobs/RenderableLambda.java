package jobs;

import core.Task;
import runtime.HasArity;

public abstract class RenderableLambda extends ScopedJob implements HasArity {
   public final int arity;

   public RenderableLambda(int arity, Task parent) {
      super(parent);
      this.arity = arity;
   }

   @Override
   public final int getArity() {
      return this.arity;
   }

   @Override
   public final String toString() {
      // The interface-based rendering is used only for jobs without a parent.
      if (this.parent == null) {
         String rendered = this.getClass().getGenericInterfaces()[0].toString();
         if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so
            // "kotlin.jvm.functions.Function1<...>" becomes "Function1<...>".
            rendered = rendered.substring(21);
         }

         return rendered;
      } else {
         return super.toString();
      }
   }
}
