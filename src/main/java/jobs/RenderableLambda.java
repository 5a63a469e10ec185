/*
 * Base continuation for function-like jobs that report a fixed arity; when they have no
 * completion, they print their first generic interface type.
 */
package jobs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.FunctionBase;

public abstract class RenderableLambda extends ContinuationImpl implements FunctionBase {
   public final int arity;

   public RenderableLambda(int arity, Continuation parent) {
      super(parent);
      this.arity = arity;
   }

   @Override
   public final int getArity() {
      return this.arity;
   }

   @Override
   public final String toString() {
      if (this.getCompletion() == null) {
         String rendered = this.getClass().getGenericInterfaces()[0].toString();
         if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of the prefix kotlin.jvm.functions., so a name such as
            // kotlin.jvm.functions.Function2<…> prints as Function2<…>.
            rendered = rendered.substring(21);
         }

         return rendered;
      } else {
         return super.toString();
      }
   }
}
