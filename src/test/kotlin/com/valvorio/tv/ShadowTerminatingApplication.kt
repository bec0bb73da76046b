package com.valvorio.tv

import android.app.Application
import android.os.Looper
import dagger.internal.DoubleCheck
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication

/**
 * Ends a test's app as a device ends its process (robolectric.properties sets it for every test).
 * The preference stores are process-wide in the test JVM, but each test builds its own app
 * component, whose services would go on acting on those stores in the tests after it. A store edit
 * runs its transform on the caller's thread, the main one for these services, and Robolectric drops
 * the main looper's queue after each test: a transform left there would lock its store for good.
 * So the scopes of the component's built singletons are cancelled, then the main looper is idled.
 */
@Implements(Application::class)
class ShadowTerminatingApplication : ShadowApplication() {
    @Implementation
    protected fun onTerminate() {
        val component = (RuntimeEnvironment.getApplication() as? GeneratedComponentManagerHolder)?.generatedComponent() ?: return
        val unbuilt = DoubleCheck::class.java.getDeclaredField("provider").apply { isAccessible = true }
        component.javaClass.declaredFields.forEach { field ->
            val singleton = field.apply { isAccessible = true }.get(component) as? DoubleCheck<*> ?: return@forEach
            if (unbuilt.get(singleton) != null) return@forEach
            val service = singleton.get()!!
            service.javaClass.declaredFields.filter { CoroutineScope::class.java.isAssignableFrom(it.type) }
                .forEach { (it.apply { isAccessible = true }.get(service) as CoroutineScope).cancel() }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
