/*
 * Puts the integration stores back to an off state by calling each store's setters in turn inside
 * one runBlocking, so the function returns only after every write has finished. MDBList's list
 * toggles are reset from one read of its catalog preferences, so only the keys in that read are
 * touched.
 */
package com.valvorio.tv

import android.content.Context
import com.valvorio.tv.data.local.AnimeSkipSettingsDataStore
import com.valvorio.tv.data.local.GeminiSettingsDataStore
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.MDBListSettingsDataStore
import com.valvorio.tv.data.local.PosterRatingsSettingsDataStore
import com.valvorio.tv.domain.model.MDBListRatingSource
import com.valvorio.tv.ui.screens.settings.PosterRatingsProviderType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Turns MDBList, poster ratings, AnimeSkip and Gemini off and keyless, with MDBList's default
 * lists and sources and no home row hidden: the stores outlive a test in the test JVM.
 */
fun resetIntegrationSettings(context: Context) = runBlocking {
    val mdbList = MDBListSettingsDataStore(context)
    mdbList.setEnabled(false)
    mdbList.setApiKey("")
    MDBListRatingSource.entries.forEach { mdbList.setRatingSourceShown(it, true) }
    // This is a single snapshot taken with first(), so a list key written after this read keeps
    // whatever value it had.
    val lists = mdbList.catalogPreferences.first()
    lists.hiddenPersonalListKeys.forEach { mdbList.setPersonalListShown(it, true) }
    // Hidden personal lists are shown again, while top lists and custom lists are switched off,
    // one call per key.
    lists.topListKeys.forEach { mdbList.setTopListShown(it, false) }
    lists.customListPaths.forEach { mdbList.setCustomListShown(it, false) }
    val posters = PosterRatingsSettingsDataStore(context)
    posters.setProvider(null)
    PosterRatingsProviderType.entries.forEach { posters.setApiKey(it, "") }
    AnimeSkipSettingsDataStore(context).setEnabled(false)
    AnimeSkipSettingsDataStore(context).setClientId("")
    GeminiSettingsDataStore(context).setEnabled(false)
    GeminiSettingsDataStore(context).setApiKey("")
    LayoutPreferenceDataStore(context).setDisabledHomeCatalogKeys(emptyList())
}
