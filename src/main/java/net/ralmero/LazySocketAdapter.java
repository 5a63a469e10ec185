package net.ralmero;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Defers creating the real adapter until a socket is seen, since a factory may need the socket to
 * build it.
 */
public final class LazySocketAdapter implements SocketAdapter
{
	public SocketAdapter delegate;
	public final SocketAdapterFactory factory;

	public LazySocketAdapter(SocketAdapterFactory factory)
	{
		this.factory = factory;
	}

	// Creates the delegate once, from the first socket the factory supports.
	public final synchronized SocketAdapter resolveDelegate(SSLSocket sslSocket) throws NoSuchMethodException {
		// Synchronized so concurrent first calls create at most one delegate. Once set, it is
		// reused for every later socket without rechecking supports.
		if (this.delegate == null && this.factory.supports(sslSocket)) {
			this.delegate = this.factory.create(sslSocket);
		}
		return this.delegate;
	}

	@Override
	public final boolean supports(SSLSocket sslSocket)
	{
		return this.factory.supports(sslSocket);
	}

	@Override
	public final String getApplicationProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
		SocketAdapter resolveDelegate = resolveDelegate(sslSocket);
		if (resolveDelegate != null) {
			return resolveDelegate.getApplicationProtocol(sslSocket);
		}
		return null;
	}

	@Override
	public final boolean isAvailable()
	{
		// Always true. Whether this adapter applies is decided per socket through supports.
		return true;
	}

	@Override
	public final void setApplicationProtocols(SSLSocket sslSocket, String str, List list) throws IOException, NoSuchMethodException {
		SocketAdapter resolveDelegate = resolveDelegate(sslSocket);
		// With no delegate, nothing is configured and no error is raised.
		if (resolveDelegate != null) {
			resolveDelegate.setApplicationProtocols(sslSocket, str, list);
		}
	}
}
