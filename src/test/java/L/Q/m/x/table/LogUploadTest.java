/*
 * Tests LogUploader against a local VendorServer: an urgent report is sent at once as JSON and
 * then removed from the low-level store; a slower one waits in the high-level store until upload
 * sends it as a form field; a send the server refuses leaves its row in place.
 */
package L.Q.m.x.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenletia.internal.sdk.base.LogDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void reportsAreStoredSentByLevelAndDeletedOnceSent() throws InterruptedException {
        Host.awaitInit();
        LogUploader uploader = LogUploader.getInstance();
        LogDatabase logs = LogDatabase.getInstance();

        // started by the base library's onInit: an urgent report goes at once, as JSON
        uploader.report(1, 401, "system_exception", new IllegalStateException("urgent one"));
        // loadLowLevelLogs returns null once no row is left, so the next line waits until the sent
        // urgent report is deleted.
        Host.idleUntil(() -> server.urgentUploads.stream().anyMatch(body -> body.contains("urgent one")));
        Host.idleUntil(() -> logs.loadLowLevelLogs(50) == null);

        // the others wait for upload, and go as the form field resource
        uploader.report(600, 500, "sdk_exception", "slow one", "details");
        // The level-600 report is stored, not sent: it is the one high-level row until upload is
        // called.
        assertEquals(1, logs.loadHighLevelLogs(100).size());
        uploader.upload();
        Host.idleUntil(() -> server.logUploads.stream().anyMatch(r -> r.contains("slow one")));
        String resource = server.logUploads.get(server.logUploads.size() - 1);
        // The report's level and type appear as JSON fields in the last form upload.
        assertTrue(resource.contains("\"level\":600") && resource.contains("\"type\":\"sdk_exception\""));
        Host.idleUntil(() -> logs.loadHighLevelLogs(100) == null);

        // a failed send keeps the rows
        server.httpStatus = 500;
        uploader.report(700, 500, "sdk_exception", "kept one", "details");
        uploader.upload();
        // Requests are logged form-encoded, so the space in kept one shows as a plus.
        Host.idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("kept+one")));
        // Gives the failed upload time to finish, so a deletion would show in the check below if
        // one happened.
        Thread.sleep(300);
        assertEquals("kept one", logs.loadHighLevelLogs(100).get(0).msg);
        assertNull(logs.loadLowLevelLogs(50));
    }
}
