package com.elvezo.dailystyle.buyer.api;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HttpClient the REST calls share (RestApi.requestByHTTPS): pooled connections, safe to use
 * from several threads at once. (DefaultHttpClient, as the platform's own Apache classes match it.)
 */
public class HttpClientHelper {

    /**
     * Milliseconds, as HttpConnectionParams takes them: 15 s to open a connection, 60 s of silence
     * on a read.
     */
    private static final int CONNECT_TIMEOUT = 1000 * 15;
    /** Long enough for an upload's answer. */
    private static final int SOCKET_TIMEOUT = 1000 * 60;
    private static HttpClient httpClient;

    @SuppressWarnings("deprecation")
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
            // At most 20 open connections in all and 10 to one host, so a single host cannot take
            // the whole pool.
            manager.setMaxTotal(20);
            manager.setDefaultMaxPerRoute(10);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
            httpClient = new DefaultHttpClient(manager, params);
        }
        return httpClient;
    }
}
