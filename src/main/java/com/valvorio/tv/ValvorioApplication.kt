/*
 * Roots the Hilt component graph in this application; Hilt_ValvorioApplication sets
 * startupSyncService before super.onCreate() runs.
 */
package com.valvorio.tv

import android.app.Application
import com.valvorio.tv.core.sync.StartupSyncService
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class ValvorioApplication : Hilt_ValvorioApplication() {
    @Inject
    lateinit var startupSyncService: StartupSyncService
}
