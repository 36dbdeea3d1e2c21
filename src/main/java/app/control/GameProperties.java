/*
 * Immutable triple of state, type and option read from the display manager.
 * DisplayControl.getGameMode derives its mode number from state and type.
 */
package app.control;

public final class GameProperties {
    public final int state;
    public final int type;
    public final int option;

    /**
     * Arguments arrive in state, type, option order.
     */
    public GameProperties(int i, int i2, int i3) {
        this.state = i;
        this.type = i2;
        this.option = i3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameProperties)) {
            return false;
        }
        GameProperties gameProperties = (GameProperties) obj;
        if (state != gameProperties.state) {
            return false;
        }
        if (type != gameProperties.type) {
            return false;
        }
        return option == gameProperties.option;
    }

    @Override
    public final int hashCode() {
        // Example: state 0, type 1 and option 0 give (1 + 0 * 31) * 31 + 0 = 31.
        return Integer.hashCode(option) + ((Integer.hashCode(type) + (Integer.hashCode(state) * 31)) * 31);
    }


    public final String toString() {
        return "GameProperties(state=" + state + ", type=" + type + ", option=" + option + ")";
    }
}
