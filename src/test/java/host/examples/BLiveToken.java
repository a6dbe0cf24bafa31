package host.examples;

import com.baijiayun.blive.bean.ResponModel;
import com.baijiayun.blive.network.RetrofitManager;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import host.Example;
import host.Host;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.blive.TokenServer;

/**
 * Example: {@code ./start BLiveToken [nosign]} asks the stand-in token server for a BLive token by
 * signature through {@code RetrofitManager.getApiService().getTokenBySign}, as an app would before
 * entering a room; the setting blive.host points the client at the stand-in. Step {@code nosign}
 * asks again without a signature.
 */
public class BLiveToken implements Example {
    private TokenServer server;

    @Override
    public void start(Host host) throws Exception {
        server = new TokenServer();
        System.setProperty("blive.host", server.url());
        host.show("token server " + server.url());
        ask(host, true);
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        if (!step.equals("nosign")) return false;
        ask(host, false);
        return true;
    }

    private void ask(Host host, boolean signed) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("appId", "demo-app");
        req.addProperty("roomId", "room-1");
        req.addProperty("userId", "alice");
        // The timestamp is in whole seconds, and one value feeds both the body and the signed
        // text, so the two always agree; for example, 12345678 ms gives 12345.
        long timestamp = System.currentTimeMillis() / 1000;
        req.addProperty("timestamp", timestamp);
        // The signed text joins the fields with no separator: appId, roomId, userId and the
        // timestamp 12345 give "demo-approom-1alice12345". Unsigned requests simply carry no sign
        // property.
        if (signed) req.addProperty("sign", hmac("demo-partner-key", "demo-app" + "room-1" + "alice" + timestamp));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), req.toString());
        host.show("POST vrm/api/auth/token/blive " + (signed ? "signed" : "without sign"));
        AtomicReference<Object> answer = new AtomicReference<>();
        // The call runs on the io scheduler and reports on the main thread. Both the success and
        // the error consumer store into answer, so the polling loop below stops on either.
        RetrofitManager.getApiService().getTokenBySign(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer::set, answer::set);
        // Polls at most 200 times at 50 ms, about 10 s. If nothing arrives, got stays null and the
        // else branch prints "failed: null".
        for (int i = 0; i < 200 && answer.get() == null; i++) host.waitMs(50);
        Object got = answer.get();
        // A ResponModel means the call itself succeeded. An error Throwable from the subscriber
        // lands in the else branch instead.
        if (got instanceof ResponModel) {
            ResponModel<JsonObject> res = (ResponModel<JsonObject>) got;
            host.show("code " + res.getCode() + ", " + res.getMsg());
            // Token fields are read only when the reply carries a data object.
            if (res.getData() != null) {
                host.show("token " + res.getData().get("token").getAsString() + " for "
                        + res.getData().get("userId").getAsString() + " in " + res.getData().get("roomId").getAsString()
                        + ", expires in " + res.getData().get("expiresIn").getAsInt() + " s");
            }
        } else {
            host.show("failed: " + got);
        }
    }

    /**
     * Returns the HMAC-SHA256 of text, keyed with the UTF-8 bytes of key, as lowercase hex. Each
     * of the 32 digest bytes becomes two digits, so the result is 64 characters. %02x pads 0x0a to
     * "0a" and prints a negative byte such as -1 as "ff".
     */
    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Override
    public void stop(Host host) {
        // server is null only if the TokenServer constructor threw in start.
        if (server != null) server.stop();
    }
}
