/*
 * Exercises the bundled BKM core classes directly, without the app. BKMRequestHandler and
 * BKMResponse turn cache headers into a ttl in seconds, BKMRequestBuilder encodes parameters into
 * GET queries and POST bodies, BKMInputStream hands out its content repeatedly, and BKMFileManager
 * reads free space through ShadowStatFs. The two private helpers build an Apache HttpResponse from
 * header pairs and run it through the handler with an empty body, so the ttl depends on headers
 * alone.
 */
package com.cyneza.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.meltenex.bcubeappcore.bkmfilemanager.BKMFileManager;
import com.meltenex.bcubeappcore.bkmhttp.BKMRequestBuilder;
import com.meltenex.bcubeappcore.bkmhttp.BKMRequestHandler;
import com.meltenex.bcubeappcore.bkmhttp.BKMResponse;
import com.meltenex.bcubeappcore.utils.bkmstreams.BKMInputStream;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The BKM core's HTTP request and response classes, its input stream and its file manager. */
@RunWith(RobolectricTestRunner.class)
public class BKMCoreTest {

    @Test
    public void cacheHeadersGiveTheSecondsAnAnswerStaysFresh() {
        // Expires values use the RFC 1123 form, with English day and month names in GMT, hence the
        // US locale and the fixed zone.
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        // One hour ahead of now, so the Expires case should yield 3600 seconds, the same as
        // max-age=3600.
        String inAnHour = rfc1123.format(new Date(System.currentTimeMillis() + 3600 * 1000L));

        // The third argument is a tolerance: the ttl may differ by up to 2 seconds, which covers
        // the time passing between formatting the date and parsing it.
        assertEquals(3600, handled(response("Cache-Control", "public, max-age=3600")).ttl, 2);
        assertEquals(3600, handled(response("Expires", inAnHour)).ttl, 2);
        // no-store wins over a future Expires and gives a ttl of exactly 0; this case builds
        // BKMResponse directly with a null stream instead of going through the handler.
        assertEquals(0, new BKMResponse(response("Cache-Control", "no-store", "Expires", inAnHour), null).ttl, 0);
    }

    @Test
    public void listAndNumberParametersAreSentAsTheirValuesAndAPostWithoutBodyStaysAPost() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ids", Arrays.asList("a", "b"));
        BKMRequestBuilder builder = new BKMRequestBuilder();

        // List elements are written back to back with no separator, so a list of a and b becomes
        // ids=ab.
        assertEquals("http://host/p?ids=ab",
                builder.buildGetBaseRequestWithPath("http://host/p", params).getUrlRequest().getURI().toString());
        HttpPost post = (HttpPost) builder.buildPostBaseRequestWithPath("http://host/p", params).getUrlRequest();
        // The POST body carries the same encoding as the GET query.
        assertEquals("ids=ab", EntityUtils.toString(post.getEntity()));
        // Null parameters must still produce a POST request.
        assertTrue(builder.buildPostBaseRequestWithPath("http://host/p", null).getUrlRequest() instanceof HttpPost);
        HashMap<String, Object> number = new HashMap<String, Object>();
        number.put("page", 2);
        // The Integer 2 comes out as 2.0, the form in which the builder writes numbers.
        assertEquals("http://host/p?page=2.0",
                builder.buildGetBaseRequestWithPath("http://host/p", number).getUrlRequest().getURI().toString());
    }

    @Test
    public void aStreamGivesItsWholeContentEveryTime() {
        BKMInputStream stream = new BKMInputStream("body".getBytes());
        // Reading the text twice gives the whole content both times, so a read does not consume
        // the stream.
        assertEquals("body", stream.getTextContent());
        assertEquals("body", stream.getTextContent());
        assertArrayEquals("body".getBytes(), stream.getContent());
    }

    @Test
    public void freeSpaceOverTwoGigabytesIsReportedWhole() {
        // The arguments are the total, free and available block counts; data and external storage
        // are registered with the same counts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 1000000, 1000000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
        BKMFileManager files = new BKMFileManager(RuntimeEnvironment.getApplication(), "test");
        // The product is computed in long: 1,000,000 blocks of any block size of 2148 bytes or
        // more exceed Integer.MAX_VALUE, so an int computation could not give this value.
        assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, files.internalStorageAvailableSpace());
        assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, files.externalStorageAvilableSpace());
    }

    private static BKMResponse handled(HttpResponse response) {
        // manageSYNCRequestResult takes the body stream and the response; an empty body isolates
        // the header handling.
        return new BKMRequestHandler(RuntimeEnvironment.getApplication())
                .manageSYNCRequestResult(new ByteArrayInputStream(new byte[0]), response);
    }

    private static HttpResponse response(String... headers) {
        // Headers come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the missing value.
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        for (int i = 0; i < headers.length; i += 2)
            response.addHeader(headers[i], headers[i + 1]);
        return response;
    }
}
