package app.sdk.core.base;

import com.zenletia.common.R;

public final class Strings {
    public static final int zenletia_policy1 = R.string.zenletia_policy1;
    public static final int zenletia_policy2 = R.string.zenletia_policy2;

    private Strings() {
    }
}
