package profiles;

import android.content.Context;

import app.settings2.Choice;
import app.settings2.Option;
import callbacks.Mapper;
import io.quavero.app.R;
import kotlin.Pair;

import java.util.List;
import java.util.Map;

/**
 * Kind 0 labels one mode of a saved profile: the input pairs a setting id with its section's label
 * resource, and the result reads "<section>: <option label>". A value that is no option of the
 * current choice is shown as custom; a value the profile did not save as unavailable.
 */
public final class ModeLabelFunction implements Mapper {
    public final Map values;
    public final Context context;
    public final List choices;
    public final int kind;

    public ModeLabelFunction(Map values, Context context, List choices, int kind) {
        this.values = values;
        this.context = context;
        this.choices = choices;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        Pair mode = (Pair) obj;
        String id = (String) mode.getFirst();
        String section = this.context.getString(((Integer) mode.getSecond()).intValue());
        Integer value = (Integer) this.values.get(id);
        if (value == null) {
            return section + ": " + this.context.getString(R.string.common_unavailable);
        }
        for (Object item : this.choices) {
            Choice choice = (Choice) item;
            if (!choice.getId().equals(id)) {
                continue;
            }
            for (Object option : (Iterable) choice.options.invoke()) {
                if (((Option) option).value == value.intValue()) {
                    return section + ": " + ((Option) option).label;
                }
            }
        }
        return section + ": " + this.context.getString(R.string.cat_custom);
    }
}
