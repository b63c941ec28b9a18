package com.zenletia.internal.sdk.base;

import android.text.TextUtils;

import java.util.Comparator;

/** 库依赖比较 */
final class LibDependencyComparator implements Comparator {
    private final SdkManager manager;

    LibDependencyComparator(SdkManager manager) {
        this.manager = manager;
    }


    /**
     * True when two lists one's name among its dependencies, i.e. two needs one.
     */
    private static boolean dependsOn(SdkLib one, SdkLib two) {
        String name = one.getName();
        if (two.getDependencyCount() > 0) {
            for (int i = 0; i < two.getDependencyCount(); ++i) {
                if (TextUtils.equals(two.getDependency(i).libName, name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The longest chain of the manager's libraries that lib needs, 0 when it needs none of them.
     */
    private int depth(SdkLib lib) {
        int depth = 0;
        for (SdkLib other : manager.sdkLibs) {
            if (dependsOn(other, lib)) {
                depth = Math.max(depth, depth(other) + 1);
            }
        }
        return depth;
    }

    /**
     * Puts a before b when b depends on a. Other pairs compare by depth, which keeps the order
     * consistent over three or more libraries; equal depths keep their existing relative order.
     */
    @Override public final int compare(Object first, Object second) {
        SdkLib a = (SdkLib) first;
        SdkLib b = (SdkLib) second;
        if (dependsOn(a, b)) {
            return -1;
        } else if (dependsOn(b, a)) {
            return 1;
        } else {
            return depth(a) - depth(b);
        }
    }
}
