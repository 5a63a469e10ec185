package net.ralmero;

import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import compat.SocketCompat;
import platform.Platform;
import util.PlatformUtils;

/**
 * Uses the platform SSLSockets API, which exists only from Android API level 29. isAvailable gates
 * on that level.
 */
public final class AndroidSocketAdapter implements SocketAdapter
{
	@Override
	public boolean supports(SSLSocket sslSocket)
	{
		return SSLSockets.isSupportedSocket(sslSocket);
	}

	@Override
	public String getApplicationProtocol(SSLSocket sslSocket)
	{
		String applicationProtocol = sslSocket.getApplicationProtocol();
		// An empty string means no protocol was negotiated. It is normalised to null so callers
		// check a single value.
		if (applicationProtocol == null || applicationProtocol.equals(""))
		{
			return null;
		}
		return applicationProtocol;
	}

	@Override
	public final boolean isAvailable()
	{
		Platform platform = Platform.instance;
		return PlatformUtils.isAndroid() && Build.VERSION.SDK_INT >= 29;
	}

	@Override
	public void setApplicationProtocols(SSLSocket sslSocket, String host, List protocols) throws IOException
	{
		try
		{
			SocketCompat.prepare(sslSocket);
			SSLParameters sslParameters = sslSocket.getSSLParameters();
			Platform platform = Platform.instance;
			sslParameters.setApplicationProtocols((String[]) PlatformUtils.protocolNames(protocols).toArray(new String[0]));
			// Parameters are read, changed and written back so the socket's other TLS settings are
			// kept.
			sslSocket.setSSLParameters(sslParameters);
		}
		catch (IllegalArgumentException exception)
		{
			// Platform argument errors are rethrown as IOException so callers treat them as a
			// connection failure.
			throw new IOException("Android internal error", exception);
		}
	}
}
