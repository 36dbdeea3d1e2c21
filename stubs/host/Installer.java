package host;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

/**
 * Stand-in (host): the system installer's answer to a committed install session. Robolectric's
 * session reports at once, with no status; the device first asks the user on its confirm screen,
 * as it does for an app that may not install silently: status PENDING_USER_ACTION with the
 * screen's intent. That screen is the system's and isn't rebuilt. Given as a shadow in the tests'
 * and the start's @Config.
 */
@Implements(PackageInstaller.Session.class)
public class Installer extends ShadowPackageInstaller.ShadowSession {

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        try {
            Field field = ShadowPackageInstaller.ShadowSession.class.getDeclaredField("sessionId");
            field.setAccessible(true);
            int id = field.getInt(this);
            Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL").putExtra(PackageInstaller.EXTRA_SESSION_ID, id);
            statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, new Intent()
                    .putExtra(PackageInstaller.EXTRA_SESSION_ID, id)
                    .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                    .putExtra(Intent.EXTRA_INTENT, confirm), null, null);
        } catch (ReflectiveOperationException | IntentSender.SendIntentException unanswered) {
            throw new IllegalStateException(unanswered);
        }
    }
}
