/*
 * Recognises Play services' copy of Conscrypt by a case-sensitive check of the socket class's
 * package prefix. It then builds an OkHttp Android socket adapter around the socket's
 * OpenSSLSocketImpl class.
 */
package net.ralmero;

import javax.net.ssl.SSLSocket;

import kotlin.text.StringsKt;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

public final class GmsConscryptSocketAdapterFactory implements DeferredSocketAdapter.Factory
{
	@Override
	public final boolean matchesSocket(SSLSocket sslSocket)
	{
		return StringsKt.startsWith(sslSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
	}

	@Override
	public final SocketAdapter create(SSLSocket sslSocket) {
		// Walk up the class hierarchy to the OpenSSLSocketImpl base class.
		Class superclass;
		Class<?> cls = sslSocket.getClass();
		Class<?> superclass2 = cls;
		// The search starts at the socket's own class, so a class named OpenSSLSocketImpl is used
		// directly; reaching a null superclass without a match throws AssertionError.
		while (!superclass2.getSimpleName().equals("OpenSSLSocketImpl")) {
			superclass = superclass2.getSuperclass();
			if (superclass == null) {
				throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + cls);
			}
			superclass2 = superclass;
		}
		return new okhttp3.internal.platform.android.AndroidSocketAdapter((Class) superclass2);
	}
}
