/*
 * Names the lifecycle stages an ActivityHolder can be in; a new holder starts at NONE.
 */
package app.window;

public enum LifecycleState
{
    NONE,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED
}
