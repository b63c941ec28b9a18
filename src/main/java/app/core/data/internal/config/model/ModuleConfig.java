/*
 * Empty model class with no fields or methods of its own.
 */
package app.core.data.internal.config.model;

public class ModuleConfig {
}
