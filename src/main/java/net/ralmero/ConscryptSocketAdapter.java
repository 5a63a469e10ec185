/*
 * Adapts sockets from the Conscrypt provider for OkHttp. Each socket method first checks
 * Conscrypt.isConscrypt, so other sockets get null from getSelectedProtocol and are left untouched
 * by configureTlsExtensions. For Conscrypt sockets it enables session tickets and sets the ALPN
 * protocol names. isSupported defers to OkHttp's Conscrypt platform check.
 */
package net.ralmero;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import okhttp3.internal.platform.ConscryptPlatform;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

public final class ConscryptSocketAdapter implements SocketAdapter
{
	public static final DeferredSocketAdapter.Factory FACTORY;

	@Override
	public final boolean matchesSocket(SSLSocket sslSocket)
	{
		return Conscrypt.isConscrypt(sslSocket);
	}

	@Override
	public final String getSelectedProtocol(SSLSocket sslSocket)
	{
		if (matchesSocket(sslSocket))
		{
			return Conscrypt.getApplicationProtocol(sslSocket);
		}
		return null;
	}

	@Override
	public final boolean isSupported()
	{
		return ConscryptPlatform.Companion.isSupported();
	}

	@Override
	public final void configureTlsExtensions(SSLSocket sslSocket, String str, List list)
	{
		if (matchesSocket(sslSocket))
		{
			Conscrypt.setUseSessionTickets(sslSocket, true);
			Platform.Companion platform = Platform.Companion;
			Conscrypt.setApplicationProtocols(sslSocket, (String[]) platform.alpnProtocolNames(list).toArray(new String[0]));
		}
	}

	static
	{
		// FACTORY comes from OkHttp's own Conscrypt adapter, so deferred adapters built from it
		// are OkHttp's class rather than this one.
		FACTORY = okhttp3.internal.platform.android.ConscryptSocketAdapter.Companion.getFactory();
	}

	// SocketAdapter's Kotlin defaults, which Java implementors must spell out.
	@Override public javax.net.ssl.X509TrustManager trustManager(javax.net.ssl.SSLSocketFactory factory) { return null; }
	@Override public boolean matchesSocketFactory(javax.net.ssl.SSLSocketFactory factory) { return false; }
}
