package app.settings;

import java.util.LinkedHashMap;

/**
 * Holds the settings catalog's shared tables. Reading either field first initialises the class;
 * the catalog code reads them before its work, as the other facades in this package do.
 */
public abstract class StateHolder {
    public static final LinkedHashMap cache = new LinkedHashMap();
    public static final LinkedHashMap screens = new LinkedHashMap();
}
