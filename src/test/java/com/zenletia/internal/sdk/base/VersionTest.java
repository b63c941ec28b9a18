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
import java.util.List;

import lib.sdk.core.common.InitListener;
import lib.sdk.core.common.SdkEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionTest {

    @Test
    public void versionsCompareByNumbersThenStageThenSuffix() {
        assertTrue(compare("1.2.3", "1.2.10") < 0);
        assertEquals(0, compare("1.2", "1.2.0"));
        assertTrue(compare("1.0.3.dev5", "1.0.3") < 0);
        assertTrue(compare("1.0.3.beta2", "1.0.3.beta10") < 0);
        assertTrue(compare("1.0.3.rc1", "1.0.3") < 0);
        assertTrue(compare("1.0.3.rc1", "1.0.3.rc2") < 0);
        assertThrows(NumberFormatException.class, () -> new Version("1.x"));
    }

    private static int compare(String a, String b) {
        return new Version(a).compareTo(new Version(b));
    }

    @Test
    public void librariesSortAfterWhatTheyDependOn() {
        SdkLib base = new BaseSdkLib();
        SdkLib login = new LoginSdkLib();
        List<SdkLib> libs = new ArrayList<>(Arrays.asList(login, base));
        Collections.sort(libs, new LibDependencyComparator(null));
        assertEquals(Arrays.asList(base, login), libs);
    }

    @Test
    public void aMissingOrTooOldBaseLibraryFailsInit() {
        try {
            PaySdkLib.dependencies.add("wallet");
            assertEquals("preInit: [pay] base lib [wallet] not found", failedInit());
            PaySdkLib.dependencies.set(0, "base");
            PaySdkLib.version = "1.0.4";
            assertEquals("preInit: [pay] base lib [base] version < 1.0.4", failedInit());
        } finally {
            PaySdkLib.dependencies.clear();
        }
    }

    private static String failedInit() {
        Context app = RuntimeEnvironment.getApplication();
        SdkManager manager = new SdkManager();
        SdkEntry.setInstance(manager);
        return assertThrows(IllegalStateException.class, () -> manager.init(app, new InitListener() {
            @Override
            public void onSuccess(boolean readyForService) {
            }

            @Override
            public void onFailure(Throwable error, String message) {
            }
        })).getMessage();
    }
}
