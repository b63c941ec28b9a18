/*
 * Tests three things in turn: how Version orders strings, how LibDependencyComparator orders
 * libraries, and what message init fails with when a dependency is missing or too old. The
 * comparisons show that numeric parts compare as numbers and that a missing trailing part counts
 * as zero. They also show that a dev, beta or rc stage sorts before the plain release, and that
 * stage numbers compare numerically. The failure cases edit PaySdkLib's static dependency list and
 * version before a new SdkManager creates its libraries.
 */
package com.zenletia.internal.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zenletia.internal.sdk.login.LoginSdkLib;
import com.zenletia.internal.sdk.pay.PaySdkLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import lib.sdk.core.common.InitListener;
import lib.sdk.core.common.SdkEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionTest {

    @Test
    public void versionsCompareByNumbersThenStageThenSuffix() {
        // Parts compare as numbers: 3 is less than 10, which a string comparison would reverse.
        assertTrue(compare("1.2.3", "1.2.10") < 0);
        // The missing third part counts as 0.
        assertEquals(0, compare("1.2", "1.2.0"));
        assertTrue(compare("1.0.3.dev5", "1.0.3") < 0);
        // The stage number compares numerically: beta2 is before beta10.
        assertTrue(compare("1.0.3.beta2", "1.0.3.beta10") < 0);
        assertTrue(compare("1.0.3.rc1", "1.0.3") < 0);
        assertTrue(compare("1.0.3.rc1", "1.0.3.rc2") < 0);
        // A part that is not a number makes the constructor throw.
        assertThrows(NumberFormatException.class, () -> new Version("1.x"));
    }

    private static int compare(String a, String b) {
        return new Version(a).compareTo(new Version(b));
    }

    @Test
    public void librariesSortAfterWhatTheyDependOn() {
        SdkLib base = new BaseSdkLib();
        SdkLib login = new LoginSdkLib();
        SdkLib pay = new PaySdkLib();
        SdkManager manager = new SdkManager();
        // The libraries are listed with login first and base last, so the sort must move them.
        manager.sdkLibs = new ArrayList<>(Arrays.asList(login, pay, base));
        Collections.sort(manager.sdkLibs, new LibDependencyComparator(manager));
        // Login ends up after base, and pay, whose dependency list is empty here, comes first.
        assertEquals(Arrays.asList(pay, base, login), manager.sdkLibs);
    }

    @Test
    public void aMissingOrTooOldBaseLibraryFailsInit() {
        try {
            // PaySdkLib copies this list in its constructor, so the edit must happen before the
            // next manager creates its libraries.
            PaySdkLib.dependencies.add("wallet");
            assertEquals("preInit: [pay] base lib [wallet] not found", failedInit());
            PaySdkLib.dependencies.set(0, "base");
            PaySdkLib.version = "1.0.4";
            // The expected message names 1.0.4 as the bound that the base library's version falls
            // below.
            assertEquals("preInit: [pay] base lib [base] version < 1.0.4", failedInit());
        } finally {
            // Emptying the list in finally stops a failed assertion from leaving pay with extra
            // dependencies for later tests.
            PaySdkLib.dependencies.clear();
        }
    }

    /**
     * Init is expected to throw IllegalStateException synchronously and also report the same
     * message to onFailure; the check ties the two together.
     */
    private static String failedInit() {
        Context app = RuntimeEnvironment.getApplication();
        SdkManager manager = new SdkManager();
        SdkEntry.setInstance(manager);
        String[] failure = new String[1];
        String thrown = assertThrows(IllegalStateException.class, () -> manager.init(app, new InitListener() {
            @Override
            public void onSuccess(boolean readyForService) {
            }

            @Override
            public void onFailure(Throwable error, String message) {
                failure[0] = message;
            }
        })).getMessage();
        assertEquals(thrown, failure[0]);
        return thrown;
    }
}
