/*
 * Tests how the token API client picks its host: from the blive.host system property when that is
 * set, otherwise from the deploy type. The first test runs a real signed token request against a
 * local TokenServer. Each test clears the property in finally so it cannot reach other tests.
 */
package com.baijiayun.blive.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.blive.bean.ResponModel;
import com.google.gson.JsonObject;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.blive.TokenServer;

public class TokenClientTest {

    @Test
    public void getsATokenBySignatureFromTheHostTheSettingNames() throws Exception {
        TokenServer server = new TokenServer();
        // Set before the first getApiService call, so requests go to the local TokenServer.
        System.setProperty("blive.host", server.url());
        try {
            JsonObject req = new JsonObject();
            req.addProperty("appId", "app");
            req.addProperty("roomId", "room-7");
            req.addProperty("userId", "carol");
            req.addProperty("timestamp", 1700000000);
            req.addProperty("sign", "abc123");
            // The body is the signed request as JSON, sent with the create(MediaType, String)
            // overload.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), req.toString());

            ResponModel<JsonObject> res = RetrofitManager.getApiService().getTokenBySign(body).blockingFirst();

            // Expects code 0, the user and room echoed back, and a token of 32 lowercase hex
            // digits.
            assertEquals(0, res.getCode());
            assertEquals("carol", res.getData().get("userId").getAsString());
            assertEquals("room-7", res.getData().get("roomId").getAsString());
            assertTrue(res.getData().get("token").getAsString().matches("[0-9a-f]{32}"));
        } finally {
            System.clearProperty("blive.host");
            server.stop();
        }
    }

    @Test
    public void deployTypeChoosesTheHostUnlessTheSettingNamesOne() {
        System.clearProperty("blive.host");
        // Deploy types 0, 1 and 2 pick three hosts, and -1 gives the same host as 2.
        assertEquals("https://api.example/", BLiveConstants.getHostUrl(0));
        assertEquals("https://api-beta.example/", BLiveConstants.getHostUrl(1));
        assertEquals("https://api-test.example/", BLiveConstants.getHostUrl(2));
        assertEquals("https://api-test.example/", BLiveConstants.getHostUrl(-1));
        // The property takes precedence over the deploy type. Port 9 is never contacted; only the
        // returned string is compared.
        System.setProperty("blive.host", "http://127.0.0.1:9/");
        try {
            assertEquals("http://127.0.0.1:9/", BLiveConstants.getHostUrl(1));
        } finally {
            System.clearProperty("blive.host");
        }
    }
}
