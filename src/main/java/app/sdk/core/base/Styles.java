package app.sdk.core.base;

import com.zenletia.common.R;

public final class Styles {
    public static final int Zenletia_DialogStyle = R.style.Zenletia_DialogStyle;

    private Styles() {
    }
}
