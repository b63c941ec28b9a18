package com.zenletia.internal.sdk.pay;

import com.zenletia.internal.sdk.base.SdkLib;

import java.util.ArrayList;
import java.util.List;

/**
 * A library that SdkManager finds on the test class path, under a name from its list. It depends
 * on the libraries a test puts in dependencies, on none otherwise, and has the version a test sets.
 */
public class PaySdkLib extends SdkLib {

    public static final List<String> dependencies = new ArrayList<>();

    public static String version = "1.0.3.dev5";

    public PaySdkLib() {
        super(version);
        for (String name : dependencies) {
            addDependency(name);
        }
    }

    @Override
    public String getName() {
        return "pay";
    }
}
