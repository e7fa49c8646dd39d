/*
 * Checks the SDK's start-up request and its request pipeline against the local backend. Init must
 * carry the game's ids, a signature and a ClientInfo header with device data. An init the backend
 * rejects is sent exactly once more. A failed request is tracked unless it opts out, and a
 * non-zero code reaches onFailure. Counts are taken relative to the backend's request list,
 * because the backend runs for the whole class and keeps every request from earlier tests.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvevia.sdk.net.HttpClient;
import com.calvevia.sdk.net.RequestBase;
import com.calvevia.sdk.net.RequestManager;
import com.calvevia.sdk.net.Response;
import com.calvevia.stub.Backend;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void initSendsSignedRequestWithHeader() throws Exception {
        // Earlier tests' init requests stay in the backend's list, so before marks where this
        // test's requests begin.
        int before = backend.requests("/sdk/init").size();
        initSdk();
        await(() -> backend.requests("/sdk/init").size() == before + 1);
        // settle gives a possible retry time to arrive, so that the final count would catch a
        // second, unwanted init.
        settle();
        Backend.Received init = backend.requests("/sdk/init").get(before);
        assertEquals("1001", init.params.get("game_appid"));
        assertEquals("mengchong", init.params.get("sdk_channel"));
        assertTrue(init.params.containsKey("sign"));
        // clientInfo is the ClientInfo header that Backend.read keeps; its devices object holds
        // the OS and the package data.
        JSONObject device = new JSONObject(init.clientInfo).getJSONObject("devices");
        assertEquals("Android", device.getString("os"));
        assertEquals("com.calvevia.sdk", device.getJSONObject("android").getString("gamePackageName"));
        // answered with code 0: no retry
        assertEquals(before + 1, backend.requests("/sdk/init").size());
    }

    @Test
    public void failedInitIsRetriedOnce() throws Exception {
        int before = backend.requests("/sdk/init").size();
        // With a sign_key other than the backend's SIGN_KEY, the MD5 check fails and every signed
        // route answers 100001 sign error.
        config().put("sign_key", "wrong-key");
        initSdk();
        // before + 2 is the first attempt plus one retry; settle then waits so that a third
        // attempt would show up in the assertion.
        await(() -> backend.requests("/sdk/init").size() == before + 2);
        settle();
        assertEquals(before + 2, backend.requests("/sdk/init").size());
    }

    @Test
    public void failedRequestIsReportedUnlessSetNotTo() throws Exception {
        initSdk();
        // No context of the backend serves /sdk/missing, so the JDK server answers 404, and that
        // code reaches the listener.
        String url = "http://sdk-api.calvevia.example/sdk/missing";
        send(url, true);
        await(() -> tracked(url) == 1);
        // The _quiet URL fails the same way, but with reporting off it must leave no track entry.
        send(url + "_quiet", false);
        await(() -> results.size() == 2);
        settle();
        assertTrue(results.stream().allMatch(r -> r.startsWith("404 ")));
        assertEquals(0, tracked(url + "_quiet"));
    }

    @Test
    public void nonZeroCodeReachesOnFailure() throws Exception {
        initSdk();
        // The signed /sdk/point route answers HTTP 200 with code 100001 unless the raw body ends
        // in a matching &sign=; the test expects that code and message to reach onFailure.
        send("http://sdk-api.calvevia.example/sdk/point", true);
        await(() -> results.size() == 1);
        assertEquals("100001 sign error", results.get(0));
    }

    /**
     * Builds a bare request for any URL outside the SDK's own request types and records either
     * outcome in results as code, space, message.
     */
    private void send(String url, boolean report) {
        RequestBase<String> request = new RequestBase<>();
        request.setUrlString(url);
        request.setParams("a=1");
        request.setReportFailed(report);
        RequestManager.getInstance().excute(new HttpClient(), request, new Response() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                results.add(code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
    }

    /**
     * Matches the url parameter exactly, so reports for url and for url_quiet are counted apart.
     */
    private static int tracked(String url) {
        List<Backend.Received> track = backend.requests("/logstores/http-log/track");
        return (int) track.stream().filter(r -> url.equals(r.params.get("url"))).count();
    }
}
