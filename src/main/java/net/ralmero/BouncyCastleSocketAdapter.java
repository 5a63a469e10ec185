/*
 * Adapts sockets from the Bouncy Castle JSSE provider. It reads the negotiated application
 * protocol and, behind a supports check, writes the ALPN list through BCSSLParameters. A shared
 * factory instance is created once in the static block.
 */
package net.ralmero;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

import platform.BouncyCastlePlatform;
import platform.Platform;
import util.PlatformUtils;

public final class BouncyCastleSocketAdapter implements SocketAdapter
{
	public static final BouncyCastleSocketAdapterFactory FACTORY;

	@Override
	public final boolean supports(SSLSocket sslSocket)
	{
		// Answers false for every socket, so setApplicationProtocols leaves sockets unchanged.
		return false;
	}

	@Override
	public final String getApplicationProtocol(SSLSocket sslSocket)
	{
		// The cast throws ClassCastException for any socket that is not a BCSSLSocket; a null or
		// empty protocol gives null.
		String applicationProtocol = ((BCSSLSocket) sslSocket).getApplicationProtocol();
		if (applicationProtocol == null || applicationProtocol.equals(""))
		{
			return null;
		}
		return applicationProtocol;
	}

	@Override
	public final boolean isAvailable()
	{
		return BouncyCastlePlatform.supported;
	}

	@Override
	public final void setApplicationProtocols(SSLSocket sslSocket, String str, List list)
	{
		if (supports(sslSocket))
		{
			BCSSLSocket bcSslSocket = (BCSSLSocket) sslSocket;
			BCSSLParameters parameters = bcSslSocket.getParameters();
			Platform platform = Platform.instance;
			parameters.setApplicationProtocols((String[]) PlatformUtils.protocolNames(list).toArray(new String[0]));
			bcSslSocket.setParameters(parameters);
		}
	}

	static
	{
		FACTORY = new BouncyCastleSocketAdapterFactory();
	}
}
