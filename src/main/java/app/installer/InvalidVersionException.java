/*
 * An IllegalArgumentException subtype with no added members, marking an invalid version.
 */
package app.installer;

public final class InvalidVersionException extends IllegalArgumentException {
}
