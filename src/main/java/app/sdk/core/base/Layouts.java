package app.sdk.core.base;

import com.zenletia.common.R;

public final class Layouts {
    public static final int zenletia_dialog_policy = R.layout.zenletia_dialog_policy;
    public static final int zenletia_dialog_policy2 = R.layout.zenletia_dialog_policy2;
    public static final int zenletia_dialog_tips = R.layout.zenletia_dialog_tips;

    private Layouts() {
    }
}
