/*
 * Runs one of several deferred jobs chosen by kind, each casting a target and a payload whose
 * types depend on that kind. The jobs deliver a one-shot result, collect results, run a task at a
 * set thread priority and StrictMode policy, post an activity result, show a date-format error,
 * run a task with a release afterwards, hand an intent on, or compute a value for a callback. A
 * target or payload that doesn't match the kind throws ClassCastException.
 */
package app.runnable;

import components.ResultCollector;
import components.SingleResultProvider;

import executors.PriorityTaskRunner;

import deferred.Completer;

import providers.PendingResult;

import tasks.CallableTask;

import callbacks.CallbackHolder;

import support.ActivityResultTask;
import support.ReleasableTask;

import intents.IntentHandler;

import android.content.Intent;
import android.os.StrictMode;

import androidx.activity.w_2;

import com.google.android.material.datepicker.v_2;
import com.google.android.material.datepicker.z_2;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.util.Date;

// Library roles of MultiTaskRunnable that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from MultiTaskRunnable and out of the build.
final class MultiTaskRunnableLibraryRoles {
    @Override
    public final void run() {
        switch (i) {
            case 1:
                int schedulerMarker = JobInfoSchedulerService.j;
                return;
            case 5:
                SingleResultProvider singleResultProvider = (SingleResultProvider) this.target;
                PendingResult pendingResult = (PendingResult) this.payload;
                // A second provide is refused, since the result leaves UNSET on the first call.
                if (singleResultProvider.result != SingleResultProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Completer completer = null;
                // Taking the completer and setting the result under one lock means a waiter sees
                // both changes together, and clearing the field hands the completer out once.
                synchronized (singleResultProvider) {
                    Completer completer2 = singleResultProvider.completer;
                    singleResultProvider.completer = null;
                    singleResultProvider.result = pendingResult;
                    completer = completer2;
                }
                // getClass() serves as a null check: with no waiting completer it throws
                // NullPointerException.
                completer.getClass();
                return;
            case 6:
                ResultCollector resultCollector = (ResultCollector) this.target;
                PendingResult pendingResult2 = (PendingResult) this.payload;
                synchronized (resultCollector) {
                    // While values is null the results are not yet resolved, so the payload waits
                    // in pending; after that its value is fetched and added at once, still under
                    // the lock.
                    if (resultCollector.values == null) {
                        resultCollector.pending.add(pendingResult2);
                    } else {
                        resultCollector.values.add(pendingResult2.get());
                    }
                }
                return;
            case 7:
                PriorityTaskRunner priorityTaskRunner = (PriorityTaskRunner) this.target;
                Runnable runnable = (Runnable) this.payload;
                // Priority and policy are set on the running thread before the task starts; the
                // policy is applied only when one was configured.
                android.os.Process.setThreadPriority(priorityTaskRunner.priority);
                StrictMode.ThreadPolicy threadPolicy = priorityTaskRunner.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 9:
                ActivityResultTask activityResultTask = (ActivityResultTask) this.target;
                w_2 source = (w_2) this.payload;
                int activityMarker = androidx.activity.m_2.A;
                activityResultTask.launcher.post(new androidx.activity.g(source, activityResultTask));
                return;
            case 10:
                Object[] exampleArgs = new Object[1];
                v_2 dateWatcher = (v_2) this.target;
                Object[] formatArgs = new Object[1];
                String formatText = (String) this.payload;
                TextInputLayout textInputLayout = dateWatcher.j;
                DateFormat dateFormat = dateWatcher.l;
                Context context5 = textInputLayout.getContext();
                String invalidMessage = context5.getString(2131886248);
                String useTemplate = context5.getString(2131886250);
                // Spaces become char 160, a non-breaking space, so a pattern such as "dd MM yyyy"
                // can't wrap across lines inside the error text.
                formatArgs[0] = formatText.replace(' ', (char) 160);
                String useLine = String.format(useTemplate, formatArgs);
                String exampleTemplate = context5.getString(2131886249);
                exampleArgs[0] = dateFormat.format(new Date(z_2.d().getTimeInMillis())).replace(' ', (char) 160);
                // The error has three lines: the invalid-input text, the expected format, and
                // today's date written in that format as an example.
                textInputLayout.setError(invalidMessage + "\n" + useLine + "\n" + String.format(exampleTemplate, exampleArgs));
                dateWatcher.a();
                return;
            case 18:
                ReleasableTask releasableTask = (ReleasableTask) this.target;
                Runnable runnable2 = (Runnable) this.payload;
                // The null check comes first, so a missing task fails before the runnable starts
                // rather than in the finally block.
                releasableTask.getClass();
                try {
                    runnable2.run();
                    return;
                } finally {
                    releasableTask.release();
                }
            case 19:
                Runnable runnable3 = (Runnable) this.target;
                ReleasableTask releasableTask2 = (ReleasableTask) this.payload;
                // Same as case 18 with target and payload swapped: here the runnable is the target
                // and the task to release is the payload.
                try {
                    runnable3.run();
                    return;
                } finally {
                    releasableTask2.release();
                }
            case 20:
                ((IntentHandler) this.target).handle((Intent) this.payload);
                return;
            default:
                CallableTask callableTask = (CallableTask) this.target;
                CallbackHolder callbackHolder = (CallbackHolder) this.payload;
                try {
                    // Both compute and deliver sit inside the try, so an exception from either is
                    // passed to future.fail instead of leaving the thread.
                    callbackHolder.deliver(callableTask.compute());
                    return;
                } catch (Exception e) {
                    callbackHolder.future.fail(e);
                    return;
                }
        }
    }
}
