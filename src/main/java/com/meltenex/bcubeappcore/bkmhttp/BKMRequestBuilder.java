package com.meltenex.bcubeappcore.bkmhttp;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds HttpGet or HttpPost requests wrapped in a BKMRequest. baseUrl is prefixed only to paths
 * that have no scheme.
 */
public class BKMRequestBuilder {
	public String baseUrl = null;

	/**
	 * Joins the elements with no separator: ["a","b"] -> "ab". A null or empty list gives "".
	 */
	private String getStringFromArray(List<String> array) {
		String resultant="";
		
		if (array != null && array.size() > 0)
		{
			for (String element: array){
				resultant = resultant.concat(element);
				
			}
			
		}
		return resultant;
	}

	/**
	 * Builds requests to be sent via the BKMConnection class.
	 * 
	 * @param newURL
	 *            URI
	 * @param method
	 *            String
	 * @param parameters
	 *            HashMap
	 * @param headers
	 *            HashMap
	 * @return HttpRequestBase
	 * @throws UnsupportedEncodingException
	 */

	private HttpRequestBase getRequest(URI newURL, String method, HashMap<String, Object> parameters,
			HashMap<String, Object> headers) throws UnsupportedEncodingException {
		HttpRequestBase urlRequest = null;

		// Any non-null map, even an empty one, produces a POST with a form body. Only null
		// produces a GET.
		if (parameters != null) {
			HttpPost request = new HttpPost();
			request.setURI(newURL);
			urlRequest = request;

			Set<String> keys = parameters.keySet();

			List<NameValuePair> values = new ArrayList<NameValuePair>();

			BKMLog.logD("------------------------------------------------");

			BKMLog.logD("URL: " + newURL);

			for (String key : keys) {
				Object parameter = parameters.get(key);

				// A null body value is sent as an empty field.
				if (parameter == null) {
					parameter = "";
				}
				Class<?> parameterClass = parameter.getClass();
				String value;

				if (List.class.isAssignableFrom(parameterClass)) {
					value = getStringFromArray((List<String>) parameter);
				} else {
					value = parameter.toString();
				}

				// encode is only logged. The form entity does its own encoding, so the raw value
				// is added to avoid encoding twice.
				String encode = URLEncoder.encode(value, "UTF-8");
				BKMLog.logD("Post Data : {k:" + key + ", \t\tv:" + value + ", \t\tenc:" + encode + "}");

				values.add(new BasicNameValuePair(key, value));
			}

			request.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			BKMLog.logD("------------------------------------------------");
		} else {
			HttpGet request = new HttpGet();
			request.setURI(newURL);

			urlRequest = request;
		}

		if (headers != null) {
			if (headers.size() > 0) {
				// Set the headers.
				Set<String> keys = headers.keySet();

				for (String key : keys) {
					Object value = headers.get(key);
					// Header values must be non-null, since toString() is called on each.
					urlRequest.addHeader(key, value.toString());

					BKMLog.logD("HTTP Header : " + key + " -- " + value.toString() + ".");
				}
			}
		}
		return urlRequest;
	}

	/**
	 * Appends the parameters as a query string. Returns null on any failure, so the request is
	 * then built with a null URI.
	 */
	private URI getURL(String path, HashMap<String, Object> parameters) {
		URI url = null;

		try {

			if (parameters != null) {
				if (!parameters.isEmpty()) {
					boolean firstParameter = false;
					Set<String> keys = parameters.keySet();

					if (path != null) {
						// "?" is added only when it is missing. If the path already has a query,
						// every parameter is prefixed with "&".
						if (path.indexOf("?") == -1) {
							path = path.concat("?");
							firstParameter = true;
						}
					}
					for (String key : keys) {
						Object parameter = parameters.get(key);

						// A null value throws here. The catch below turns that into a null URL,
						// unlike body parameters.
						Class<?> parameterClass = parameter.getClass();
						String value = null;

						if (List.class.isAssignableFrom(parameterClass))
							value = getStringFromArray((List<String>) parameter);
						else if (Number.class.isAssignableFrom(parameterClass))
							value = Float.toString(((Number) parameter).floatValue());
						else
							value = parameter.toString();

						value = URLEncoder.encode(value, "UTF-8");
						if (firstParameter == false)
							path = path.concat("&");
						else
							firstParameter = false;

						path = path.concat(key).concat("=").concat(value);
					}
				}
			}

			url = new URI(path);

			if (this.baseUrl != null) {
				if (url.getScheme() == null) {
					String fullPath = baseUrl + path;
					url = new URI(fullPath);
				}
			}
		} catch (Exception ex) {
			BKMLog.logE("ERROR : " + ex.toString());
			url = null;
		}
		return url;
	}

