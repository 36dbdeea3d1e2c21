/*
 * Publishes the temperature codes singleton as one static default constant.
 */
package app.control;

public abstract class Defaults {
    public static final TemperatureCodes defaultCode = TemperatureCodes.INSTANCE;
}
