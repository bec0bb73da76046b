package com.valvorio.tv.ui.screens.player

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.DebugSettingsDataStore
import com.valvorio.tv.data.local.GeminiSettingsDataStore
import com.valvorio.tv.data.local.LayoutPreferenceDataStore
import com.valvorio.tv.data.local.PlayerSettingsDataStore
import com.valvorio.tv.data.local.StreamLinkCacheDataStore
import com.valvorio.tv.data.repository.GeminiSubtitleTranslationService
import com.valvorio.tv.data.repository.SkipIntroRepository
import com.valvorio.tv.data.repository.TraktScrobbleService
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import com.valvorio.tv.domain.repository.StreamRepository
import com.valvorio.tv.domain.repository.SubtitleRepository
import com.valvorio.tv.domain.repository.WatchProgressRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class PlayerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val watchProgressRepository: WatchProgressRepository,
    private val metaRepository: MetaRepository,
    private val streamRepository: StreamRepository,
    private val addonRepository: AddonRepository,
    private val subtitleRepository: SubtitleRepository,
    private val traktScrobbleService: TraktScrobbleService,
    private val skipIntroRepository: SkipIntroRepository,
    private val playerSettingsDataStore: PlayerSettingsDataStore,
    private val debugSettingsDataStore: DebugSettingsDataStore,
    private val geminiSettingsDataStore: GeminiSettingsDataStore,
    private val streamLinkCacheDataStore: StreamLinkCacheDataStore,
    private val layoutPreferenceDataStore: LayoutPreferenceDataStore,
    private val geminiSubtitleTranslationService: GeminiSubtitleTranslationService,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel()
