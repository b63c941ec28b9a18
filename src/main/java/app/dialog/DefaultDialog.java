/*
 * Protected no-argument constructor hands SizedDialog a null context.
 */
package app.dialog;

public class DefaultDialog extends SizedDialog
{
    protected DefaultDialog()
    {
        super(null);
    }
}
