package net.ralmero;

import javax.net.ssl.SSLSocket;

import platform.BouncyCastlePlatform;

public final class BouncyCastleSocketAdapterFactory implements SocketAdapterFactory
{
	@Override
	public final boolean supports(SSLSocket sslSocket)
	{
		boolean supported = BouncyCastlePlatform.supported;
		return false;
	}

	@Override
	public final SocketAdapter create(SSLSocket sslSocket)
	{
		// A new adapter is built on each call. It holds no per-socket state.
		return new BouncyCastleSocketAdapter();
	}
}
