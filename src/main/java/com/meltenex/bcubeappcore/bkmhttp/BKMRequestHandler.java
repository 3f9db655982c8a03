package com.meltenex.bcubeappcore.bkmhttp;

import android.content.Context;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.utils.bkmstreams.BKMInputStream;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class BKMRequestHandler
{
	/**
	 * Three HTTP date formats tried in order by dateFromResponse; Locale.US keeps English day and
	 * month names parseable whatever the device locale.
	 */
	private static SimpleDateFormat	formatterRFC1123	= getDateFormater("EEE, dd MMM yyyy HH:mm:ss z");
	private static SimpleDateFormat	formatterANSICDate	= getDateFormater("EEE MMM d HH:mm:ss yyyy");
	private static SimpleDateFormat	formatterRFC850Date	= getDateFormater("EEEE, dd-MMM-yy HH:mm:ss z");

	private Context					_context			= null;
	private String					_basePath			= "BKMRequestHandler";

	private double					ttl;

	/**
	 * Constructor for BKMRequestHandler.
	 * 
	 * @param context
	 *            Context
	 */
	public BKMRequestHandler(Context context)
	{
		_context = context;

	}

	private static SimpleDateFormat getDateFormater(String strFormat)
	{
		return new SimpleDateFormat(strFormat, Locale.US);
	}

	/**
	 * Returns the first successful parse among RFC 1123, asctime and RFC 850 styles, or null when
	 * none match.
	 */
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

	private void calculateTTL(HttpResponse urlResponse)
	{
		// Reset first so a cache hit (null response) or a response without caching headers leaves
		// ttl at 0, which manageSYNCRequestResult then ignores.
		ttl = 0;

		if (urlResponse == null)
			return;

		Header cacheControl = null;
		Header pragma = null;

		Header date = null;

		Header[] allHeaders = urlResponse.getAllHeaders();

		// Header names are compared case-sensitively, and the last header with a given name wins.
		for (Header currentHeader : allHeaders)
		{
			if (currentHeader.getName().compareTo("Pragma") == 0)
				pragma = currentHeader;

			if (currentHeader.getName().compareTo("Date") == 0)
				date = currentHeader;

			if (currentHeader.getName().compareTo("Cache-Control") == 0)
				cacheControl = currentHeader;
		}

		if (pragma != null)
		{
			// Only the exact value no-cache counts; the method then stops with ttl 0.
			if (pragma.getValue().compareTo("no-cache") == 0)
			{
				ttl = 0;
				return;
			}
		}

		Date responseDate = new Date();

		if (date != null)
		{
			Date parsedDate = dateFromResponse(date.getValue());
			if (parsedDate != null)
				responseDate = parsedDate;
		}

		if (cacheControl != null)
		{
			// no-store ends the calculation with ttl still 0.
			if (cacheControl.getValue().contains("no-store"))
				return;
			else if (cacheControl.getValue().contains("max-age"))
			{
				Scanner scan = new Scanner(cacheControl.getValue());
				// Takes the first max-age=digits match; "public, max-age=300" gives ttl 300, while
				// max-age=0 leaves ttl at 0. A value too large for int makes parseInt throw, which
				// manageSYNCRequestResult catches.
				String text = scan.findInLine(Pattern.compile("max-age=[0-9]+"));

				if (text != null)
				{
					text = text.replaceFirst("max-age=", "");
					int maxAge = Integer.parseInt(text);

					if (maxAge > 0)
						ttl = maxAge;
				}

				return;

			}
		}
	}

	private void calculateTTLWithExpirationDate(Date expirationDate)
	{
		long expiredIn = (expirationDate.getTime() - new Date().getTime()) / 1000;

		if (expiredIn < 0)
			expiredIn = 0;

		ttl = expiredIn;
	}

	/**
	 * Manages the result of an SYNC request.
	 * 
	 * @param responseDataInputStream
	 *            InputStream
	 * @param urlResponse
	 *            HttpResponse
	 * @return BKMResponse
	 */
	public BKMResponse manageSYNCRequestResult(InputStream responseDataInputStream, HttpResponse urlResponse)
	{
		BKMResponse bkmResponse = null;

		try
		{
			calculateTTL(urlResponse);

			BKMInputStream dataStream = new BKMInputStream(responseDataInputStream);

			bkmResponse = new BKMResponse(urlResponse, dataStream);

			// Only a positive handler TTL overrides the one BKMResponse computed; otherwise the
			// response keeps its own, which may come from Expires.
			if (ttl > 0)
				bkmResponse.ttl = ttl;
		}
		catch (Exception e)
		{
			// Any failure is logged and null is returned instead of a response.
			BKMLog.logE(e.toString());
		}

		return bkmResponse;
	}
}
