/*
 * The three outcomes an upload can end in: received, expired or failed.
 */
package app.melsavik;

public enum UploadStatus {
    RECEIVED,
    EXPIRED,
    FAILED
}
