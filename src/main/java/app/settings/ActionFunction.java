package app.settings;

import app.quicktile.TileState;
import android.content.Context;
import android.content.Intent;

import app.control.CompatReport;
import app.diagnostics.ReportSnapshot;
import callbacks.Mapper;
import io.quavero.app.oem.CompatActivity;
import io.quavero.app.reporting.ReportActivity;
import io.quavero.app.store.InstallAccessActivity;
import io.quavero.app.store.InstallAccessRequestActivity;
import io.quavero.app.update.UpdatesActivity;
import kotlin.Unit;
import kotlin.collections.EmptyList;

import org.json.JSONObject;

/**
 * One-argument callback whose body is chosen by kind; target holds that body's fixed object. Kind
 * 0 takes a Context, the others take the result of the work that a screen ran behind its progress
 * text.
 */
public final class ActionFunction implements Mapper {
    public final int kind;
    public final Object target;

    public ActionFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0:
                // Opens the stored settings screen from the given context.
                ((Context) input).startActivity((Intent) this.target);
                return Unit.INSTANCE;
            case 1: {
                // The finished device check replaces the checking text. Anything short of full
                // compatibility puts the support action first.
                CompatReport report = (CompatReport) input;
                ((CompatActivity) this.target).showSupportPage(report.notes, true, !report.summary.startsWith("Compatible"));
                return Unit.INSTANCE;
            }
            case 2:
                // A quick-panel state's part of its tile label (target is the panel's resolver):
                // the setting's title, as in "Autofocus / Manual focus".
                return ((TileState) input).item.getTitle();
            case 3: {
                // One preview line of the support report: the key and its value in the JSON.
                String key = (String) input;
                return key + ": " + ((JSONObject) this.target).opt(key);
            }
            case 4: {
                // The captured report data arrived (null when capturing failed); the editor shows it.
                ReportActivity activity = (ReportActivity) this.target;
                activity.snapshot = (ReportSnapshot) input;
                activity.showEditor();
                return Unit.INSTANCE;
            }
            case 5:
                // An app's access changed, so the list is read again.
                ((InstallAccessActivity) this.target).checkInstallAccess(EmptyList.INSTANCE);
                return Unit.INSTANCE;
            case 6: {
                // The requested access was granted, which the requesting app learns as RESULT_OK.
                InstallAccessRequestActivity activity = (InstallAccessRequestActivity) this.target;
                activity.setResult(-1);
                activity.finish();
                return Unit.INSTANCE;
            }
            default:
                // Install access for updates was granted, so the offered actions change.
                ((UpdatesActivity) this.target).refresh();
                return Unit.INSTANCE;
        }
    }
}
