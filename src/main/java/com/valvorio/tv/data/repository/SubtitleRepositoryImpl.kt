/*
 * Gathers subtitles for one title from every installed addon that offers them. The matching addons
 * are asked at the same time, and the answers are joined in the order of the installed addons,
 * each subtitle tagged with its addon's display name.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.domain.model.Subtitle
import com.valvorio.tv.domain.model.offersResource
import com.valvorio.tv.domain.repository.SubtitleRepository
import java.net.URLEncoder
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

class SubtitleRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val addonRepository: AddonRepositoryImpl,
) : SubtitleRepository {
    override suspend fun getSubtitles(type: String, id: String): List<Subtitle> = coroutineScope {
        // URLEncoder form-encodes, so a literal "+" is already "%2B" and only spaces come out as
        // "+". The replace therefore turns spaces into "%20" for the path: "a b" gives "a%20b".
        val encodedId = URLEncoder.encode(id, Charsets.UTF_8).replace("+", "%20")
        addonRepository.getInstalledAddons().first().filter { it.offersResource("subtitles", type, id) }.map { addon ->
            async {
                try {
                    addonApi.getSubtitles("${addon.baseUrl}/subtitles/$type/$encodedId.json").body()?.subtitles.orEmpty()
                        .map { Subtitle(it.id ?: it.url, it.url, it.lang, addon.displayName) }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failing addon adds no subtitles instead of failing the whole lookup;
                    // cancellation is rethrown above so it still stops the scope.
                    emptyList()
                }
            }
        }.awaitAll().flatten()
    }
}
