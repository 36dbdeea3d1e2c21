/*
 * Immutable numeric range with a step and a value formatter; Util.createPair pairs one with a
 * name.
 */
package app.settings;

public final class ScreenSpec {
    public final int max;
    public final int min;
    public final int step;
    public final callbacks.Mapper formatter;

    public ScreenSpec(int min, int max, int step, callbacks.Mapper formatter) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.formatter = formatter;
    }
}
