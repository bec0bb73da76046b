package com.valvorio.tv

import android.app.Activity
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyEvent
import android.view.ViewConfiguration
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

    /** Presses [keyCode] and releases it. */
    fun press(activity: Activity, keyCode: Int) = send(activity, keyCode, KeyEvent.ACTION_DOWN to 0, KeyEvent.ACTION_UP to 0)

    /**
     * Holds [keyCode] down until it repeats once, as a long press; [release] lets it go. As on a
     * remote, the repeat comes after the key-repeat delay of real time: Home's repeat throttle reads
     * the wall clock, and swallows a repeat that follows the last one too soon.
     */
    fun hold(activity: Activity, keyCode: Int) = send(activity, keyCode, KeyEvent.ACTION_DOWN to 0, KeyEvent.ACTION_DOWN to 1)

    /** Releases a held [keyCode] into the window showing then: a dialog the hold opened takes it. */
    fun release(activity: Activity, keyCode: Int) = send(activity, keyCode, KeyEvent.ACTION_UP to 0)

    private fun send(activity: Activity, keyCode: Int, vararg events: Pair<Int, Int>) {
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
        for ((action, repeat) in events) {
            if (repeat > 0) Thread.sleep(ViewConfiguration.getKeyRepeatTimeout().toLong())
            val event = KeyEvent(now, now, action, keyCode, repeat, 0, remote.id, 0, 0, InputDevice.SOURCE_DPAD)
            shadowOf(event).setDevice(remote)
            if (dialog != null) dialog.dispatchKeyEvent(event) else activity.dispatchKeyEvent(event)
        }
    }
}
