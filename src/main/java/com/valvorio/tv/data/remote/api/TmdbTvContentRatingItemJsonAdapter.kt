/*
 * Maps JSON objects to and from TmdbTvContentRatingItem for Moshi, using the iso_3166_1 and rating
 * keys. fromJson fills two local strings, clears one mask bit for each key it meets, and skips
 * other keys. With both keys present it builds the item directly. If either is missing, it uses a
 * reflective constructor, cached in constructorRef, which receives the mask and supplies defaults.
 * toJson emits both keys through the one string adapter.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class TmdbTvContentRatingItemJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbTvContentRatingItem>() {

    private val options: JsonReader.Options = JsonReader.Options.of("iso_3166_1", "rating")

    /**
     * Both string properties share this adapter, even though it was requested under the name
     * iso31661.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "iso31661")

    @Volatile
    private var constructorRef: Constructor<TmdbTvContentRatingItem>? = null

    /**
     * 45 is the exact length of the result: 21 for the prefix, 23 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TmdbTvContentRatingItem").append(')')
    }

    override fun fromJson(reader: JsonReader): TmdbTvContentRatingItem {
        var mask0 = -1

        var iso31661: String? = null
        var rating: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and because its bit is already clear
            // the mask is unchanged.
            when (reader.selectName(options)) {
                0 -> {
                    iso31661 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    rating = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Both calls are needed: skipName consumes the unmatched key and skipValue
                    // consumes its whole value, including nested arrays or objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffffc (-4) means bits 0 and 1 were both cleared.
        if (mask0 == 0xfffffffc.toInt()) {
            return TmdbTvContentRatingItem(
                iso31661 = iso31661,
                rating = rating
            )
        }

        // Absent properties: the synthetic constructor applies their defaults from the mask
        val localConstructor: Constructor<TmdbTvContentRatingItem> =
            this.constructorRef ?: TmdbTvContentRatingItem::class.java
                .getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { constructorRef = it }

        // For example, a body holding only rating yields mask 0xfffffffd, so bit 0 stays set and
        // iso31661 takes its default.
        return localConstructor.newInstance(iso31661, rating, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbTvContentRatingItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("iso_3166_1")
        nullableStringAdapter.toJson(writer, value_.iso31661)
        // Whether a null rating is written as null or dropped depends on the writer's
        // serializeNulls setting.
        writer.name("rating")
        nullableStringAdapter.toJson(writer, value_.rating)
        writer.endObject()
    }
}
