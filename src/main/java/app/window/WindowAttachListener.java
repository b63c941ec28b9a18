/*
 * Single callback that receives the ActivityHolder for an attach event.
 */
package app.window;

public interface WindowAttachListener
{
    void onAttach(ActivityHolder holder);
}
