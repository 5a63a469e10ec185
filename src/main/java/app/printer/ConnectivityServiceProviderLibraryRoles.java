package app.printer;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import drawable.DrawableLoader;
import loader.ContextResourceLoader;
import loader.Loader;
import loader.LoaderFactory;
import loader.MultiLoaderFactory;
import loader.ResourceIdLoader;
import loader.ResourceOpener;
import supply.InstanceSupplier;

// Library roles of ConnectivityServiceProvider that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from ConnectivityServiceProvider and out of the build.
// Its declaration also had: implements LoaderFactory, ResourceOpener, InstanceSupplier (Glide DirectResourceLoader opener/factory, GlideSupplier).
final class ConnectivityServiceProviderLibraryRoles {
    @Override
    public final Class getType() {
        switch (this.kind) {
            case 1:
            default:
                return Drawable.class;
        }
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
