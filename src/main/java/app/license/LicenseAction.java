/*
 * Four license actions; the declaration order fixes each constant's ordinal.
 */
package app.license;

public enum LicenseAction {
    KEEP,
    REVOKE,
    MOVED,
    REPLACE
}
