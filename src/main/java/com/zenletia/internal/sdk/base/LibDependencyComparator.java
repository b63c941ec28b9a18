package com.zenletia.internal.sdk.base;

import android.text.TextUtils;

import java.util.Comparator;

/** 库依赖比较 */
final class LibDependencyComparator implements Comparator {
    LibDependencyComparator(SdkManager ignored) {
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
     * Puts a before b when b depends on a. Unrelated pairs compare equal, and the sort keeps their
     * existing relative order.
     */
    @Override public final int compare(Object o, Object o1) {
        SdkLib a = (SdkLib) o;
        SdkLib b = (SdkLib) o1;
        if (dependsOn(a, b)) {
            return -1;
        } else if (dependsOn(b, a)) {
            return 1;
        } else {
            return 0;
        }
    }
}
