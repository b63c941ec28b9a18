/*
 * Empty model class with no fields, passed to onConfigLoaded.
 */
package app.sdk.core.platform.ui.model;

public class GameConfig {
}
