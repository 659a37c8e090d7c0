package com.elvezo.dailystyle.buyer.api;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The one HttpClient the REST calls share (RestApi.requestByHTTPS): pooled connections, safe to use
 * from several threads at once.
 */
public class HttpClientHelper {

    private static final int CONNECT_TIMEOUT = 1000 * 15;
    /** Long enough for an upload's answer. */
    private static final int SOCKET_TIMEOUT = 1000 * 60;
    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
            manager.setMaxTotal(20);
            manager.setDefaultMaxPerRoute(10);
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setSocketTimeout(SOCKET_TIMEOUT)
                    .build();
            httpClient = HttpClients.custom()
                    .setConnectionManager(manager)
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return httpClient;
    }
}
