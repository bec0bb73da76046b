/*
 * Fetches one page of an addon catalog as a flow. It emits Loading, builds the Stremio catalog URL
 * from the type, the catalog id and the extras, and then emits either a CatalogRow of mapped
 * previews or an Error. Each page looks up the active poster-ratings provider once and rewrites
 * every preview's poster through it.
 */
package com.valvorio.tv.data.repository

import com.valvorio.tv.core.network.NetworkResult
import com.valvorio.tv.core.poster.PosterRatingsUrlResolver
import com.valvorio.tv.data.remote.api.AddonApi
import com.valvorio.tv.data.remote.dto.MetaPreviewDto
import com.valvorio.tv.domain.model.CatalogRow
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PosterShape
import com.valvorio.tv.domain.repository.CatalogRepository
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Singleton
class CatalogRepositoryImpl @Inject constructor(
    private val addonApi: AddonApi,
    private val posterRatingsUrlResolver: PosterRatingsUrlResolver,
) : CatalogRepository {
    override fun getCatalog(
        addonBaseUrl: String,
        addonId: String,
        addonName: String,
        catalogId: String,
        catalogName: String,
        type: String,
        skip: Int,
        limit: Int,
        supportsSkip: Boolean,
        extraArgs: Map<String, String>,
    ): Flow<NetworkResult<CatalogRow>> = flow {
        emit(NetworkResult.Loading)
        // skip is added only when the catalog supports it and this is not the first page. When
        // present, it overrides any skip in extraArgs, because the right-hand map wins.
        val extras = extraArgs + if (supportsSkip && skip > 0) mapOf("skip" to skip.toString()) else emptyMap()
        // Stremio extras are one path segment: key=value pairs, values URL-encoded.
        val extraSegment = extras.entries.joinToString("&") { (key, value) ->
            "$key=" + URLEncoder.encode(value, Charsets.UTF_8).replace("+", "%20")
        }
        // For example, type movie, catalog top and extras genre=Sci Fi and skip=20 give
        // base/catalog/movie/top/genre=Sci%20Fi&skip=20.json. With no extras the URL is
        // base/catalog/movie/top.json.
        val url = "$addonBaseUrl/catalog/$type/$catalogId" + (if (extraSegment.isEmpty()) "" else "/$extraSegment") + ".json"
        val result = try {
            val response = addonApi.getCatalog(url)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                val provider = posterRatingsUrlResolver.activeProvider()
                // limit trims the page after mapping and is never sent to the addon.
                val items = body.metas.map { posterRatingsUrlResolver.apply(it.toMetaPreview(), provider) }.take(limit)
                NetworkResult.Success(
                    CatalogRow(
                        addonId = addonId,
                        addonName = addonName,
                        addonBaseUrl = addonBaseUrl,
                        catalogId = catalogId,
                        catalogName = catalogName,
                        apiType = type,
                        items = items,
                        supportsSkip = supportsSkip,
                        // An empty page ends paging; a later one that repeats items ends it too.
                        hasMore = supportsSkip && items.isNotEmpty(),
                    ),
                )
            } else {
                NetworkResult.Error("The addon answered HTTP ${response.code()}", response.code())
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a collector that stops ends the flow instead of
            // receiving an Error.
            throw e
        } catch (e: Exception) {
            NetworkResult.Error(e.message ?: e.javaClass.simpleName)
        }
        // Each collection emits exactly twice: Loading, then this result.
        emit(result)
    }
}

/**
 * An imdbRating that is not a number becomes null. apiType keeps the raw type string alongside the
 * parsed ContentType.
 */
internal fun MetaPreviewDto.toMetaPreview() = MetaPreview(
    id = id,
    type = ContentType.fromApiValue(type),
    name = name,
    poster = poster,
    posterShape = PosterShape.fromApiValue(posterShape),
    background = background,
    logo = logo,
    description = description,
    releaseInfo = releaseInfo,
    imdbRating = imdbRating?.toFloatOrNull(),
    genres = genres.orEmpty(),
    apiType = type,
)
