/*
 * Ordered levels of support that a setting can report.
 */
package app.settings2;

public enum SupportLevel {
    VERIFIED,
    UNTESTED,
    READ_ONLY,
    OEM_SCREEN,
    UNAVAILABLE;

    SupportLevel() {
    }
}
