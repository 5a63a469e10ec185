/*
 * Serves raw Android resources as InputStreams for an image-loading pipeline and also builds a
 * runtime component graph, with kind selecting the role. getType, loadDrawable and releaseDrawable
 * open and close a raw resource by id, and buildLoader wraps either this object or a factory-built
 * loader in a ResourceIdLoader. createComponent needs context, which only the Context constructor
 * sets; the no-argument constructor sets kind 4 and leaves context unset.
 */
package app.printer;

import android.content.res.Resources;
import com.dalrilix.kedaimaster.managers.ApiClient;
import com.dalrilix.kedaimaster.utils.BannerHolder;
import com.dalrilix.kedaimaster.utils.BluetoothPrinterFinder;
import java.io.IOException;
import java.io.InputStream;
import async.DeferredCallback;
import common.Checks;
import common.ClientSettings;
import contextual.DerivedContextFactory;
import di.ExecutorFactory;
import di.RuntimeComponent;
import factory.CachedProvider;
import factory.ValueProvider;
import loader.Loader;
import loader.LoaderFactory;
import loader.MultiLoaderFactory;
import loader.ResourceIdLoader;
import loader.ResourceOpener;
import pair.PairedFactory;
import provider.ObjectProvider;
import runtime.RuntimeFactory;
import startup.StartupWorker;
import store.PreferenceStore;
import widget.ProviderBundle;

// Library roles of ResourceStreamLoader that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from ResourceStreamLoader and out of the build.
// Its declaration also had: implements LoaderFactory, ResourceOpener (Glide DirectResourceLoader); createComponent and the () / (Context) ctors are datatransport's package-private Dagger component builder.
final class ResourceStreamLoaderLibraryRoles {
    @Override
    public final Class getType() {
        // Every kind reports InputStream; case 1 just falls through to default.
        switch (this.kind) {
            case 1:
            default:
                return InputStream.class;
        }
    }

    @Override
    public final Object loadDrawable(int i, Resources.Theme theme, Resources resources) {
        // The theme is not used; the opened stream belongs to the caller until releaseDrawable
        // closes it.
        return resources.openRawResource(i);
    }

    @Override
    public final void releaseDrawable(Object resource) throws IOException {
        // An IOException from closing passes out to the caller.
        resource = (InputStream) resource;
        ((InputStream) resource).close();
    }

    @Override
    public final Loader buildLoader(MultiLoaderFactory multiFactory) {
        // Kind 1 makes this object the opener, so ids resolve through loadDrawable; other kinds
        // hand ids to whatever loader the multiFactory has for Integer to InputStream.
        switch (this.kind) {
            case 1:
                return new ResourceIdLoader(this.context, this);
            default:
                return new ResourceIdLoader(this.context, multiFactory.build(Integer.class, InputStream.class));
        }
    }

    public final RuntimeComponent createComponent() {
        Context context1 = this.context;
        // Without a context nothing is built, so a component made after the no-argument
        // constructor fails here.
        if (context1 == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        } else {
            RuntimeComponent component = new RuntimeComponent();
            component.executorProvider = CachedProvider.of(ExecutorFactory.INSTANCE);
            ValueProvider contextFactory = new ValueProvider(context1);
            component.contextFactory = contextFactory;
            DerivedContextFactory derivedFactory = new DerivedContextFactory(contextFactory);
            // Order matters: contextFactory must be on the component before this line, and
            // schemaStore and the finder below read it back from the component.
            component.registryProvider = CachedProvider.of(new PairedFactory(contextFactory, 6, derivedFactory));
            ValueProvider contextFactory1 = component.contextFactory;
            component.schemaStore = new PreferenceStore(3, contextFactory1);
            ObjectProvider finderProvider = CachedProvider.of(new BluetoothPrinterFinder(3, contextFactory1));
            PreferenceStore schemaStore = component.schemaStore;
            // This one store provider fills five roles: BannerHolder's result goes to ApiClient
            // twice, to the bundle as guard and metrics, and to the worker.
            ObjectProvider storeProvider = CachedProvider.of(new BannerHolder(schemaStore, 2, finderProvider));
            component.storeProvider = storeProvider;
            ClientSettings settings = new ClientSettings(1);
            ValueProvider contextFactory2 = component.contextFactory;
            DeferredCallback callback = new DeferredCallback(contextFactory2, storeProvider, settings, 3, false);
            ObjectProvider executorProvider = component.executorProvider;
            ObjectProvider registryProvider = component.registryProvider;
            ApiClient apiClient = new ApiClient(executorProvider, registryProvider, callback, storeProvider, storeProvider);
            // The bundle repeats the providers already held by the component, for RuntimeFactory
            // to use.
            ProviderBundle bundle = new ProviderBundle(0);
            bundle.contextFactory = contextFactory2;
            bundle.registryProvider = registryProvider;
            bundle.storeProvider = storeProvider;
            bundle.callback = callback;
            bundle.executorProvider = executorProvider;
            bundle.guardProvider = storeProvider;
            bundle.metricsProvider = storeProvider;
            StartupWorker worker = new StartupWorker(executorProvider, storeProvider, callback, storeProvider);
            // The runtime provider comes last because it needs apiClient, bundle and worker, all
            // built from the providers above.
            component.runtimeProvider = CachedProvider.of(new RuntimeFactory(apiClient, bundle, worker, 18));
            return component;
        }
    }

    public ResourceStreamLoader() {
        this.kind = 4;
    }

    public ResourceStreamLoader(Context context) {
        this.kind = 3;
        Checks.checkNotNull(context);
        // The application context is kept rather than the one passed in, so a short-lived Activity
        // is not held by the component; both values are checked for null.
        Context applicationContext = context.getApplicationContext();
        Checks.checkNotNull(applicationContext);
        this.context = applicationContext;
    }
}
