/*
 * Checks that NetworkProvider's shared HTTP client and request manager are each created once, even
 * when two threads ask at the same time, and that they carry the expected timeouts and
 * interceptor.
 */
package com.baijiayun.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.HttpLoggingInterceptor;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

public class NetworkProviderTest {

    @Test
    public void sharedClientsAreBuiltOnceWithTheirSettings() throws Exception {
        // The static fields are reset first so both concurrent calls race on creating them instead
        // of reusing instances from earlier tests.
        NetworkProvider.httpClient = null;
        NetworkProvider.requestManager = null;
        ExecutorService pool = Executors.newFixedThreadPool(4);
        Callable<Object[]> both = () -> new Object[]{NetworkProvider.getHttpClient(), NetworkProvider.getRequestManager()};
        Future<Object[]> a = pool.submit(both);
        Future<Object[]> b = pool.submit(both);
        // Both threads must receive the very same objects.
        assertSame(a.get()[0], b.get()[0]);
        assertSame(a.get()[1], b.get()[1]);
        pool.shutdown();

        // Connect and write timeouts are 10 s and read is 30 s, with an HttpLoggingInterceptor
        // first in the chain.
        OkHttpClient client = NetworkProvider.getHttpClient();
        assertEquals(10_000, client.connectTimeoutMillis());
        assertEquals(30_000, client.readTimeoutMillis());
        assertEquals(10_000, client.writeTimeoutMillis());
        assertTrue(client.interceptors().get(0) instanceof HttpLoggingInterceptor);
        assertTrue(NetworkProvider.getRequestManager() instanceof BJNetRequestManager);
    }
}