	/**
	 * Generates a get request for a specified url.
	 * 
	 * @param url
	 *            String
	 * @return BKMRequest
	 * @throws UnsupportedEncodingException
	 */
	public BKMRequest buildGetBaseRequestWithPath(String url) throws UnsupportedEncodingException {
		return buildGetBaseRequestWithPath(url, null);
	}

	/**
	 * Generates a get request for a specified url and parameters.
	 * 
	 * @param url
	 *            String
	 * @param parameters
	 *            HashMap
	 * @return BKMRequest
	 * @throws UnsupportedEncodingException
	 */
	public BKMRequest buildGetBaseRequestWithPath(String url, HashMap<String, Object> parameters)
			throws UnsupportedEncodingException {
		return buildGetBaseRequestWithPath(url, parameters, null);
	}

	/**
	 * Generates a get request for a specified url, parameters and headers.
	 * 
	 * @param pathURL
	 *            String
	 * @param parameters
	 *            HashMap
	 * @param headers
	 *            HashMap
	 * @return BKMRequest
	 * @throws UnsupportedEncodingException
	 */
	public BKMRequest buildGetBaseRequestWithPath(String pathURL, HashMap<String, Object> parameters,
			HashMap<String, Object> headers) throws UnsupportedEncodingException {
		// A null body map always yields an HttpGet, so the parameters travel only in the URL.
		HttpRequestBase urlRequest = getRequest(getURL(pathURL, parameters), pathURL, null, headers);

		return new BKMRequest(urlRequest);
	}

	/**
	 * Generates a post request for a specific url and parameters.
	 * 
	 * @param url
	 *            String
	 * @param parameters
	 *            HashMap
	 * @return BKMRequest
	 * @throws UnsupportedEncodingException
	 */
	public BKMRequest buildPostBaseRequestWithPath(String url, HashMap<String, Object> parameters)
			throws UnsupportedEncodingException {
		return buildPostBaseRequestWithPath(url, parameters, null);
	}

	/**
	 * Generates a post request for a specific url, body parameters and url parameters.
	 * 
	 * @param url
	 *            String
	 * @param parameters
	 *            HashMap
	 * @param urlParameters
	 *            HashMap
	 * @return BKMRequest
	 * @throws UnsupportedEncodingException
	 */
	public BKMRequest buildPostBaseRequestWithPath(String url, HashMap<String, Object> parameters,
			HashMap<String, Object> urlParameters) throws UnsupportedEncodingException {
		return buildPostBaseRequestWithPath(url, parameters, urlParameters, null);
	}

	/**
	 * Generates a post request for a specific url, body parameters, url parameters and headers.
	 * 
	 * @param url
	 *            String
	 * @param parameters
	 *            HashMap
	 * @param urlParameters
	 *            HashMap
	 * @param headers
	 *            HashMap
	 * @return BKMRequest
	 * @throws UnsupportedEncodingException
	 */
	public BKMRequest buildPostBaseRequestWithPath(String url, HashMap<String, Object> parameters,
			HashMap<String, Object> urlParameters, HashMap<String, Object> headers)
			throws UnsupportedEncodingException {
		// urlParameters go into the query and parameters into the form body. A null body map is
		// replaced by an empty one so this stays a POST.
		HttpRequestBase urlRequest = getRequest(getURL(url, urlParameters), url,
				parameters != null ? parameters : new HashMap<String, Object>(), headers);

		return new BKMRequest(urlRequest);
	}
}
