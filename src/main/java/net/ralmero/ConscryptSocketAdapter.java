package net.ralmero;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import platform.ConscryptPlatform;
import platform.Platform;
import util.PlatformUtils;

public final class ConscryptSocketAdapter implements SocketAdapter
{
	public static final ConscryptSocketAdapterFactory FACTORY;

	@Override
	public final boolean supports(SSLSocket sslSocket)
	{
		return Conscrypt.isConscrypt(sslSocket);
	}

	@Override
	public final String getApplicationProtocol(SSLSocket sslSocket)
	{
		// Non-Conscrypt sockets yield null instead of failing inside the Conscrypt call.
		if (supports(sslSocket))
		{
			return Conscrypt.getApplicationProtocol(sslSocket);
		}
		return null;
	}

	@Override
	public final boolean isAvailable()
	{
		// Depends only on the Conscrypt platform flag, not on any socket.
		return ConscryptPlatform.supported;
	}

	@Override
	public final void setApplicationProtocols(SSLSocket sslSocket, String str, List list)
	{
		if (supports(sslSocket))
		{
			// Session tickets are turned on together with the protocol list, letting later
			// handshakes resume sessions.
			Conscrypt.setUseSessionTickets(sslSocket, true);
			Platform platform = Platform.instance;
			Conscrypt.setApplicationProtocols(sslSocket, (String[]) PlatformUtils.protocolNames(list).toArray(new String[0]));
		}
	}

	static
	{
		FACTORY = new ConscryptSocketAdapterFactory();
	}
}
