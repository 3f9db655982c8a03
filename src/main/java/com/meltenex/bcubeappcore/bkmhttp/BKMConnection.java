/*
 * Performs synchronous HTTP requests with an optional on-device cache in front of them.
 * sendSYNCRequest chooses a path from the request's behavior. It can read the cache first and fall
 * back to the network on a miss, or it can go only to the network. A network body is read fully
 * into memory and turned into a BKMResponse by the request handler. When the request asks for it,
 * the body is then stored under the request's category and data identifiers with the response's
 * TTL. A cache hit goes through the same handler with no HTTP response and is flagged as coming
 * from the cache.
 */
package com.meltenex.bcubeappcore.bkmhttp;

import android.content.Context;

import com.meltenex.bcubeappcore.bkmcache.BKMCache;
import com.meltenex.bcubeappcore.bkmcache.BKMCacheFactory;
import com.meltenex.bcubeappcore.utils.bkmstreams.BKMInputStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class BKMConnection
{
	/**
	 * Category used whenever the factory has no cache for the request's category; that cache is
	 * obtained with _defaultCacheTime cast to int.
	 */
	private static String		_defaultCacheNameIdentifier			= "DefaultHttpCache";
	private static double		_defaultCacheTime					= 500;
	/**
	 * Sentinel TTL meaning no lifetime was given, so saveDataInCache calls the add overload
	 * without a time and the cache applies its own default.
	 */
	private static double		_cacheTimeDontGiven					= -1;

	private Context				_context							= null;

	/**
	 * Constructor for BKMConnection.
	 * 
	 * @param context
	 *            Context
	 */
	public BKMConnection(Context context)
	{
		_context = context;
	}

	/**
	 * Drains the stream in 16 KB chunks into one array; any read error is printed and yields null
	 * instead of an exception.
	 */
	private byte[] getBytesFromResponse(InputStream responseInputStream)
	{
		try
		{
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] bytearray = new byte[16384];
			int nRead = 0;

			while ((nRead = responseInputStream.read(bytearray, 0, bytearray.length)) != -1)
				bao.write(bytearray, 0, nRead);

			bao.flush();

			return bao.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private InputStream getDataFromCacheWithIdentifier(String cacheCategoryIdentifer, String dataIdentifier)
	{
		BKMCache cache = BKMCacheFactory.getCacheForCategory(_context, cacheCategoryIdentifer);

		// A null lookup means no cache exists for that category, so the shared default cache is
		// used; saveDataInCache falls back the same way, so a read finds what a write stored.
		if (cache == null)
			cache = BKMCacheFactory.getCacheForCategory(_context, _defaultCacheNameIdentifier,
					(int) _defaultCacheTime);

		return cache.getItemInputStreamWithId(dataIdentifier);
	}

	private void saveDataInCache(byte[] data, String cacheCategoryIdentifier, String dataIdentifier, double time)
	{
		BKMCache cache = BKMCacheFactory.getCacheForCategory(_context, cacheCategoryIdentifier);

		if (cache == null)
			cache = BKMCacheFactory.getCacheForCategory(_context, _defaultCacheNameIdentifier,
					(int) _defaultCacheTime);

		if (time != _cacheTimeDontGiven)
			cache.addItemWithBytes(data, dataIdentifier, (int) time);
		else
			cache.addItemWithBytes(data, dataIdentifier);
	}

	private BKMResponse generateBKMResponseFromCacheDataInputStream(InputStream is, BKMRequestHandler handler)
	{
		BKMResponse bkmResponse = handler.manageSYNCRequestResult(is, null);
		// The handler received no HTTP response here, so the result has no headers to derive a TTL
		// from; this flag is how callers tell a cached result apart.
		bkmResponse.dataComeFromCache = true;

		return bkmResponse;
	}

	/**
	 * Sends a SYNC request.
	 * 
	 * @param request
	 *            BKMRequest
	 * @param requestHandler
	 *            BKMRequestHandler
	 * @return BKMResponse
	 * @throws Exception
	 *             Exception
	 */
	public BKMResponse sendSYNCRequest(BKMRequest request, BKMRequestHandler requestHandler) throws Exception
	{
		InputStream is = null;
		BKMResponse bkmResponse = null;

		try
		{
			boolean _getDataFromNetwork = false;

			switch (request.requestBehavior)
			{
				case FirstReadFromCache:
				{
					is = getDataFromCacheWithIdentifier(request.cacheIdentifier, request.getCacheDataIdentifier());

					// A null stream is a cache miss, which sends the request on to the network
					// below.
					if (is == null)
						_getDataFromNetwork = true;
					else
						bkmResponse = generateBKMResponseFromCacheDataInputStream(is, requestHandler);

					break;
				}
				case DontReadFromCache:
					_getDataFromNetwork = true;
					break;

				default:
					break;
			}

			if (_getDataFromNetwork)
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(request.getUrlRequest());
				HttpEntity entity = response.getEntity();

				InputStream responseInputStream = entity.getContent();

				byte[] data = getBytesFromResponse(responseInputStream);

				if (data != null)
					is = new BKMInputStream(data);

				bkmResponse = requestHandler.manageSYNCRequestResult(is, response);

				if (request.saveDataInCache)
				{
					// A ttl of 0 means no usable lifetime was found and is mapped to the sentinel;
					// for example a response with Cache-Control max-age=120 reaches here with ttl
					// 120 and is stored with time 120.
					double ttl = bkmResponse.ttl;

					if (ttl == 0)
						ttl = _cacheTimeDontGiven;

					saveDataInCache(data, request.cacheIdentifier, request.getCacheDataIdentifier(), ttl);
				}

			}
		}
		catch (Exception e)
		{
			// The exception is printed and then rethrown unchanged, so callers still see network
			// and handler failures.
			e.printStackTrace();
			throw e;
		}

		return bkmResponse;
	}

	/**
	 * Sends an ASYNC request.
	 * 
	 * @param request
	 *            BKMRequest
	 * @param requestHandler
	 *            BKMRequestHandler
	 */
	public void sendASYNCRequest(BKMRequest request, BKMRequestHandler requestHandler)
	{

	}

}
