package com.valvorio.tv

import android.app.Activity
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInputDevice
import org.robolectric.shadows.ShadowWindowManagerGlobal
import org.robolectric.util.ReflectionHelpers

/**
 * Presses keys as a TV remote does: the window leaves touch mode, as a key press through the
 * view root makes it, and the keys come from a D-pad device, so that a focused text field hands
 * D-pad presses on to focus movement as it does on a TV. As there, touch mode is left for every
 * window, dialogs opened later included; a dialog that is showing takes the keys.
 */
object TvRemote {
    private val remote: InputDevice by lazy {
        ShadowInputDevice.makeInputDeviceNamed("remote").also {
            ReflectionHelpers.setField(it, "mId", 7)
            ReflectionHelpers.setField(it, "mSources", InputDevice.SOURCE_DPAD)
        }
    }

    fun press(activity: Activity, keyCode: Int) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val window = dialog?.window ?: activity.window
        ReflectionHelpers.callStaticMethod<Any>(
            ShadowWindowManagerGlobal::class.java,
            "setInTouchMode",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
        )
        ReflectionHelpers.callInstanceMethod<Any>(
            window.decorView.parent,
            "ensureTouchMode",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
        )
        val now = SystemClock.uptimeMillis()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val event = KeyEvent(now, now, action, keyCode, 0, 0, remote.id, 0, 0, InputDevice.SOURCE_DPAD)
            shadowOf(event).setDevice(remote)
            if (dialog != null) dialog.dispatchKeyEvent(event) else activity.dispatchKeyEvent(event)
        }
    }
}
