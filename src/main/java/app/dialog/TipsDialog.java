/*
 * Two-button dialog that shows a title and message and cannot be cancelled. The title and message
 * are stored at construction and bound to views in onCreate. Each button runs its optional
 * Runnable and then dismisses. The actions are read at click time, so they may be set before or
 * after the dialog is shown.
 */
package app.dialog;

import lib.sdk.core.common.table.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenletia.common.R;

public class TipsDialog extends SizedDialog
{
    /**
     * Held until onCreate binds them to the layout's text views.
     */
    private CharSequence title, message;

    /**
     * Both actions are optional; a null action just means the button only dismisses.
     */
    private Runnable confirmAction;
    private Runnable cancelAction;

    public TipsDialog(Context context, CharSequence title, CharSequence message)
    {
        super(context);
        this.title = title;
        this.message = message;
    }

    public void setCancelAction(Runnable cancelAction)
    {
        this.cancelAction = cancelAction;
    }

    public void setConfirmAction(Runnable confirmAction)
    {
        this.confirmAction = confirmAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int margin = (int) AppUtils.dpToPx(getContext(), 50);
        // Only horizontal insets are set, so the available height is the full real display height.
        setInsets(margin, 0, margin, 0);

        setContentView(R.layout.zenletia_dialog_tips);

        TextView title = findViewById(R.id.zenletia_title);
        TextView msg = findViewById(R.id.zenletia_msg);

        title.setText(this.title);
        msg.setText(this.message);

        findViewById(R.id.zenletia_confirm).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        // The action runs before dismiss, so it still sees the dialog as showing.
                        if (confirmAction != null)
                            confirmAction.run();

                        dismiss();
                    }
                });

        findViewById(R.id.zenletia_cancel).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        if (cancelAction != null)
                            cancelAction.run();

                        dismiss();
                    }
                });

        // Back press and outside touches are ignored, so the dialog closes only through its two
        // buttons.
        setCancelable(false);
    }
}
