package app.printer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.widget.Toast;

import drawable.DrawableLoader;
import loader.ContextResourceLoader;
import loader.Loader;
import loader.LoaderFactory;
import loader.MultiLoaderFactory;
import loader.ResourceIdLoader;
import loader.ResourceOpener;
import supply.InstanceSupplier;

/**
 * kind selects what buildLoader returns. getType returns Drawable for every kind.
 */
public final class ConnectivityServiceProvider implements LoaderFactory, ResourceOpener, InstanceSupplier {
    public final int kind;
    public final Context context;

    public ConnectivityServiceProvider(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override
    public final Class getType() {
        switch (this.kind) {
            case 1:
            default:
                return Drawable.class;
        }
    }

    public final void showError(String errorMessage) {
        String errorLog = "Error: " + errorMessage;
        Toast.makeText(context, errorLog, Toast.LENGTH_LONG).show();
    }

    public final Object loadDrawable(int i, Resources.Theme theme, Resources resources) {
        Context context = this.context;
        return DrawableLoader.load(context, context, i, theme);
    }

    public final void releaseDrawable(Object resource) {
        Drawable drawable = (Drawable) resource;
    }

    @Override
    public Object get() {
        Context ctx = context;
        // "connectivity" is Context.CONNECTIVITY_SERVICE.
        Object sysService = ctx.getSystemService("connectivity");
        return (ConnectivityManager) sysService;
    }

    /**
     * Kind 1 uses this object as the resource opener. Kind 2 delegates
     * Integer-to-AssetFileDescriptor loading to the multi factory. Any other kind uses
     * ContextResourceLoader with 2.
     */
    public final Loader buildLoader(MultiLoaderFactory multiFactory) {
        switch (this.kind) {
            case 1: {
                Context ctx = this.context;
                return new ResourceIdLoader(ctx, this);
            }
            case 2: {
                Loader secondLoader = multiFactory.build(Integer.class, AssetFileDescriptor.class);
                Context ctx = this.context;
                return new ResourceIdLoader(ctx, secondLoader);
            }
            default: {
                Context ctx = this.context;
                return new ContextResourceLoader(ctx, 2);
            }
        }
    }
}
