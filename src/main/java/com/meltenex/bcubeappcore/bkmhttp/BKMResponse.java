package com.meltenex.bcubeappcore.bkmhttp;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.utils.bkmstreams.BKMInputStream;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class BKMResponse
{

	/**
	 * Seconds the body may be cached; 0 means no lifetime was found, and BKMConnection then stores
	 * the item with the cache's default time.
	 */
	public double						ttl						= 0;
	public boolean						dataComeFromCache		= false;

	private HttpResponse				_response				= null;
	private BKMInputStream		_data					= null;

	private static SimpleDateFormat		formatterRFC1123	= getDateFormater("EEE, dd MMM yyyy HH:mm:ss z");
	private static SimpleDateFormat		formatterANSICDate	= getDateFormater("EEE MMM d HH:mm:ss yyyy");
	private static SimpleDateFormat		formatterRFC850Date	= getDateFormater("EEEE, dd-MMM-yy HH:mm:ss z");

	private static SimpleDateFormat getDateFormater(String strFormat)
	{
		return new SimpleDateFormat(strFormat, Locale.US);
	}

	private static Date dateFromResponse(String dateString)
	{
		Date resultDate = null;

		try
		{
			resultDate = formatterRFC1123.parse(dateString);

			if (resultDate != null)
				return resultDate;
		}
		catch (ParseException ex)
		{
		}

		try
		{
			resultDate = formatterANSICDate.parse(dateString);

			if (resultDate != null)
				return resultDate;
		}
		catch (ParseException ex)
		{
		}

		try
		{
			resultDate = formatterRFC850Date.parse(dateString);

			if (resultDate != null)
				return resultDate;
		}
		catch (ParseException ex)
		{
		}

		return resultDate;
	}

	/**
	 * Works through headers in priority order: no-store stops with ttl unchanged, a max-age match
	 * decides and stops, otherwise Expires is used; without a response nothing changes.
	 */
	private void calculateTTL(HttpResponse urlResponse)
	{
		if (urlResponse == null)
			return;

		Header cacheControl = null;
		Header pragma = null;

		Header expires = null;
		Header date = null;

		Header[] allHeaders = urlResponse.getAllHeaders();

		for (Header currentHeader : allHeaders)
		{
			if (currentHeader.getName().compareTo("Pragma") == 0)
				pragma = currentHeader;

			if (currentHeader.getName().compareTo("Date") == 0)
				date = currentHeader;

			if (currentHeader.getName().compareTo("Cache-Control") == 0)
				cacheControl = currentHeader;

			if (currentHeader.getName().compareTo("Expires") == 0)
				expires = currentHeader;
		}

		if (pragma != null)
		{
			// Sets 0 but does not return, so a later max-age or Expires can still set a positive
			// ttl.
			if (pragma.getValue().compareTo("no-cache") == 0)
			{
				ttl = 0;
			}
		}

		// Freshness is measured from the server's Date header when it parses, otherwise from the
		// local clock.
		Date responseDate = new Date();

		if (date != null)
		{
			Date parsedDate = dateFromResponse(date.getValue());
			if (parsedDate != null)
				responseDate = parsedDate;
		}

		if (cacheControl != null)
		{
			if (cacheControl.getValue().contains("no-store"))
				return;
			else if (cacheControl.getValue().contains("max-age"))
			{
				Scanner scan = new Scanner(cacheControl.getValue());
				String text = scan.findInLine(Pattern.compile("max-age=[0-9]+"));

				if (text != null)
				{
					text = text.replaceFirst("max-age=", "");
					int maxAge = Integer.parseInt(text);

					if (maxAge > 0)
					{
						// The 1000L makes the product long, avoiding int overflow for large
						// max-age. For example, a Date 10 s in the past with max-age=60 puts
						// expiry 50 s ahead, so ttl becomes 50.
						long addDate = responseDate.getTime() + maxAge * 1000L;

						Date exp = new Date(addDate);
						calculateTTLWithExpirationDate(exp);
					}

					// Returns after any max-age match, even max-age=0, so Expires is not
					// consulted.
					return;
				}

			}
		}

		// Reached when Cache-Control is missing or has no max-age=digits match; an unparseable
		// Expires leaves ttl as it was.
		if (expires != null)
		{
			Date expDate = dateFromResponse(expires.getValue());

			if (expDate != null)
				calculateTTLWithExpirationDate(expDate);
		}
	}

	private void calculateTTLWithExpirationDate(Date expirationDate)
	{
		// Whole seconds until expiry, truncated toward zero; past dates are clamped to 0.
		long expiredIn = (expirationDate.getTime() - new Date().getTime()) / 1000;

		if (expiredIn < 0)
			expiredIn = 0;

		ttl = expiredIn;
	}

	public BKMResponse(HttpResponse response, BKMInputStream inputData)
	{
		_response = response;
		_data = inputData;

		calculateTTL(_response);
	}

	/**
	 * Returns the response data's input stream.
	 * 
	 * @return BKMInputStream
	 */
	public BKMInputStream responseDataInputStream()
	{
		// Each call wraps the stored stream in a new BKMInputStream.
		return new BKMInputStream(_data);
	}

	/**
	 * Returns the data content as text.
	 * 
	 * @return String
	 */
	public String getTextContent()
	{
		BKMInputStream dataInputStream = new BKMInputStream(_data);
		return dataInputStream.getTextContent();
	}

	/**
	 * Returns the response's raw byte data.
	 * 
	 * @return byte[]
	 */
	public byte[] responseData()
	{
		try
		{
			BKMInputStream is = responseDataInputStream();

			// Copies in 16 KB chunks; any read error is logged and null is returned.
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] bytearray = new byte[16384];
			int nRead = 0;

			while ((nRead = is.read(bytearray, 0, bytearray.length)) != -1)
				bao.write(bytearray, 0, nRead);

			bao.flush();

			return bao.toByteArray();
		}
		catch (Exception ex)
		{
			BKMLog.logE(ex.toString());
		}

		return null;
	}

	/**
	 * Returns the response's header fields.
	 * 
	 * @return HashMap
	 */
	public HashMap<String, Object> responseHeaderFields()
	{
		// Repeated header names collapse to the last value, since the map holds one value per
		// name.
		HashMap<String, Object> values = new HashMap<String, Object>();

		Header[] allHeaders = _response.getAllHeaders();

		for (Header currentHeader : allHeaders)
		{
			values.put(currentHeader.getName(), currentHeader.getValue());
		}

		return values;
	}

	/**
	 * Returns the response's status code.
	 * 
	 * @return int
	 */
	public int responseStatusCode()
	{
		// Responses built from cache data carry no HttpResponse, so -1 signals that there is no
		// status.
		if (_response != null)
			return _response.getStatusLine().getStatusCode();

		return -1;
	}

	/**
	 * Returns the response's status code label/description.
	 * 
	 * @return String
	 */
    public String responseLocalizedStringForStatusCode()
	{
		if (_response != null)
			return _response.getStatusLine().getReasonPhrase();
		return "";
	}
}
