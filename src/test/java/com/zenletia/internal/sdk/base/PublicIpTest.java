package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.VendorServer;
import testkit.Host;

@RunWith(RobolectricTestRunner.class)
public class PublicIpTest {

    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new VendorServer("zenletia-dev-key").start();
    }

    @Test
    public void theLookupStoresTheAddressInItsReply() throws InterruptedException {
        Host.awaitInit();
        // The lookup finishes some time after init, so the test waits for the address instead of
        // reading it at once.
        Host.idleUntil(() -> "127.0.0.1".equals(SdkData.getInstance().getPublicIp()));
        assertEquals("127.0.0.1", SdkData.getInstance().readString("publicIp"));

        // a reply without braces leaves the address as it was
        server.ipLookupFailing = true;
        SdkData.getInstance().publicIp = "10.0.0.9";
        new BaseSdkLib().onPreInit(RuntimeEnvironment.getApplication());
        Host.idleUntil(() -> server.requests.stream().filter(r -> r.contains("/cityjson")).count() == 2);
        // The server seeing the request does not mean its reply was handled, so a short sleep and
        // an idle give the reply time to be processed before the check.
        Thread.sleep(300);
        Host.idle();
        assertEquals("10.0.0.9", SdkData.getInstance().getPublicIp());
    }
}
