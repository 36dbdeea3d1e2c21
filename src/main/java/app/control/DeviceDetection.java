package app.control;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class DeviceDetection {
    /**
     * True on a device with the legacy XGIMI service package; its interfaces then use the known
     * codes when no firmware stub gives one. Checked once per process.
     */
    public static final Lazy<Boolean> legacyXgimi = LazyKt.lazy(() -> ServiceConnector.isServiceInstalled());
}
