/*
 * Wraps one Apache HttpClient request together with the cache settings that BKMConnection reads:
 * whether to store the result, the cache category, and whether to consult the cache first. The
 * cache key of an item is either set explicitly or derived from the request's URL, method, POST
 * body and headers. That text is hashed with SHA-1 into lowercase hex, so requests with the same
 * parts map to the same cache entry.
 */
package com.meltenex.bcubeappcore.bkmhttp;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.utils.bkmstreams.BKMInputStream;

import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class BKMRequest {
	public static enum RequestBehavior {
		FirstReadFromCache, DontReadFromCache
	};

	private HttpRequestBase _urlRequest = null;

	/**
	 * Together with requestBehavior's default, a new request reads from the cache first and stores
	 * what it fetches from the network.
	 */
	public boolean saveDataInCache = true;

	/**
	 * Cache category name; a name the factory has no cache for makes BKMConnection use its default
	 * cache.
	 */
	public String cacheIdentifier = null;
	private String _cacheDataIdentifier = null;

	public RequestBehavior requestBehavior = RequestBehavior.FirstReadFromCache;

	/**
	 * Default constructor for a BKMRequest.
	 * 
	 * @param urlrequest
	 *            HttpRequestBase
	 */
	public BKMRequest(HttpRequestBase urlrequest) {
		_urlRequest = urlrequest;
	}

	/**
	 * Returns null when the SHA-1 digest cannot be created or fails, since every exception is
	 * swallowed.
	 */
	private byte[] generateSHA1(byte[] input) {
		byte[] result = null;
		MessageDigest digester = null;

		try {
			digester = MessageDigest.getInstance("SHA-1");
			digester.reset();
			digester.update(input);

			result = digester.digest();
		} catch (Exception ex) {
		}

		return result;
	}

	private String sha1(String textToHash) {
		// getBytes uses the platform default charset, so non-ASCII text is hashed in that
		// encoding.
		byte[] hash = generateSHA1(textToHash.getBytes());

		// A failed digest yields an empty string rather than null.
		if (hash == null)
			return "";

		// Each byte becomes exactly two hex digits: 0x0A masks to 10 and is padded to "0a", byte
		// -1 masks to 255 giving "ff"; a 20-byte SHA-1 digest yields 40 characters.
		StringBuffer hexString = new StringBuffer(hash.length * 2);
		for (int i = 0; i < hash.length; i++) {
			int val = hash[i] & 0X00FF;

			if (val < 0X0010)
				hexString.append('0');

			hexString.append(Integer.toHexString(val));
		}

		return hexString.toString().toLowerCase();
	}

	/**
	 * Concatenates URL, method, body and header names and values in this fixed order; changing the
	 * fields or their order changes every key, so items cached earlier would no longer be found.
	 */
	private String generateCacheItemIdentifier() {
		String generatedIdentifier = null;

		try {
			String fullURL = toString();
			String method = getUrlRequest().getMethod();
			String requestBody = null;

			if (getUrlRequest() instanceof HttpPost) {
				HttpPost postRequest = (HttpPost) getUrlRequest();
				BKMInputStream is = new BKMInputStream(postRequest.getEntity().getContent());
				requestBody = is.getTextContent();
			}

			String headerInformation = null;
			Header[] headers = getUrlRequest().getAllHeaders();

			if (headers != null) {
				headerInformation = "";

				for (Header currentHeader : headers) {
					headerInformation = headerInformation + currentHeader.getName() + currentHeader.getValue();
				}
			}

			String encodedItemInformation = "";

			if (fullURL != null)
				encodedItemInformation = encodedItemInformation.concat(fullURL);

			if (method != null)
				encodedItemInformation = encodedItemInformation.concat(method);

			if (requestBody != null)
				encodedItemInformation = encodedItemInformation.concat(requestBody);

			if (headerInformation != null)
				encodedItemInformation = encodedItemInformation.concat(headerInformation);

			generatedIdentifier = encodedItemInformation;

		} catch (Exception ex) {
			BKMLog.logE(ex.toString());
		}

		// If the first block threw before assigning, generatedIdentifier is null, sha1 throws on
		// getBytes, and the URL string from toString becomes the key.
		try {
			generatedIdentifier = sha1(generatedIdentifier);
		} catch (Exception ex) {
		}

		if (generatedIdentifier == null)
			generatedIdentifier = toString();

		return generatedIdentifier;
	}

	/**
	 * Returns the cache identifier.
	 * 
	 * @return String
	 */
	public String getCacheDataIdentifier() {
		// A generated key is not stored, so it is recomputed on every call.
		if (_cacheDataIdentifier == null)
			return generateCacheItemIdentifier();

		return _cacheDataIdentifier;
	}

	/**
	 * Sets the cache identifier.
	 * 
	 * @param cacheIdentifier
	 *            String
	 */
	public void setCacheDataIdentifier(String cacheIdentifier) {
		_cacheDataIdentifier = cacheIdentifier;
	}

	/**
	 * Returns the associated HttpRequestBase with this request.
	 * 
	 * @return HttpRequestBase
	 */
	public HttpRequestBase getUrlRequest() {
		return _urlRequest;
	}

	@Override
	public String toString() {
		return _urlRequest.getURI().getScheme() + "://" + _urlRequest.getURI().getHost() + ":"
				+ _urlRequest.getURI().getPort() + _urlRequest.getURI().getRawPath() + "?"
				+ _urlRequest.getURI().getQuery();
	}
}
