/*
 * Tells Trakt about the movie or episode being played and mirrors the last successful call in
 * watchingNow. scrobbleStart, scrobblePause and scrobbleStop all go through scrobble, which builds
 * the Trakt items from the IMDb id and sends the percent. After a successful call, start sets the
 * watching-now state, while pause and stop clear it and force a progress refresh. checkIn follows
 * the same path with no percent. Only cancellation is thrown; any other failure returns false and
 * leaves watchingNow unchanged.
 */
package com.valvorio.tv.data.repository

import android.util.Log
import com.valvorio.tv.data.remote.api.TraktApi
import com.valvorio.tv.data.remote.dto.trakt.TraktCheckinRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktEpisodeDto
import com.valvorio.tv.data.remote.dto.trakt.TraktIdsDto
import com.valvorio.tv.data.remote.dto.trakt.TraktMovieDto
import com.valvorio.tv.data.remote.dto.trakt.TraktScrobbleRequestDto
import com.valvorio.tv.data.remote.dto.trakt.TraktShowDto
import com.valvorio.tv.domain.model.WatchProgress
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.Response

/**
 * Tells Trakt what is playing: scrobble start, pause and stop with the progress in percent (a stop
 * past 80% counts as watched there), and check-ins. What was last started or checked in is the
 * "watching now" state. Titles without an IMDb id, and everything while Trakt is not connected,
 * send nothing and answer false.
 */
@Singleton
class TraktScrobbleService @Inject constructor(
    private val traktApi: TraktApi,
    private val traktAuthService: TraktAuthService,
    private val traktProgressService: TraktProgressService,
) {
    /** What this app has told Trakt is playing; progressPercent is null for a check-in. */
    data class WatchingNowState(
        val active: Boolean = false,
        val title: String? = null,
        val progressPercent: Float? = null,
    )

    /**
     * Written only after Trakt accepted a call, so a failed start never shows as watching.
     */
    private val _watchingNow = MutableStateFlow(WatchingNowState())
    val watchingNow: StateFlow<WatchingNowState> = _watchingNow.asStateFlow()

    /** Playback of [progress]'s movie or episode started, or resumed, at its position. */
    suspend fun scrobbleStart(progress: WatchProgress): Boolean = scrobble("start", progress)

    suspend fun scrobblePause(progress: WatchProgress): Boolean = scrobble("pause", progress)

    /** Playback ended at [progress]'s position; past 80% Trakt adds the watch to its history. */
    suspend fun scrobbleStop(progress: WatchProgress): Boolean = scrobble("stop", progress)

    /** Checks in [progress]'s movie or episode; false while another check-in runs (Trakt's 409). */
    suspend fun checkIn(progress: WatchProgress): Boolean {
        /**
         * Non-IMDb titles return false before any request.
         */
        val (movie, show, episode) = items(progress) ?: return false
        val sent = send { traktApi.checkin(it, TraktCheckinRequestDto(movie = movie, show = show, episode = episode)) }
        if (sent) {
            _watchingNow.value = WatchingNowState(active = true, title = title(progress))
            // The refresh is forced so that any backoff from failed refreshes does not delay the
            // check-in's effect on progress.
            traktProgressService.requestRefresh(force = true)
        }
        return sent
    }

    private suspend fun scrobble(action: String, progress: WatchProgress): Boolean {
        val (movie, show, episode) = items(progress) ?: return false
        // progressPercentage is a fraction and Trakt expects percent, so 0.42 is sent as 42.
        val percent = progress.progressPercentage * 100f
        val sent = send { traktApi.scrobble(it, action, TraktScrobbleRequestDto(movie, show, episode, percent)) }
        if (sent) {
            // Only start sets the state; pause and stop both clear it.
            if (action == "start") {
                _watchingNow.value = WatchingNowState(active = true, title = title(progress), progressPercent = percent)
            } else {
                _watchingNow.value = WatchingNowState()
                // The refresh is forced past any backoff, since Trakt's history or paused list may
                // have changed.
                traktProgressService.requestRefresh(force = true)
            }
        }
        return sent
    }

    /** The movie, or the show and its episode, as Trakt names them by IMDb id. */
    private fun items(progress: WatchProgress): Triple<TraktMovieDto?, TraktShowDto?, TraktEpisodeDto?>? {
        val id = TraktProgressService.traktId(progress.contentId) ?: return null
        val season = progress.season
        val episode = progress.episode
        // With both season and episode the item is an episode under the show's id; with either one
        // null the title is sent as a movie.
        return if (season != null && episode != null) {
            Triple(null, TraktShowDto(ids = TraktIdsDto(imdb = id)), TraktEpisodeDto(season = season, number = episode))
        } else {
            Triple(TraktMovieDto(ids = TraktIdsDto(imdb = id)), null, null)
        }
    }

    /**
     * Example: the name "Show" with an episode display string gets that string appended after a
     * space; without one, the name is used alone.
     */
    private fun title(progress: WatchProgress): String =
        progress.getEpisodeDisplayString()?.let { "${progress.name} $it" } ?: progress.name

    /**
     * True only for a 2xx answer; a null response or any exception other than cancellation gives
     * false.
     */
    private suspend fun <T> send(call: suspend (String) -> Response<T>): Boolean = try {
        traktAuthService.executeAuthorizedRequest(call)?.isSuccessful == true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("TraktScrobble", "Trakt call failed", e)
        false
    }
}
