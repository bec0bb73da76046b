/*
 * Keeps the app theme and font as enum names in a small Preferences DataStore file and exposes
 * each one as a flow. Each flow maps every snapshot by looking up the stored name among the enum
 * entries. distinctUntilChanged drops repeated values, so a change to the font alone does not
 * re-emit the theme, and the reverse holds as well.
 */
package com.valvorio.tv.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.valvorio.tv.domain.model.AppFont
import com.valvorio.tv.domain.model.AppTheme
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Changing the file name would point to a new file and leave saved settings unread.
 */
internal val Context.themeDataStore: DataStore<Preferences> by preferencesDataStore(name = "theme_settings")

/**
 * The chosen theme and font; an unknown stored name reads as the default, the first of each.
 */
@Singleton
class ThemeDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val appThemeKey = stringPreferencesKey("app_theme")
    internal val appFontKey = stringPreferencesKey("app_font")

    // A missing key gives null, which matches no entry's name and so reads as the first entry.
    // Reordering the entries changes what an absent or unknown value reads as, and renaming an
    // entry turns its saved values into the first entry.
    val appTheme: Flow<AppTheme> = context.themeDataStore.data
        .map { prefs -> AppTheme.entries.firstOrNull { it.name == prefs[appThemeKey] } ?: AppTheme.entries.first() }
        .distinctUntilChanged()

    val appFont: Flow<AppFont> = context.themeDataStore.data
        .map { prefs -> AppFont.entries.firstOrNull { it.name == prefs[appFontKey] } ?: AppFont.entries.first() }
        .distinctUntilChanged()

    suspend fun setAppTheme(theme: AppTheme) {
        context.themeDataStore.edit { it[appThemeKey] = theme.name }
    }

    suspend fun setAppFont(font: AppFont) {
        context.themeDataStore.edit { it[appFontKey] = font.name }
    }
}
