/*
 * Adapts OkHttp's TLS setup to Android's public SSLSockets API, which exists from API level 29.
 * isSupported gates the adapter on that level, and matchesSocket asks SSLSockets whether a socket
 * qualifies. configureTlsExtensions turns on session tickets and writes the ALPN protocol list
 * into the socket's parameters. getSelectedProtocol reads back what was negotiated.
 */
package net.ralmero;

import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.SocketAdapter;

public final class AndroidSocketAdapter implements SocketAdapter
{
	@Override
	public boolean matchesSocket(SSLSocket sslSocket)
	{
		return SSLSockets.isSupportedSocket(sslSocket);
	}

	@Override
	public String getSelectedProtocol(SSLSocket sslSocket)
	{
		String applicationProtocol = sslSocket.getApplicationProtocol();
		// An empty string means no protocol was negotiated, and it is reported as null, the same
		// as an undetermined result.
		if (applicationProtocol == null || applicationProtocol.equals(""))
		{
			return null;
		}
		return applicationProtocol;
	}

	@Override
	public final boolean isSupported()
	{
		Platform.Companion platform = Platform.Companion;
		return platform.isAndroid() && Build.VERSION.SDK_INT >= 29;
	}

	@Override
	public void configureTlsExtensions(SSLSocket sslSocket, String host, List protocols)
	{
		try
		{
			SSLSockets.setUseSessionTickets(sslSocket, true);
			SSLParameters sslParameters = sslSocket.getSSLParameters();
			Platform.Companion platform = Platform.Companion;
			sslParameters.setApplicationProtocols((String[]) platform.alpnProtocolNames(protocols).toArray(new String[0]));
			sslSocket.setSSLParameters(sslParameters);
		}
		catch (IllegalArgumentException exception)
		{
			// A platform rejection of the settings surfaces as an IOException, thrown unchecked
			// because the method declares no checked exception.
			throw AndroidCertificateChainCleaner.sneakyThrow(new IOException("Android internal error", exception));
		}
	}

	// SocketAdapter's Kotlin defaults, which Java implementors must spell out.
	@Override public javax.net.ssl.X509TrustManager trustManager(javax.net.ssl.SSLSocketFactory factory) { return null; }
	@Override public boolean matchesSocketFactory(javax.net.ssl.SSLSocketFactory factory) { return false; }
}
