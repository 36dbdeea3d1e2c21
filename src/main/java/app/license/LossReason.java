package app.license;

import app.enums.EnumValueList;

/**
 * Why a stored licence was lost at revalidation, kept as "validation_loss": REVOKED when the
 * server no longer accepts the token, MOVED when the licence is active on another device.
 */
public enum LossReason {
    REVOKED,
    MOVED;

    public static final EnumValueList entries = new EnumValueList(values());
}
