/*
 * Converts IntroDbSegmentsResponse to and from JSON through Moshi, handing the value of each of
 * the six keys to a nested adapter. fromJson records which keys appeared in a bit mask. When all
 * six appeared it calls the plain constructor; otherwise it passes the mask to a cached reflected
 * constructor, so the missing properties take their declared defaults. toJson writes the six keys
 * in a fixed order.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntroDbSegmentsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntroDbSegmentsResponse>() {
    /**
     * selectName returns an index into this table, so its order must match the when branches and
     * the bit positions used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imdb_id", "season", "episode",
        "intro", "recap", "outro")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "imdbId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "season")

    /**
     * One adapter is shared by intro, recap and outro.
     */
    private val nullableIntroDbSegmentAdapter: JsonAdapter<IntroDbSegment?> =
        moshi.adapter(IntroDbSegment::class.java, emptySet(), "intro")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("IntroDbSegmentsResponse").append(')') }

    /**
     * Filled by the first read that lacks a key, then reused so the reflective lookup is not
     * repeated.
     */
    @Volatile
    private var constructorRef: Constructor<IntroDbSegmentsResponse>? = null

    override fun fromJson(reader: JsonReader): IntroDbSegmentsResponse {
        var imdbId: String? = null
        var season: Int? = null
        var episode: Int? = null
        var intro: IntroDbSegment? = null
        var recap: IntroDbSegment? = null
        var outro: IntroDbSegment? = null
        // Starts with every bit set. Bit n is cleared when the key at options index n is read, so
        // a bit still set marks a property left to its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imdbId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // replaces the default.
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    season = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    episode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4).inv()
                }
                3 -> {
                    intro = nullableIntroDbSegmentAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8).inv()
                }
                4 -> {
                    recap = nullableIntroDbSegmentAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10).inv()
                }
                5 -> {
                    outro = nullableIntroDbSegmentAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, meaning every key was present.
        if (mask0 == 0xffffffc0.toInt()) {
            return IntroDbSegmentsResponse(
                imdbId = imdbId,
                season = season,
                episode = episode,
                intro = intro,
                recap = recap,
                outro = outro
            )
        }
        // For example, if only imdb_id and season were read, mask0 is 0xfffffffc, so the four set
        // bits make episode, intro, recap and outro use their defaults.
        val localConstructor: Constructor<IntroDbSegmentsResponse> = this.constructorRef ?:
            IntroDbSegmentsResponse::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaObjectType, Int::class.javaObjectType,
            IntroDbSegment::class.java, IntroDbSegment::class.java, IntroDbSegment::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // The trailing null fills the Util.DEFAULT_CONSTRUCTOR_MARKER parameter of the looked-up
        // signature.
        return localConstructor.newInstance(
            imdbId,
            season,
            episode,
            intro,
            recap,
            outro,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: IntroDbSegmentsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imdb_id")
        nullableStringAdapter.toJson(writer, value_.imdbId)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value_.season)
        writer.name("episode")
        nullableIntAdapter.toJson(writer, value_.episode)
        writer.name("intro")
        nullableIntroDbSegmentAdapter.toJson(writer, value_.intro)
        writer.name("recap")
        nullableIntroDbSegmentAdapter.toJson(writer, value_.recap)
        writer.name("outro")
        nullableIntroDbSegmentAdapter.toJson(writer, value_.outro)
        writer.endObject()
    }
}
