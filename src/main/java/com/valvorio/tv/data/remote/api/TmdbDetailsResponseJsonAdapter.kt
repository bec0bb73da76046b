/*
 * Converts TmdbDetailsResponse to and from JSON with Moshi, mapping the snake_case keys in options
 * onto the object's properties. fromJson reads keys in any order and hands each value to the
 * adapter for its type. It also records in a bit mask which optional properties appeared. If every
 * optional key was read, the primary constructor is called; otherwise a reflective constructor,
 * cached in constructorRef, lets absent properties take their default values. toJson writes every
 * property back under the same keys.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

/**
 * All element adapters are resolved from the Moshi instance when this adapter is constructed, so a
 * nested type with no adapter fails here rather than on the first read.
 */
@Suppress("DEPRECATION")
class TmdbDetailsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TmdbDetailsResponse>() {
    /**
     * Position in this list is the index selectName returns. For indexes 1 to 20 it is also the
     * bit cleared in mask0, so reordering or inserting a name must be matched in fromJson's
     * branches and in the final mask check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "name",
        "overview",
        "genres",
        "created_by",
        "release_date",
        "first_air_date",
        "runtime",
        "episode_run_time",
        "vote_average",
        "production_companies",
        "networks",
        "production_countries",
        "origin_country",
        "original_language",
        "backdrop_path",
        "poster_path",
        "last_air_date",
        "status",
        "belongs_to_collection",
    )

    /**
     * The third argument only names the property in lookup errors; id is read through the
     * primitive int type.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    /**
     * Shared by all ten nullable String properties, not only title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableListOfTmdbGenreAdapter: JsonAdapter<List<TmdbGenre>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbGenre::class.java), emptySet(), "genres")

    private val nullableListOfTmdbCreatedByAdapter: JsonAdapter<List<TmdbCreatedBy>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbCreatedBy::class.java), emptySet(), "createdBy")

    /**
     * Uses the boxed Integer type so runtime can hold null, unlike intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "runtime")

    /**
     * Elements are boxed Integers, and the list itself may be null.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "episodeRunTime")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "voteAverage")

    private val nullableListOfTmdbCompanyAdapter: JsonAdapter<List<TmdbCompany>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbCompany::class.java), emptySet(), "productionCompanies")

    private val nullableListOfTmdbNetworkAdapter: JsonAdapter<List<TmdbNetwork>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbNetwork::class.java), emptySet(), "networks")

    private val nullableListOfTmdbCountryAdapter: JsonAdapter<List<TmdbCountry>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbCountry::class.java), emptySet(), "productionCountries")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "originCountry")

    private val nullableTmdbCollectionSummaryAdapter: JsonAdapter<TmdbCollectionSummary?> =
        moshi.adapter(TmdbCollectionSummary::class.java, emptySet(), "belongsToCollection")

    /**
     * Filled on the first read that needs the defaults constructor; volatile so a value stored by
     * one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbDetailsResponse>? = null

    /**
     * 41 is the exact length of the result: 21 characters of prefix, 19 of the class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TmdbDetailsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): TmdbDetailsResponse? {
        // Until the object ends, each local holds one property; null here can mean absent or
        // explicitly null, and only mask0 tells these apart.
        var idValue: Int? = null
        var title: String? = null
        var name: String? = null
        var overview: String? = null
        var genres: List<TmdbGenre>? = null
        var createdBy: List<TmdbCreatedBy>? = null
        var releaseDate: String? = null
        var firstAirDate: String? = null
        var runtime: Int? = null
        var episodeRunTime: List<Int>? = null
        var voteAverage: Double? = null
        var productionCompanies: List<TmdbCompany>? = null
        var networks: List<TmdbNetwork>? = null
        var productionCountries: List<TmdbCountry>? = null
        var originCountry: List<String>? = null
        var originalLanguage: String? = null
        var backdropPath: String? = null
        var posterPath: String? = null
        var lastAirDate: String? = null
        var status: String? = null
        var belongsToCollection: TmdbCollectionSummary? = null
        // All 32 bits start set, and reading the key at option index k (1 to 20) clears bit k, so
        // a bit still set marks a property missing from the JSON. id, at index 0, clears no bit
        // because it is required and checked on its own.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are consumed with their whole value, nested objects
                    // included, so unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    idValue = intAdapter.fromJson(reader)
                    // An explicit JSON null for id throws here; a missing id throws later, when
                    // the object is built.
                    if (idValue == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffd is every bit except bit 1, title's index. An explicit "title":
                    // null still clears the bit, so null is passed rather than the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    genres = nullableListOfTmdbGenreAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    createdBy = nullableListOfTmdbCreatedByAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    releaseDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    firstAirDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    episodeRunTime = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    voteAverage = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    productionCompanies = nullableListOfTmdbCompanyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    networks = nullableListOfTmdbNetworkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    productionCountries = nullableListOfTmdbCountryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    originCountry = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    originalLanguage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    backdropPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    posterPath = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    lastAirDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    belongsToCollection = nullableTmdbCollectionSummaryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
            }
        }
        // Consumes the closing brace; every key inside was either assigned or skipped by the loop.
        reader.endObject()

        // 0xffe00001 keeps bits 0 and 21 to 31, meaning bits 1 to 20 were all cleared because
        // every optional key appeared, so the plain constructor runs without reflection. Example:
        // JSON with only id and title leaves mask0 at 0xfffffffd, which fails this test.
        if (mask0 == 0xffe00001.toInt()) {
            return TmdbDetailsResponse(
                id = idValue ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                name = name,
                overview = overview,
                genres = genres,
                createdBy = createdBy,
                releaseDate = releaseDate,
                firstAirDate = firstAirDate,
                runtime = runtime,
                episodeRunTime = episodeRunTime,
                voteAverage = voteAverage,
                productionCompanies = productionCompanies,
                networks = networks,
                productionCountries = productionCountries,
                originCountry = originCountry,
                originalLanguage = originalLanguage,
                backdropPath = backdropPath,
                posterPath = posterPath,
                lastAirDate = lastAirDate,
                status = status,
                belongsToCollection = belongsToCollection,
            )
        }

        // The types list the properties in constructor order, then one Int mask and the marker
        // class. This matches the constructor Kotlin provides for default arguments, which
        // substitutes the default for each parameter whose mask bit is set. Any mismatch in count,
        // order or type makes getDeclaredConstructor throw NoSuchMethodException.
        val constructor = constructorRef ?: TmdbDetailsResponse::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            List::class.java,
            Double::class.javaObjectType,
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            TmdbCollectionSummary::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            // Stored so the lookup normally runs once per adapter; threads racing on the first
            // call each look it up and store the same constructor.
            constructorRef = it
        }

        // mask0 is passed unchanged: with only id and title read it is 0xfffffffd, so parameters 2
        // to 20 take their defaults. The trailing null fills the marker slot. The id check repeats
        // here because this path does not go through the earlier return.
        return constructor.newInstance(
            idValue ?: throw Util.missingProperty("id", "id", reader),
            title,
            name,
            overview,
            genres,
            createdBy,
            releaseDate,
            firstAirDate,
            runtime,
            episodeRunTime,
            voteAverage,
            productionCompanies,
            networks,
            productionCountries,
            originCountry,
            originalLanguage,
            backdropPath,
            posterPath,
            lastAirDate,
            status,
            belongsToCollection,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: TmdbDetailsResponse?,
    ) {
        // Only non-null values are accepted; wrapping the adapter with nullSafe() writes JSON null
        // instead of throwing.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in options order, using the same names fromJson matches, so the output
        // can be read back by this adapter. Null properties are still passed on, and the writer's
        // serializeNulls setting decides whether their keys appear.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value.overview)
        writer.name("genres")
        nullableListOfTmdbGenreAdapter.toJson(writer, value.genres)
        writer.name("created_by")
        nullableListOfTmdbCreatedByAdapter.toJson(writer, value.createdBy)
        writer.name("release_date")
        nullableStringAdapter.toJson(writer, value.releaseDate)
        writer.name("first_air_date")
        nullableStringAdapter.toJson(writer, value.firstAirDate)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value.runtime)
        writer.name("episode_run_time")
        nullableListOfIntAdapter.toJson(writer, value.episodeRunTime)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value.voteAverage)
        writer.name("production_companies")
        nullableListOfTmdbCompanyAdapter.toJson(writer, value.productionCompanies)
        writer.name("networks")
        nullableListOfTmdbNetworkAdapter.toJson(writer, value.networks)
        writer.name("production_countries")
        nullableListOfTmdbCountryAdapter.toJson(writer, value.productionCountries)
        writer.name("origin_country")
        nullableListOfStringAdapter.toJson(writer, value.originCountry)
        writer.name("original_language")
        nullableStringAdapter.toJson(writer, value.originalLanguage)
        writer.name("backdrop_path")
        nullableStringAdapter.toJson(writer, value.backdropPath)
        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value.posterPath)
        writer.name("last_air_date")
        nullableStringAdapter.toJson(writer, value.lastAirDate)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("belongs_to_collection")
        nullableTmdbCollectionSummaryAdapter.toJson(writer, value.belongsToCollection)
        writer.endObject()
    }
}
