package net.ralmero;

import javax.net.ssl.SSLSocket;

import text.Strings;

public final class GmsConscryptSocketAdapterFactory implements SocketAdapterFactory
{
	@Override
	public final boolean supports(SSLSocket sslSocket)
	{
		// Matches only socket classes under the Play services Conscrypt package.
		return Strings.startsWith(sslSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
	}

	@Override
	public final SocketAdapter create(SSLSocket sslSocket) throws NoSuchMethodException {
		// Walk up the class hierarchy to the OpenSSLSocketImpl base class.
		Class superclass;
		Class<?> cls = sslSocket.getClass();
		Class<?> superclass2 = cls;
		// Matches on simple name only, in any package. Reaching the root class without a match
		// throws AssertionError.
		while (!superclass2.getSimpleName().equals("OpenSSLSocketImpl")) {
			superclass = superclass2.getSuperclass();
			if (superclass == null) {
				throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + cls);
			}
			superclass2 = superclass;
		}
		return new GmsConscryptSocketAdapter(superclass2);
	}
}
