/*
 * Tests ApiRequest against a local VendorServer: GET and POST with the common params, replies
 * unwrapped into SuccessResponse or ErrorResponse, bad urls, a request performed twice, a cached
 * reply or a bundled asset used when the server fails, and send delivering its callback on the
 * main thread.
 */
package app.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.zenletia.internal.sdk.base.SdkConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import app.http.table.JsonNode;
import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void requestsUnwrapTheEnvelopeAndFallBackToTheCache() {
        Host.awaitInit();
        // Registers a player on the server and takes its pid for the requests below.
        JsonObject player = server.newUser(1, "ann", "secret");
        String pid = player.get("pid").getAsString();

        // GET: params and the common params in the query, the envelope's data handed on
        SuccessResponse info = (SuccessResponse) playerInfo(pid, false).performRequest();
        // find returns the last logged request containing the text, here the GET for this pid.
        assertEquals("Player " + pid, info.data.get("nickname").asString());
        String get = find("pid=" + pid);
        assertTrue(get.startsWith("GET http://api.vendor.example/user/api?") && get.contains("package=com.zenletia.common"));

        // POST: a form with the common params; a status other than 200 is a failure with its msg
        ErrorResponse refused = (ErrorResponse) request(SdkConstants.TIT_API_URL).usePost()
                .addParam("func", "Login").addParam("username", "ann").addParam("password", "wrong").performRequest();
        // The server's status 401 and its msg become the ErrorResponse's statusCode and message.
        assertEquals(Integer.valueOf(401), refused.statusCode);
        assertEquals("wrong username or password", refused.message);
        assertTrue(find("username=ann").startsWith("POST ") && find("username=ann").contains("package=com.zenletia.common"));

        // JSON body, sent as it is
        Object sent = request(SdkConstants.getUploadUrgentUrl()).usePost().setJsonBody("[{\"msg\":\"hi\"}]").performRequest();
        assertTrue(sent instanceof SuccessResponse);
        // The server keeps the urgent body exactly as it was sent.
        assertEquals("[{\"msg\":\"hi\"}]", server.urgentUploads.get(server.urgentUploads.size() - 1));

        // a body that is no envelope
        ErrorResponse invalid = (ErrorResponse) request("http://pv.sohu.com/cityjson").useGet().performRequest();
        // A reply that is not an envelope gives no statusCode, only this message.
        assertNull(invalid.statusCode);
        assertEquals("Invalid response data", invalid.message);

        ApiRequest empty = request("").useGet();
        assertEquals("Empty url", ((ErrorResponse) empty.performRequest()).exception.getMessage());
        // A request already performed throws on a second performRequest instead of running again.
        assertThrows(IllegalStateException.class, empty::performRequest);
        Throwable bad = ((ErrorResponse) request("no scheme").useGet().performRequest()).exception;
        // A url without a scheme fails with this text in the exception.
        assertEquals("Invalid url:no scheme", bad.getMessage());

        // a cached reply stands in for a later failure, which it carries
        assertTrue(playerInfo(pid, true).performRequest() instanceof SuccessResponse);
        // The success just before cached the reply; with the server at 500 the next identical
        // cached request returns it.
        server.httpStatus = 500;
        SuccessResponse cached = (SuccessResponse) playerInfo(pid, true).performRequest();
        // The cached SuccessResponse carries the 500 in its error along with the cached data, and
        // parsed holds the stored reply as a JsonNode whose status reads 0.
        assertEquals(Integer.valueOf(500), cached.error.statusCode);
        assertEquals("Player " + pid, cached.data.get("nickname").asString());
        assertEquals(0, ((JsonNode) cached.parsed).get("status").asInt());
        // Without the cache the same failure comes back as an ErrorResponse.
        assertEquals(Integer.valueOf(500), ((ErrorResponse) playerInfo(pid, false).performRequest()).statusCode);

        // nothing cached: the asset
        SuccessResponse asset = (SuccessResponse) request(SdkConstants.getBaseUrl() + "other").useGet()
                .setCacheEnabled(true).setAssetName("zenletia/api_base.json").performRequest();
        // The server still answers 500 and nothing is cached for this url, so the named asset
        // zenletia/api_base.json supplies the data.
        assertEquals(1, asset.data.get("version").asInt());
        // Restores success for the send below.
        server.httpStatus = 200;

        // send delivers on the main thread
        final Object[] delivered = new Object[1];
        // send returns at once; the listener records the looper it runs on, and idleUntil waits
        // until it has.
        playerInfo(pid, false).setListener(new ResponseListener() {
            @Override
            public void onSuccess(ApiRequest request, SuccessResponse response) {
                delivered[0] = Looper.myLooper();
            }

            @Override
            public void onFailure(ApiRequest request, ErrorResponse response) {
            }
        }).send();
        Host.idleUntil(() -> delivered[0] != null);
        assertSame(Looper.getMainLooper(), delivered[0]);
    }

    private static ApiRequest request(String url) {
        return ApiManager.getInstance().newRequest().setUrl(url);
    }

    /**
     * A PlayerInfo GET for the pid, with the cache on or off as asked.
     */
    private static ApiRequest playerInfo(String pid, boolean cache) {
        return request(SdkConstants.TIT_API_URL).useGet().setCacheEnabled(cache)
                .addParam("func", "PlayerInfo").addParam("pid", pid).addParam("plat_type", 1);
    }

    /**
     * reduce keeps the latest match, and get throws if no logged request contains the text.
     */
    private static String find(String part) {
        List<String> requests = server.requests;
        return requests.stream().filter(r -> r.contains(part)).reduce((a, b) -> b).get();
    }
}
