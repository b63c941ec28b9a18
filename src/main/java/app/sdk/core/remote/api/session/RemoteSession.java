/*
 * Empty class with no fields or methods, holding no session state.
 */
package app.sdk.core.remote.api.session;

public class RemoteSession {
}
