package app.product;

import continuations.ResultMapper;

import dispatch.IntentDispatcher;

import executors.TaskExecutor;

import tasks.Continuation;
import tasks.Task;

import version.VersionCheck;

// Library roles of ProductUpdateCallback that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from ProductUpdateCallback and out of the build.
final class ProductUpdateCallbackLibraryRoles {
    @Override
    public Object then(Task state) {
        Context context = (Context) target;
        Intent intent = (Intent) item;
        // Only a result of 402 on a supported version dispatches the intent. Any other result
        // returns the incoming task unchanged. The version check short-circuits, so getResult is
        // read only when it passes.
        return VersionCheck.isSupported() && ((Integer) state.getResult()).intValue() == 402 ? IntentDispatcher.dispatch(context, intent, visible).continueWith(new TaskExecutor(1), new ResultMapper(27)) : state;
    }
}
