/*
 * Converts stream objects between JSON and StreamDto with Moshi. fromJson walks the object once
 * and reads each of the eleven known keys through a per-type delegate adapter. Each key it reads
 * clears that key's bit in a mask, and unknown keys are skipped. When every key was present, the
 * primary constructor is called directly. Otherwise a cached reflective constructor receives the
 * mask, so absent properties take their Kotlin defaults. toJson writes all eleven keys back in a
 * fixed order through the same delegates.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StreamDto>() {
    /**
     * The name order must match the indices in fromJson's when branches. selectName returns a
     * key's position in this list (for example, "fileIdx" is 6) or -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "title",
            "description",
            "url",
            "ytId",
            "infoHash",
            "fileIdx",
            "externalUrl",
            "behaviorHints",
            "sources",
            "subtitles",
        )

    /**
     * One String? delegate serves all eight string keys. The "name" argument is only the field
     * label passed to Moshi.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * javaObjectType requests the boxed Integer adapter so that fileIdx can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "fileIdx")

    private val nullableBehaviorHintsDtoAdapter: JsonAdapter<BehaviorHintsDto?> =
        moshi.adapter(BehaviorHintsDto::class.java, emptySet(), "behaviorHints")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "sources",
        )

    private val nullableListOfSubtitleDtoAdapter: JsonAdapter<List<SubtitleDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, SubtitleDto::class.java),
            emptySet(),
            "subtitles",
        )

    @Volatile
    private var constructorRef: Constructor<StreamDto>? = null

    override fun fromJson(reader: JsonReader): StreamDto? {
        // Every bit starts set, and bit i is cleared once key i is read, even when its value is
        // null. So an explicit JSON null stays null instead of falling back to the property's
        // default.
        var mask0 = -1

        var name: String? = null
        var title: String? = null
        var description: String? = null
        var url: String? = null
        var ytId: String? = null
        var infoHash: String? = null
        var fileIdx: Int? = null
        var externalUrl: String? = null
        var behaviorHints: BehaviorHintsDto? = null
        var sources: List<String>? = null
        var subtitles: List<SubtitleDto>? = null

        reader.beginObject()
        // A key that appears twice keeps its last value, and its bit is simply cleared again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    ytId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    infoHash = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    fileIdx = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    externalUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    behaviorHints = nullableBehaviorHintsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }

                9 -> {
                    sources = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }

                10 -> {
                    subtitles = nullableListOfSubtitleDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }

                -1 -> {
                    // Unknown keys are consumed whole, name and value, so the reader stays
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFFFFF800 is -1 with the low eleven bits cleared, meaning every key was present and no
        // defaults are needed.
        if (mask0 == 0xFFFFF800.toInt()) {
            return StreamDto(
                name = name,
                title = title,
                description = description,
                url = url,
                ytId = ytId,
                infoHash = infoHash,
                fileIdx = fileIdx,
                externalUrl = externalUrl,
                behaviorHints = behaviorHints,
                sources = sources,
                subtitles = subtitles,
            )
        } else {
            // Kotlin's defaults constructor takes the eleven properties, then an int mask, then a
            // marker. The lists are given as the erased List type, and fileIdx as boxed Integer to
            // match its nullable declaration.
            val localConstructor =
                constructorRef ?: StreamDto::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        BehaviorHintsDto::class.java,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }

            // Set mask bits tell the constructor which arguments to replace with their defaults.
            // For example, {"name":"A","url":"u"} clears bits 0x1 and 0x8, giving 0xFFFFFFF6, so
            // the other nine properties use their defaults. Bits above the eleventh are never
            // tested.
            return localConstructor.newInstance(
                name,
                title,
                description,
                url,
                ytId,
                infoHash,
                fileIdx,
                externalUrl,
                behaviorHints,
                sources,
                subtitles,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes every property, null or not; whether null ones appear in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: StreamDto?,
    ) {
        // A null object is rejected instead of being written as JSON null, and callers needing
        // that use nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("ytId")
        nullableStringAdapter.toJson(writer, value_.ytId)
        writer.name("infoHash")
        nullableStringAdapter.toJson(writer, value_.infoHash)
        writer.name("fileIdx")
        nullableIntAdapter.toJson(writer, value_.fileIdx)
        writer.name("externalUrl")
        nullableStringAdapter.toJson(writer, value_.externalUrl)
        writer.name("behaviorHints")
        nullableBehaviorHintsDtoAdapter.toJson(writer, value_.behaviorHints)
        writer.name("sources")
        nullableListOfStringAdapter.toJson(writer, value_.sources)
        writer.name("subtitles")
        nullableListOfSubtitleDtoAdapter.toJson(writer, value_.subtitles)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(StreamDto)"
}
