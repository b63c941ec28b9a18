package app.sdk.core.base;

import com.zenletia.common.R;

/**
 * View ids of the SDK's dialogs, handed on from the generated R.
 */
public final class Ids {
    public static final int zenletia_text = R.id.zenletia_text;
    public static final int zenletia_ok = R.id.zenletia_ok;
    public static final int zenletia_cancel = R.id.zenletia_cancel;
    public static final int zenletia_close = R.id.zenletia_close;
    public static final int zenletia_title = R.id.zenletia_title;
    public static final int zenletia_msg = R.id.zenletia_msg;
    public static final int zenletia_confirm = R.id.zenletia_confirm;

    private Ids() {
    }
}
