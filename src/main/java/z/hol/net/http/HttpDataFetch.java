/*
 * Builds an Apache DefaultHttpClient with 20-second connect and socket timeouts and UTF-8 as its
 * content charset. Its route planner asks HttpLineClient.resolve about each target host. When
 * resolve gives back a different non-null URL, the connection goes to that URL's host, port and
 * scheme. Otherwise the default planner picks the route.
 */
package z.hol.net.http;

import com.lansavik.general.base.http.line.HttpLineClient;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

import java.net.URI;

/**
 * Apache HttpClient for the requests that need one (multipart uploads). Its requests to the
 * placeholder hosts go where {@link HttpLineClient#resolve(String)} sends them; the Host header
 * keeps the placeholder name.
 */
public class HttpDataFetch {

    /**
     * This value is in milliseconds and is used for both the connect timeout and the socket
     * timeout.
     */
    private static final int TIMEOUT = 20000;

    public static HttpClient getNewHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        return new DefaultHttpClient(params) {
            @Override
            protected HttpRoutePlanner createHttpRoutePlanner() {
                final HttpRoutePlanner planner = super.createHttpRoutePlanner();
                return new HttpRoutePlanner() {
                    @Override
                    public HttpRoute determineRoute(HttpHost target, HttpRequest request,
                                                    HttpContext context) throws HttpException {
                        String url = target.toURI() + "/";
                        String real = HttpLineClient.resolve(url);
                        if (real != null && !real.equals(url)) {
                            URI uri = URI.create(real);
                            HttpHost host = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
                            // This is a direct route with no proxy, and it is marked secure only
                            // when the resolved scheme is https.
                            return new HttpRoute(host, null, "https".equals(uri.getScheme()));
                        }
                        // Hosts that resolve does not change keep the route of the default
                        // planner.
                        return planner.determineRoute(target, request, context);
                    }
                };
            }
        };
    }
}
