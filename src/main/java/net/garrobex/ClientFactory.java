/*
 * Builds lazily created, cached HTTP clients that share 30-second connect, read and write timeouts
 * and retry on connection failure. Three variants exist: one with HeaderInterceptor, one without
 * any interceptor, and one with HeaderInterceptor plus an SSL socket factory built on the
 * platform's default X509 trust manager. Each accessor builds its client on first call and returns
 * the same instance afterwards.
 */
package net.garrobex;

import net.http.HttpClient;

import app.settings.TlsSocketFactory;

import net.interceptors.HeaderInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ClientFactory {
    private static HttpClient defaultClientInstance = null ;
    private static HttpClient plainClientInstance = null ;
    private static HttpClient trustAllClientInstance = null;

    // Client có interceptor
    public static HttpClient defaultClient() {
        // A null field means not yet built; the first call builds and stores the client.
        if (defaultClientInstance == null) {
            defaultClientInstance = new HttpClient.HttpClientBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return defaultClientInstance;
    }

    // Client không có interceptor
    public static HttpClient plainClient() {
        if (plainClientInstance == null) {
            plainClientInstance = new HttpClient.HttpClientBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true) 
                    .build();
        }
        return plainClientInstance;
    }
    
    // Client có TrustManager mặc định của hệ thống
    public static HttpClient trustAllClient() {
        if (trustAllClientInstance == null) {
            HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor()) 
                    .retryOnConnectionFailure(true); 
            
            // TrustManager mặc định của nền tảng
            final X509TrustManager platformTrustManager = platformTrustManager();
            
            // SSLSocketFactory dùng TrustManager mặc định
            if (platformTrustManager != null) {
                // When no platform trust manager is found, the builder's own SSL defaults are
                // used.
                builder.sslSocketFactory(new TlsSocketFactory(platformTrustManager), platformTrustManager);
            }
            
            trustAllClientInstance = builder.build();
        }
        return trustAllClientInstance;
    }

    /**
     * A null KeyStore makes the factory use the system's default trust store. The first
     * X509TrustManager found is returned. The method returns null if none is found or a
     * GeneralSecurityException is thrown.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        return null;
    }
}
