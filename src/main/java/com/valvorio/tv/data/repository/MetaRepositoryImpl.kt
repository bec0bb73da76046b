/*
 * Fetches a title's metadata from addons at "<base>/meta/<type>/<id>.json" and maps it to the
 * domain Meta, with the poster rewritten for the active poster provider. getMeta asks a single
 * addon; getMetaFromAllAddons tries the installed addons in order. Both emit Loading and then one
 * result. Failures arrive as NetworkResult.Error instead of exceptions, except for cancellation.
 */
package com.valvorio.tv.data.repository

import android.content.Context
import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.data.remote.dto.MetaDto
import com.valvorio.tv.data.remote.dto.toStream
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.Meta
import com.valvorio.tv.domain.model.Video
import com.valvorio.tv.domain.repository.AddonRepository
import com.valvorio.tv.domain.repository.MetaRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

@Singleton
class MetaRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val addonApi: AddonApi,
    private val addonRepository: AddonRepository,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
) : MetaRepository {
    override fun getMeta(addonBaseUrl: String, type: String, id: String): Flow<NetworkResult<Meta>> = flow {
        emit(NetworkResult.Loading)
        emit(fetchMeta(addonBaseUrl, type, id))
    }

    override fun getMetaFromAllAddons(type: String, id: String): Flow<NetworkResult<Meta>> = flow {
        emit(NetworkResult.Loading)
        // The first addon that has the title answers; when none has it, the last one's error stands.
        var result: NetworkResult<Meta> = NetworkResult.Error("No addon is installed")
        // Uses the first emission of installed addons, in that order. With no addons installed,
        // the initial error is emitted.
        for (addon in addonRepository.getInstalledAddons().first()) {
            result = fetchMeta(addon.baseUrl, type, id)
            if (result is NetworkResult.Success) break
        }
        emit(result)
    }

    private suspend fun fetchMeta(addonBaseUrl: String, type: String, id: String): NetworkResult<Meta> = try {
        // URLEncoder turns spaces into '+', which is replaced with %20 for a path. For example, "a
        // b:1" becomes "a%20b%3A1".
        val response = addonApi.getMeta("$addonBaseUrl/meta/$type/${URLEncoder.encode(id, Charsets.UTF_8).replace("+", "%20")}.json")
        val meta = response.body()?.meta
        // A successful status without a meta object still counts as an error, carrying its status
        // code.
        if (response.isSuccessful && meta != null) {
            val provider = posterRatingsUrlResolver.activeProvider()
            // Only the poster is rewritten; the background keeps the addon's URL.
            NetworkResult.Success(meta.toMeta().let { it.copy(poster = posterRatingsUrlResolver.posterUrl(it.id, it.type, it.poster, provider)) })
        } else {
            NetworkResult.Error("The addon answered HTTP ${response.code()}", response.code())
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // With no message, the exception's class name is used instead, such as
        // "SocketTimeoutException".
        NetworkResult.Error(e.message ?: e.javaClass.simpleName)
    }
}

/**
 * An imdbRating that is not a number becomes null. Missing genres, videos and streams become empty
 * lists.
 */
internal fun MetaDto.toMeta() = Meta(
    id = id,
    type = ContentType.fromApiValue(type),
    name = name,
    poster = poster,
    background = background,
    description = description,
    releaseInfo = releaseInfo,
    imdbRating = imdbRating?.toFloatOrNull(),
    genres = genres.orEmpty(),
    // Embedded streams get their addon name from the streams page.
    videos = videos.orEmpty().map { Video(it.id, it.title.orEmpty(), it.season, it.episode, it.released, it.streams.orEmpty().map { s -> s.toStream("") }) },
    apiType = type,
)
