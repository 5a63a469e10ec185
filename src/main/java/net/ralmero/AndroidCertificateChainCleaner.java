/*
 * Cleans a server certificate chain for OkHttp by asking Android's trust manager extensions to
 * verify it for the host, then returns the chain they build. A verification failure becomes an
 * SSLPeerUnverifiedException that carries the original cause. It is thrown through sneakyThrow
 * because clean declares no checked exception. Equality and hash code depend only on the identity
 * of the trust manager.
 */
package net.ralmero;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.CertificateChainCleaner;

public final class AndroidCertificateChainCleaner extends CertificateChainCleaner
{
	public final X509TrustManager trustManager;
	public final X509TrustManagerExtensions trustExtensions;

	public AndroidCertificateChainCleaner(X509TrustManager trustManager, X509TrustManagerExtensions extensions)
	{
		this.trustManager = trustManager;
		this.trustExtensions = extensions;
	}

	@Override
	public final List clean(List chain, String hostname)
	{
		X509Certificate[] certArray = (X509Certificate[]) chain.toArray(new X509Certificate[0]);
		try
		{
			// The returned list is the verified chain as the platform ordered it, which can differ
			// from the order the server sent.
			List<X509Certificate> list = this.trustExtensions.checkServerTrusted(certArray, "RSA", hostname);
			return list;
		}
		catch (CertificateException certificateException)
		{
			SSLPeerUnverifiedException sSLPeerUnverifiedException = new SSLPeerUnverifiedException(certificateException.getMessage());
			sSLPeerUnverifiedException.initCause(certificateException);
			throw sneakyThrow(sSLPeerUnverifiedException);
		}
	}

	@Override
	public final boolean equals(Object obj)
	{
		// Two cleaners with the same trust manager object are equal even if their extensions
		// differ; hashCode uses the same identity, so the two stay consistent.
		return obj instanceof AndroidCertificateChainCleaner && ((AndroidCertificateChainCleaner) obj).trustManager == this.trustManager;
	}

	@Override
	public final int hashCode()
	{
		return System.identityHashCode(this.trustManager);
	}

	// Throws a checked exception from a method that does not declare it.
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes the cast unchecked, so the throwable leaves unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
