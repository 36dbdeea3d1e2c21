package app.setup2;

import app.enums.EnumValueList;

/**
 * The setup wizard's steps in the order they are shown. The step's name is what the "setup"
 * preferences store.
 */
public enum SetupStep2 {
    WELCOME,
    HELPER,
    LANGUAGE,
    TIME,
    HOME,
    APPS,
    CLEANUP,
    DONE;

    public static final EnumValueList entries = new EnumValueList(values());
}
