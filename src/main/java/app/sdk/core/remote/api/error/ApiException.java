/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package app.sdk.core.remote.api.error;

public class ApiException extends Exception {
}
