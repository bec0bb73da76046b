package com.valvorio.tv.ui.screens.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import com.valvorio.tv.data.local.TraktAuthDataStore
import com.valvorio.tv.data.local.TraktSettingsDataStore
import com.valvorio.tv.data.repository.TraktAuthService
import com.valvorio.tv.data.repository.TraktDiscoveryService
import com.valvorio.tv.data.repository.TraktProgressService
import com.valvorio.tv.data.repository.TraktScrobbleService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class TraktViewModel @Inject constructor(
    private val traktAuthService: TraktAuthService,
    private val traktAuthDataStore: TraktAuthDataStore,
    private val traktProgressService: TraktProgressService,
    private val traktDiscoveryService: TraktDiscoveryService,
    private val traktScrobbleService: TraktScrobbleService,
    private val traktSettingsDataStore: TraktSettingsDataStore,
    @ApplicationContext private val context: Context,
) : ViewModel()
