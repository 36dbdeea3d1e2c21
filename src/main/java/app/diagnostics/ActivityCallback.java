/*
 * Implements a two-argument Kotlin callback whose behaviour is picked by the kind fixed at
 * construction, with target as the bound object that each branch casts. Kind 0 applies the outcome
 * of sending a report to ReportActivity. Kind 1 applies an install status to the matching
 * StoreActivity row. Kinds 2 and 3 find the next delimiter in a character sequence and return its
 * position and length as a Pair, or null. Any other kind handles self-update status on
 * UpdatesActivity. ReportCallback builds a kind 0 instance and hands it to HomeInfo when it posts
 * a report send.
 */
package app.diagnostics;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quavero.app.R;
import io.quavero.app.reporting.ReportActivity;
import io.quavero.app.store.StoreActivity;
import io.quavero.app.update.UpdatesActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;

import app.callbacks.UiHelper;
import app.installer.AppRowHolder;
import app.installer.BackgroundRunner;
import app.installer.InstallStatus;
import app.installer.StoreAction;
import app.license.ActionDispatcher;
import app.regex.StringHelper;
import app.regex.StringUtils;
import app.settings.Util;
import app.update.UpdateActions;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;

public final class ActivityCallback implements Function2 {
   /**
    * Chooses the branch of invoke; any value outside 0 to 3 runs the self-update branch.
    */
   public final int kind;
   /**
    * Cast per kind: ReportActivity for 0, StoreActivity for 1, a char array for 2, a list of
    * strings for 3 and UpdatesActivity otherwise; a mismatch throws ClassCastException when invoke
    * runs.
    */
   public final Object target;

