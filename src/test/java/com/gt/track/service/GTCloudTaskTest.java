/*
 * Runs the app's device-token registration against a JDK HttpServer on loopback and checks both
 * sides of the exchange. Each test calls run. It stores the status and body the server is to
 * answer with, builds the REST service with a Basic token, points the task at the loopback base
 * URL and runs it. The server's handler records what arrived into seen, and run returns whatever
 * the callback received. The first test checks the request and a 200 body; the second checks how a
 * JSON error, a bare 401 and a plain 500 reach the callback.
 */
package com.gt.track.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gt.track.AppTestCase;
import com.gt.track.exception.GTException;
import com.gt.track.exception.UnauthorizedException;
import com.gt.track.model.ServiceAuthInfo;
import com.sun.net.httpserver.HttpServer;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.exception.BaseException;
import framework.core.android.models.Payload;
import framework.core.android.service.AbstractCloudTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request built by the app's cloud task classes against a server on loopback: the URL is the base
 * URL followed by the api, with the method, the Basic header and the JSON payload; the body or the
 * error data comes back through the callback.
 */
public class GTCloudTaskTest extends AppTestCase {

    private HttpServer loopback;
    /**
     * Filled by the handler with what the last request carried, under the keys method, path, auth,
     * type and body; each new request overwrites every key.
     */
    private final Map<String, String> seen = new HashMap<>();
    /**
     * The status and body the handler answers with; run sets both before the task fires, because
     * the handler reads them only when the request arrives.
     */
    private int status;
    private String reply;

    @Before
    public void startLoopbackServer() throws Exception {
        // Port 0 lets the system pick a free port, which run reads back through getAddress;
        // binding to the loopback address keeps the server off other interfaces.
        loopback = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        loopback.createContext("/", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("auth", exchange.getRequestHeaders().getFirst("Authorization"));
            seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length sent is the exact byte count of the UTF-8 reply, so the client gets a
            // fixed-length body; closing the exchange completes the response.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        loopback.start();
    }

    @After
    public void stopLoopbackServer() {
        loopback.stop(0);
    }

    private Object run(int status, String reply) throws Exception {
        this.status = status;
        this.reply = reply;
        GTRESTServiceImpl service = new GTRESTServiceImpl(RuntimeEnvironment.getApplication());
        ServiceAuthInfo auth = new ServiceAuthInfo();
        auth.setBasicAuthToken("dXOmfpc9m7JnTQBo");
        service.setServiceAuthInfo(auth);
        // A one-element array, because the anonymous callback cannot assign a local; whichever of
        // onSuccess or onFailure runs leaves its argument here.
        Object[] result = new Object[1];
        AbstractCloudTask task = service.registerPushNotification(TaskType.SYNC_OP, null, new AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                result[0] = response;
            }

            @Override
            public void onFailure(Exception exception) {
                result[0] = exception;
            }
        });
        // The test expects the api name to be appended right after this base, giving the path
        // /gt/registerDeviceToken seen by the server.
        task.setBaseUrl("http://127.0.0.1:" + loopback.getAddress().getPort() + "/gt/");
        task.setPayload(new Payload(new JSONObject().put("deviceToken", "t1").put("appToken", "a1")));
        // The result is read as soon as run returns, so the test relies on run making the call and
        // invoking the callback on this thread.
        task.run();
        return result[0];
    }

    @Test
    public void postsTheJsonPayloadWithBasicAuthAndHandsBackTheBody() throws Exception {
        Object result = run(200, "{\"ok\":true}");

        assertEquals("POST", seen.get("method"));
        assertEquals("/gt/registerDeviceToken", seen.get("path"));
        assertEquals("Basic dXOmfpc9m7JnTQBo", seen.get("auth"));
        assertEquals("application/json", seen.get("type"));
        JSONObject body = new JSONObject(seen.get("body"));
        assertEquals("t1", body.getString("deviceToken"));
        assertEquals("a1", body.getString("appToken"));
        assertEquals("{\"ok\":true}", ((ResponseString) result).getData().trim());
    }

    @Test
    public void jsonErrorBodyBecomesGTExceptionAndBare401Unauthorized() throws Exception {
        // A JSON error body is expected to become a GTException carrying its code, subCode and
        // message, wrapped in the BaseException passed to onFailure.
        Object result = run(404, "{\"code\":4404,\"subCode\":1,\"message\":\"No such device\"}");
        GTException error = (GTException) ((BaseException) result).getException();
        assertEquals(4404, error.getCode());
        assertEquals(1, error.getSubCode());
        assertEquals("No such device", error.getMessage());

        // A 401 whose body is not JSON still has to yield an UnauthorizedException.
        result = run(401, "Unauthorized");
        assertTrue(((BaseException) result).getException() instanceof UnauthorizedException);

        // A 500 with a non-JSON body keeps the status code and the raw text in the BaseException;
        // trim allows for a trailing line break in the body as read.
        result = run(500, "oops");
        assertEquals(500, ((BaseException) result).getStatusCode());
        assertEquals("oops", ((ResponseString) ((BaseException) result).getResponseObject()).getData().trim());
    }
}
