/*
 * Mirrors each watching-now state from the scrobble service into the view model's UI state,
 * copying its active flag, title and progress percent while keeping every other field.
 */
package com.valvorio.tv.ui.screens.settings

import com.valvorio.tv.data.repository.TraktScrobbleService
import kotlinx.coroutines.flow.update

internal class TraktViewModelObserveWatchingNow(
    private val viewModel: TraktViewModel
) {
    suspend operator fun invoke(watching: TraktScrobbleService.WatchingNowState) {
        viewModel._uiState.update { state ->
            state.copy(
                watchingNowActive = watching.active,
                watchingNowTitle = watching.title,
                watchingNowProgress = watching.progressPercent
            )
        }
    }
}