   public ActivityCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * The meaning of first and second depends on kind: receipt and queued flag for 0, app id and
    * InstallStatus for 1 and the default, character sequence and start index for 2 and 3. The UI
    * branches return Unit; the search branches return a Pair or null.
    */
   @Override
   public final Object invoke(Object first, Object second) {
      int kind = this.kind;
      Object result = null;
      Object target = this.target;
      switch (kind) {
         case 0: {
            ReportActivity activity = (ReportActivity) target;
            // A null receipt means the send produced no receipt; queued then picks which failure
            // message is shown.
            ReportReceipt receipt = (ReportReceipt) first;
            boolean queued = (Boolean) second;
            int counter = ReportActivity.requestCounter;
            // The intent's crash extra is passed to CrashReporter.enqueueCrash only when the
            // report got a receipt or was queued, and only when that extra is present.
            if (receipt != null || queued) {
               String crash = activity.getIntent().getStringExtra("crash");
               if (crash != null) {
                  ExecutorService executor = CrashReporter.executor;
                  Application application = activity.getApplication();
                  CrashReporter.enqueueCrash(application, crash);
               }
            }
            // Nothing is drawn once the activity is destroyed or finishing, and sending is cleared
            // only on this path.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
               activity.sending = false;
               if (receipt != null) {
                  activity.showReceipt(receipt);
               } else {
                  // Failure screen: a send-failed title, a message chosen by queued, and a Done
                  // button running ReportCallback kind 0, which finishes the activity. The button
                  // takes focus so a select key acts on it straight away.
                  LinearLayout layout = activity.createLayout(activity.getString(R.string.report_send_failed));
                  Typeface typeface = UiHelper.mediumTypeface;
                  String message = activity.getString(queued ? R.string.report_queued : R.string.report_save_failed);
                  TextView messageView = UiHelper.createTextView(activity, message, 20.0F, -3228493);
                  Util.addViewWithSize(-1, UiHelper.dpToPx(activity, 70), layout, messageView);
                  TextView doneButton = activity.createChoiceButton(activity.getString(R.string.common_done), new ReportCallback(activity, 0));
                  doneButton.requestFocus();
                  Util.addViewWithSize(UiHelper.dpToPx(activity, 230), UiHelper.dpToPx(activity, 54), layout, doneButton);
               }
            }
            return Unit.INSTANCE;
         }
         case 1: {
            StoreActivity activity = (StoreActivity) target;
            String id = (String) first;
            InstallStatus status = (InstallStatus) second;
            int pending = StoreActivity.refreshPending;
            boolean finished = status.finished;
            ArrayList rows = activity.rows;
            int size = rows.size();
            // This is a linear search by app id, and the first match wins. When no row
            // matches, the status is ignored.
            for (int index = 0; index < size; index++) {
               Object candidate = rows.get(index);
               if (Intrinsics.areEqual(((AppRowHolder) candidate).app.id, id)) {
                  result = candidate;
                  break;
               }
            }
            AppRowHolder row = (AppRowHolder) result;
            if (row != null) {
               // The status's message resource is resolved into row.latestVersion, and installed
               // is set to the opposite of finished, before updateStatusText redraws the row from
               // these fields.
               row.latestVersion = activity.getString(status.message);
               row.installed = !finished;
               activity.updateStatusText(row);
               // Every finished status bumps resumeCount and passes the new count to a kind 2
               // ActionDispatcher on BackgroundRunner, whether or not the install succeeded.
               if (finished) {
                  int count = ++activity.resumeCount;
                  BackgroundRunner.execute(new ActionDispatcher(activity, count, 2));
               }
               // A kind 10 StoreAction is queued only when no refresh is running, the install
               // finished with success and the row's app has its appStore flag set.
               if (!activity.refreshing && finished && status.success && row.app.appStore) {
                  BackgroundRunner.execute(new StoreAction(activity, row, 10));
               }
            }
            return Unit.INSTANCE;
         }
         case 2: {
            // Next delimiter character at or after the start index, as (index, length 1).
            char[] delimiters = (char[]) target;
            CharSequence sequence = (CharSequence) first;
            int startIndex = (Integer) second;
            // Example: delimiters {','} in "a,b" from index 0 give index 1 and the result (1, 1).
            // A negative index, meaning no delimiter at or after the start, leaves the result
            // null.
            int index = StringUtils.indexOfAny(sequence, delimiters, startIndex, false);
            if (index >= 0) {
               result = new Pair(index, 1);
            }
            return result;
         }
         case 3: {
            // Next occurrence of any delimiter string at or after the start index, as (index, length).
            List strings = (List) target;
            CharSequence sequence = (CharSequence) first;
            int startIndex = (Integer) second;
            Pair match;
            found: {
               // A single delimiter is found with StringUtils.indexOfText, and the matched string
               // is that delimiter itself.
               if (strings.size() == 1) {
                  int size = strings.size();
                  if (size == 0) {
                     throw new NoSuchElementException("List is empty.");
                  }
                  if (size != 1) {
                     throw new IllegalArgumentException("List has more than one element.");
                  }
                  String single = (String) strings.get(0);
                  int index = StringUtils.indexOfText(sequence, single, startIndex, 4);
                  if (index >= 0) {
                     match = new Pair(index, single);
                  } else {
                     match = null;
                  }
               } else {
                  // A negative start is treated as 0. With step 1 the progression's last element
                  // is the sequence length, so positions from index up to and including the length
                  // are tried. At each position the first delimiter in list order that matches
                  // there wins. Example: delimiters ["ab", "b"] in "xab" from 0 miss at 0 and
                  // match "ab" at 1, giving (1, 2) below; a start past the length gives null.
                  int index = startIndex >= 0 ? startIndex : 0;
                  int last = new IntProgression(index, sequence.length(), 1).getLast();
                  // Strings go through StringHelper.regionMatches and other sequences through
                  // StringUtils.regionMatchesAt; the two loops otherwise behave the same.
                  if (sequence instanceof String) {
                     if (index <= last) {
                        while (true) {
                           Iterator iterator = strings.iterator();
                           Object candidate;
                           String text;
                           // Walks the list until an entry matches at index; candidate ends as
                           // that entry, or null when none matches.
                           do {
                              if (!iterator.hasNext()) {
                                 candidate = null;
                                 break;
                              }
                              candidate = iterator.next();
                              text = (String) candidate;
                           } while (!StringHelper.regionMatches(text, 0, (String) sequence, index, text.length(), false));
                           String matched = (String) candidate;
                           if (matched != null) {
                              match = new Pair(index, matched);
                              break found;
                           }
                           // Once the position at last has been tried with no match, the search
                           // ends with null.
                           if (index == last) {
                              break;
                           }
                           index++;
                        }
                        match = null;
                     } else {
                        match = null;
                     }
                  } else if (index <= last) {
                     while (true) {
                        Iterator iterator = strings.iterator();
                        Object candidate;
                        String text;
                        do {
                           if (!iterator.hasNext()) {
                              candidate = null;
                              break;
                           }
                           candidate = iterator.next();
                           text = (String) candidate;
                        } while (!StringUtils.regionMatchesAt(text, sequence, index, text.length(), false));
                        String matched = (String) candidate;
                        if (matched != null) {
                           match = new Pair(index, matched);
                           break found;
                        }
                        if (index == last) {
                           break;
                        }
                        index++;
                     }
                     match = null;
                  } else {
                     match = null;
                  }
               }
            }
            // The matched string is replaced by its length, so callers get (index, length) as in
            // kind 2.
            if (match != null) {
               Object position = match.getFirst();
               Integer length = ((String) match.getSecond()).length();
               result = new Pair(position, length);
            }
            return result;
         }
         default: {
            UpdatesActivity activity = (UpdatesActivity) target;
            String id = (String) first;
            InstallStatus status = (InstallStatus) second;
            // Only statuses for the self-update id are handled; any other id returns Unit with no
            // effect.
            if (id.equals("cinders-self-update")) {
               activity.pendingUpdate = status;
               List actions = UpdateActions.ACTIONS;
               // launch is decided from updateFlag before that flag is cleared below. It needs the
               // activity resumed and not finishing, the flag set and a confirm intent on the
               // status.
               boolean active = activity.resumed && !activity.isFinishing();
               boolean awaiting = activity.updateFlag;
               Intent confirm = status.confirm;
               boolean launch = active && awaiting && confirm != null;
               // Clearing the flag once a confirm intent arrives or the update finishes means
               // later statuses fail the launch check while the flag stays false.
               if (confirm != null || status.finished) {
                  activity.updateFlag = false;
               }
               // refresh runs for every self-update status, before any install launch.
               activity.refresh();
               if (launch) {
                  activity.launchInstall(status);
               }
            }
            return Unit.INSTANCE;
         }
      }
   }
}
