package app.license;

/**
 * What the licence state is, as LicenseManager.currentState() maps it: PendingLicense before the
 * session loads, then FreeLicense, TrialLicense or ActiveLicense.
 */
public interface AppEntry {
}
