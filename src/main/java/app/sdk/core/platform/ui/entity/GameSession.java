/*
 * Empty entity class with no fields or methods, holding no state.
 */
package app.sdk.core.platform.ui.entity;

public class GameSession {
}
