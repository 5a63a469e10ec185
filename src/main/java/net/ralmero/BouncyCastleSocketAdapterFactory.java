/*
 * Factory that OkHttp's deferred adapter consults to decide whether a socket is handled and to
 * build the Bouncy Castle adapter for it.
 */
package net.ralmero;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.BouncyCastlePlatform;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;

public final class BouncyCastleSocketAdapterFactory implements DeferredSocketAdapter.Factory
{
	@Override
	public final boolean matchesSocket(SSLSocket sslSocket)
	{
		boolean supported = BouncyCastlePlatform.Companion.isSupported();
		// The answer is false for every socket, whatever the platform check returns.
		return false;
	}

	@Override
	public final SocketAdapter create(SSLSocket sslSocket)
	{
		return new BouncyCastleSocketAdapter();
	}
}
