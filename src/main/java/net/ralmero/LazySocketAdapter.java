/*
 * Defers building a socket adapter until a socket arrives that the wrapped factory accepts, then
 * keeps that delegate for all later calls. matchesSocket asks the factory every time.
 * getSelectedProtocol and configureTlsExtensions go through resolveDelegate; when no delegate
 * exists, they do nothing and return null where a value is due.
 */
package net.ralmero;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

public final class LazySocketAdapter implements SocketAdapter
{
	public SocketAdapter delegate;
	public final DeferredSocketAdapter.Factory factory;

	public LazySocketAdapter(DeferredSocketAdapter.Factory factory)
	{
		this.factory = factory;
	}

	// Creates the delegate once, from the first socket the factory supports.
	public final synchronized SocketAdapter resolveDelegate(SSLSocket sslSocket) {
		// Synchronization makes concurrent first calls create only one delegate; once set, it is
		// reused even for sockets the factory would not match.
		if (this.delegate == null && this.factory.matchesSocket(sslSocket)) {
			this.delegate = this.factory.create(sslSocket);
		}
		return this.delegate;
	}

	@Override
	public final boolean matchesSocket(SSLSocket sslSocket)
	{
		return this.factory.matchesSocket(sslSocket);
	}

	@Override
	public final String getSelectedProtocol(SSLSocket sslSocket) {
		SocketAdapter resolveDelegate = resolveDelegate(sslSocket);
		if (resolveDelegate != null) {
			return resolveDelegate.getSelectedProtocol(sslSocket);
		}
		return null;
	}

	@Override
	public final boolean isSupported()
	{
		// Support is reported unconditionally; whether a socket is handled is decided per socket
		// by matchesSocket.
		return true;
	}

	@Override
	public final void configureTlsExtensions(SSLSocket sslSocket, String str, List list) {
		SocketAdapter resolveDelegate = resolveDelegate(sslSocket);
		if (resolveDelegate != null) {
			resolveDelegate.configureTlsExtensions(sslSocket, str, list);
		}
	}

	// SocketAdapter's Kotlin defaults, which Java implementors must spell out.
	@Override public javax.net.ssl.X509TrustManager trustManager(javax.net.ssl.SSLSocketFactory factory) { return null; }
	@Override public boolean matchesSocketFactory(javax.net.ssl.SSLSocketFactory factory) { return false; }
}
