package es.veldevik.gh14;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test host (registered for every test in robolectric.properties, so that all tests share one sandbox: the comScore
 * native library loads in one class loader only): keeps a copy of every request the app hands to OkHttp, then lets
 * OkHttp send it as usual. Services with a fixed outside address these machines can't reach (the RGPD consent
 * service) are checked by the request the app built.
 */
@Implements(OkHttpClient.class)
public class ShadowOkHttpClient {

    /**
     * The list is static, so it holds the requests of every client in every test of the sandbox
     * until clear() is called. It is guarded by its own lock because calls may come from several
     * threads.
     */
    private static final List<Request> requests = new ArrayList<>();

    @RealObject
    private OkHttpClient realClient;

    @Implementation
    protected Call newCall(Request request) {
        synchronized (requests) {
            requests.add(request);
        }
        // The request is recorded before the call is made, so it counts even if it never runs.
        // @Direct reaches the real newCall rather than this shadow, which would otherwise call
        // itself.
        return reflector(ClientReflector.class, realClient).newCall(request);
    }

    /** The requests sent to the host, each as "METHOD url body". */
    public static List<String> sentTo(String host) throws Exception {
        List<String> sent = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.url().host().equals(host)) {
                    Buffer body = new Buffer();
                    if (request.body() != null) {
                        request.body().writeTo(body);
                    }
                    sent.add(request.method() + " " + request.url() + " " + body.readUtf8());
                }
            }
        }
        return sent;
    }

    public static void clear() {
        synchronized (requests) {
            requests.clear();
        }
    }

    @ForType(OkHttpClient.class)
    interface ClientReflector {
        @Direct
        Call newCall(Request request);
    }
}
