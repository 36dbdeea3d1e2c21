/*
 * Runs one of three int-parameterized lookups selected by kind. These are a picture item read
 * guarded by a service check that turns any failure into null, an audio device connection query,
 * or a picture item read with no guard.
 */
package app.settings;

import app.control.AidlProxy;
import app.control.AspectControl;
import app.control.AudioManagerClient;
import app.control.AudioManagerSpec;
import app.control.XgimiServiceManager;
import callbacks.Action;
import io.quavero.app.ui.DiagActivity;

import java.util.LinkedHashMap;

public final class DispatchTask implements Action {
	public final int kind;
	public final int arg;

	/**
	 * The argument order is (arg, kind), the reverse of the field order; for example, new
	 * DispatchTask(2, 1) queries audio device 2.
	 */
	public DispatchTask(int arg, int kind) {
		this.kind = kind;
		this.arg = arg;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				int i = arg;
				LinkedHashMap labelResIds = OemSettings.labelResIds;
				// Any failure, including an unavailable service, yields null
				try {
					// Kind 0 confirms the service proxy is present before reading the picture
					// item.
					if (XgimiServiceManager.instance.awaitProxy( 0L) == null) {
						throw new IllegalStateException("XGIMI service unavailable");
					}
					return AspectControl.pictureItem(i);
				} catch (final Throwable ignored) {
					return null;
				}
			case 1:
				int deviceArg = arg;
				AidlProxy proxyService = AudioManagerClient.getService();
				// The IndexedAction of kind 7 carries the device index into the call. The boxed
				// Boolean result is returned, and exceptions propagate to the caller.
				IndexedAction indexedAction = new IndexedAction(deviceArg, 7);
				return proxyService.invokeForBoolean( AudioManagerSpec.isAudioDeviceConnectedMethod, indexedAction);
			default:
				// Any other kind reads the picture item without the service check or the catch, so
				// failures reach the caller.
				return AspectControl.pictureItem(arg);
		}
	}
}
