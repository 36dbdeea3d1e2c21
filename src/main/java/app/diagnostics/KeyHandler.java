/*
 * Handles key events for two screens, chosen by kind. On the report screen, D-pad up and down
 * scroll a ScrollView, and left and right move focus to given neighbour views. On the store
 * screen, select keys tell a short press from a long press on a row, Menu shows details, and up
 * and down move focus between rows. The store mode keeps press state in two Ref objects supplied
 * by the caller, so the same refs must reach every event of a press for the timing to work.
 */
package app.diagnostics;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import io.quavero.app.reporting.ReportActivity;
import io.quavero.app.store.StoreActivity;

import java.util.ArrayList;

import app.callbacks.UiHelper;
import app.installer.AppRowHolder;
import app.setup.SetupUtilsKt;
import app.util.ByteUtils;
import app.util.IndexUtils;
import kotlin.jvm.internal.Ref;

public final class KeyHandler implements View.OnKeyListener {
   public final int kind;
   /**
    * target, context, view and item are cast per kind. For 0 they are a ScrollView, the
    * ReportActivity and the views to focus on left and right; otherwise they are the press-time
    * and long-press refs, the StoreActivity and the row.
    */
   public final Object target;
   public final Object context;
   public final KeyEvent.Callback view;
   public final Object item;

   public KeyHandler(Object target, Object context, KeyEvent.Callback view, Object item, int kind) {
      this.kind = kind;
      this.target = target;
      this.context = context;
      this.view = view;
      this.item = item;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event) {
      int kind = this.kind;
      boolean handled = true;
      Object item = this.item;
      KeyEvent.Callback view = this.view;
      Object context = this.context;
      Object target = this.target;
      switch (kind) {
         case 0: {
            ScrollView scrollView = (ScrollView) target;
            ReportActivity activity = (ReportActivity) context;
            TextView previous = (TextView) view;
            TextView next = (TextView) item;
            int counter = ReportActivity.requestCounter;
            // Key codes 19 to 22 are D-pad up, down, left and right. Only key down acts, but their
            // key up is still reported as handled. Scroll steps are 100 dp converted to pixels,
            // and any other key returns false so normal handling applies.
            switch (keyCode) {
               case 19:
               case 20:
               case 21:
               case 22:
                  if (event.getAction() == 0) {
                     switch (keyCode) {
                        case 19: {
                           Typeface typeface = UiHelper.mediumTypeface;
                           scrollView.scrollBy(0, -UiHelper.dpToPx(activity, 100));
                           break;
                        }
                        case 20: {
                           Typeface typeface = UiHelper.mediumTypeface;
                           scrollView.scrollBy(0, UiHelper.dpToPx(activity, 100));
                           break;
                        }
                        case 21: {
                           previous.requestFocus();
                           break;
                        }
                        default: {
                           next.requestFocus();
                           break;
                        }
                     }
                  }
                  break;
               default:
                  handled = false;
                  break;
            }
            return handled;
         }
         default: {
            // pressTime holds the event time of the current press, or -1 after a release;
            // longPressHandled records whether details were already shown during this hold.
            Ref.LongRef pressTime = (Ref.LongRef) target;
            Ref.BooleanRef longPressHandled = (Ref.BooleanRef) context;
            StoreActivity activity = (StoreActivity) view;
            AppRowHolder row = (AppRowHolder) item;
            int pending = StoreActivity.refreshPending;
            // Select keys: a short press opens the row, a long press shows its details.
            if (ByteUtils.listOf(new Integer[]{23, 66, 160}).contains(keyCode)) {
               if (event.getAction() == 0) {
                  // Key codes 23, 66 and 160 are D-pad center, Enter and numpad Enter. The first
                  // down (repeat 0) starts the press. A repeat shows details once, when the system
                  // flags a long press or 550 ms have passed. Example: a down at 1000 and a repeat
                  // at 1600 give 600 ≥ 550, so details open and the flag stops further repeats.
                  if (event.getRepeatCount() == 0) {
                     pressTime.element = event.getEventTime();
                     longPressHandled.element = false;
                  } else if (!longPressHandled.element
                        && (event.isLongPress() || event.getEventTime() - pressTime.element >= 550L)) {
                     longPressHandled.element = true;
                     activity.showDetails(row);
                  }
               } else if (event.getAction() == 1) {
                  // Release opens the actions only if no long press fired, a press start was
                  // recorded and the event was not canceled. A release with pressTime -1, as left
                  // by the previous release, does nothing, and both refs are then reset.
                  if (!longPressHandled.element && pressTime.element >= 0L && !event.isCanceled()) {
                     activity.showActions(row);
                  }
                  pressTime.element = -1L;
                  longPressHandled.element = false;
               }
            } else if (keyCode == 82) {
               // Key code 82 is Menu; details open on its release.
               if (event.getAction() == 1) {
                  activity.showDetails(row);
               }
            } else if (keyCode != 19 && keyCode != 20) {
               if (keyCode != 21 && keyCode != 22) {
                  handled = false;
               }
            } else if (event.getAction() == 0) {
               ArrayList rows = activity.rows;
               // Focus moves one row down for 20 or up for 19, clamped to the list. Example: the
               // first row with up gives -1, clamped to 0, so focus stays on it. A row missing
               // from the list gives indexOf -1, so down lands on row 0.
               int index = SetupUtilsKt.clamp(rows.indexOf(row) + (keyCode == 20 ? 1 : -1), 0, IndexUtils.lastIndex(rows));
               ((AppRowHolder) rows.get(index)).row.requestFocus();
            }
            return handled;
         }
      }
   }
}
