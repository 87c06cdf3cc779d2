package com.dalvirex.paotui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dalvirex.stub.BackendStandIn;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/**
 * Base of the app's Robolectric tests: a fresh xUtils and a freshly seeded backend stand-in per test,
 * a member log-in, the stand-in's paths and waiting for answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendStandIn server;
    private static Field lastClickTime;

    @Before
    public void resetXutils() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
        lastClickTime = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                .getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.set(null, 0L);
        x.Ext.init(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = BackendStandIn.start(0);
        }
        server.reset();
        Utils.BaseUrl = Utils.BaseImgUrl = "http://127.0.0.1:" + server.port() + "/";
    }

    /** Clicks like a user: xUtils drops an @Event click within 300 ms of the last one, so its clock is cleared. */
    protected static void click(View view) {
        try {
            lastClickTime.set(null, 0L);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Logs the seeded member 13800000000 in and stores what LoginActivity stores. */
    protected static String login() {
        JsonObject result = post("api/member/authorize", "username", "13800000000", "password", "123456")
                .getAsJsonObject("result");
        String token = result.get("access_id").getAsString();
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "access_id", token);
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "password", "123456");
        SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "money",
                result.get("money").getAsString());
        return token;
    }

    /** Posts form fields (name, value, name, value...) to a path of the stand-in; answers its JSON. */
    protected static JsonObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Utils.BaseUrl + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action with the backend unreachable (a port of this machine that nothing listens on) until the app's network error shows. */
    protected static void offline(Runnable action) {
        String up = Utils.BaseUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            Utils.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ShadowToast.reset();
        action.run();
        waitFor(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Utils.BaseUrl = up;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
