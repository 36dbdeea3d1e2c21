package app.setup;

import app.enums.EnumValueList;

/**
 * A package's enabled state as PackageManager reports it. The two enabled states come first, then
 * the four disabled ones, then MISSING for a package that is not installed; UnitOrdinalMap and the
 * cleanup dialogs rely on this order.
 */
public enum ItemState {
    DEFAULT_ENABLED,
    ENABLED,
    DEFAULT_DISABLED,
    DISABLED,
    DISABLED_USER,
    DISABLED_UNTIL_USED,
    MISSING;

    public static final EnumValueList entries = new EnumValueList(values());

    public final boolean isEnabled() {
        return this == DEFAULT_ENABLED || this == ENABLED;
    }

    public final boolean isDisabled() {
        return this != MISSING && !isEnabled();
    }

    /**
     * Only an enabled package can be disabled, so only an enabled state is recorded as a prior.
     */
    public final boolean canChange() {
        return isEnabled();
    }

    /**
     * Only a disabled package can be enabled again.
     */
    public final boolean canEnable() {
        return isDisabled();
    }
}
