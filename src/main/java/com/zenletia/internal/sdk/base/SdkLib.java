/*
 * Base type for each pluggable SDK library. It carries the library's version and an optional list
 * of named dependencies. SdkManager checks and sorts by these before calling onPreInit on each
 * library, and it calls onInit once the config attempt succeeds.
 */
package com.zenletia.internal.sdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class SdkLib {

    public static class LibDependency {
        /**
         * Must equal the getName() of another loaded library, or SdkManager.init fails.
         */
        public final String libName;
        public final Version minVersion;

        public LibDependency(String libName, String minVersionText) {
            this.libName = libName;
            this.minVersion = new Version(minVersionText);
        }
    }

    private Version version;
    /**
     * Stays null until the first addDependency call; getDependencyCount reports 0 meanwhile.
     */
    private List<LibDependency> dependencies;

    //  构造方法，一个SdkLib对象会有一个versionName
    public SdkLib(String versionName) {
        this.version = new Version(versionName);
    }
    // 库名，由子类去决定
    public abstract String getName();

    public int getDependencyCount() {
        if (dependencies == null) {
            return 0;
        }

        return dependencies.size();
    }

    /**
     * index must be below getDependencyCount().
     */
    public LibDependency getDependency(int index) {
        return dependencies.get(index);
    }

    //  库初始化前的工作
    public void onPreInit(Context context) {
    }
    //  库初始化工作
    public void onInit(Context context) {
    }

    protected void addDependency(String libName) {
        // The minimum version is this library's own version text. For example, a library at "1.2"
        // calling addDependency("base") requires base to compare at least equal to "1.2".
        LibDependency dependency = new LibDependency(libName, version.getRaw());
        if (dependencies == null) {
            dependencies = new ArrayList<LibDependency>(2);
        }
        dependencies.add(dependency);
    }

    public Version getVersion() {
        return version;
    }
}
