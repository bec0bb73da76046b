/*
 * Reads and writes the JSON object describing the result of a list-items change, which has the
 * keys added, existing, deleted, not_found and list, by handing each value to a nested Moshi
 * adapter. fromJson matches keys against the options table and records in a bit mask which keys
 * appeared. It then uses either the plain constructor or a cached reflective one that fills in
 * defaults. toJson writes all five keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TraktListItemsMutationResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktListItemsMutationResponseDto>() {
    /**
     * Order matters here: selectName returns the index of the matched name, and the branches 0 to
     * 4 and mask bits 0 to 4 in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("added",
            "existing",
            "deleted",
            "not_found",
            "list")

    /**
     * One adapter serves added, existing and deleted, because all three have the count type.
     */
    private val nullableTraktListMutationCountDtoAdapter:
            JsonAdapter<TraktListMutationCountDto?> =
            moshi.adapter<TraktListMutationCountDto?>(TraktListMutationCountDto::class.java,
            emptySet(), "added")

    private val nullableTraktListMutationNotFoundDtoAdapter:
            JsonAdapter<TraktListMutationNotFoundDto?> =
            moshi.adapter<TraktListMutationNotFoundDto?>(TraktListMutationNotFoundDto::class.java,
            emptySet(), "notFound")

    private val nullableTraktListMutationSummaryDtoAdapter:
            JsonAdapter<TraktListMutationSummaryDto?> =
            moshi.adapter<TraktListMutationSummaryDto?>(TraktListMutationSummaryDto::class.java,
            emptySet(), "list")

    @Volatile
    private var constructorRef: Constructor<TraktListItemsMutationResponseDto>? = null

    override fun toString(): String = buildString(
            55) {
            append("GeneratedJsonAdapter(").append("TraktListItemsMutationResponseDto")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): TraktListItemsMutationResponseDto {
        var added: TraktListMutationCountDto? = null
        var existing: TraktListMutationCountDto? = null
        var deleted: TraktListMutationCountDto? = null
        var notFound: TraktListMutationNotFoundDto? = null
        var list: TraktListMutationSummaryDto? = null
        reader.beginObject()
        // Starts with every bit set, and each key that is read clears its bit, so a set bit means
        // the key was absent. A key present with a JSON null still clears its bit, so the field
        // gets null rather than its default.
        var mask0 = -1
        while (reader.hasNext()) {
        when (reader.selectName(options)) {
            -1 -> {
                  // An unknown key is dropped along with its value, so extra fields in the
                  // response are ignored.
                  reader.skipName()
                  reader.skipValue()
            }
            0 -> {
              added = nullableTraktListMutationCountDtoAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
              existing = nullableTraktListMutationCountDtoAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffd.toInt()
            }
            2 -> {
              deleted = nullableTraktListMutationCountDtoAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffb.toInt()
            }
            3 -> {
              notFound = nullableTraktListMutationNotFoundDtoAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffff7.toInt()
            }
            4 -> {
              list = nullableTraktListMutationSummaryDtoAdapter.fromJson(reader)
              mask0 = mask0 and 0xffffffef.toInt()
            }
            else -> {
            }
        }
        } 
        reader.endObject()
        // This matches only when bits 0 to 4 are all cleared, meaning all five keys appeared and
        // no defaults are needed.
        if (mask0 == 0xffffffe0.toInt()) {
        return TraktListItemsMutationResponseDto(added, existing, deleted, notFound,
                list)
        }
        // Kotlin's default-argument constructor takes the values plus the mask and a marker, and
        // it uses the declared default for each parameter whose bit is still set. For example, if
        // only added and list are present, the mask is 0xffffffee, so existing, deleted and
        // notFound get their defaults.
        val localConstructor: Constructor<TraktListItemsMutationResponseDto> =
                this.constructorRef ?: TraktListItemsMutationResponseDto::class.java.getDeclaredConstructor(TraktListMutationCountDto::class.java,
                TraktListMutationCountDto::class.java, TraktListMutationCountDto::class.java,
                TraktListMutationNotFoundDto::class.java, TraktListMutationSummaryDto::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
                }
        return localConstructor.newInstance(added, existing, deleted, notFound, list, mask0,
                null)
    }

    override fun toJson(writer: JsonWriter, value_: TraktListItemsMutationResponseDto?) {
        if (value_ == null) {
        throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its value is null; the writer's settings decide whether
        // that null is emitted.
        writer.name("added")
        nullableTraktListMutationCountDtoAdapter.toJson(writer, value_.added)
        writer.name("existing")
        nullableTraktListMutationCountDtoAdapter.toJson(writer, value_.existing)
        writer.name("deleted")
        nullableTraktListMutationCountDtoAdapter.toJson(writer, value_.deleted)
        writer.name("not_found")
        nullableTraktListMutationNotFoundDtoAdapter.toJson(writer, value_.notFound)
        writer.name("list")
        nullableTraktListMutationSummaryDtoAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
