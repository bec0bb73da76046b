/*
 * Converts between JSON objects and BehaviorHintsDto, whose seven properties are all nullable.
 * fromJson walks the object once, routes each known key by its index in options to a delegate
 * adapter, and clears that key's bit in a mask. It then builds the object either through the plain
 * constructor or through a cached defaults constructor that receives the mask. toJson writes the
 * same seven names, in the same order, through the same delegates.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BehaviorHintsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BehaviorHintsDto>() {
    /**
     * Key order fixes the index selectName returns and the mask bit for each key: index n clears
     * bit n, so notWebReady is bit 0 and filename is bit 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notWebReady", "bingeGroup",
        "countryWhitelist", "proxyHeaders", "videoHash", "videoSize", "filename")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "notWebReady")

    /**
     * Shared by bingeGroup, videoHash and filename, the three string-valued properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "bingeGroup")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "countryWhitelist")

    private val nullableProxyHeadersDtoAdapter: JsonAdapter<ProxyHeadersDto?> =
        moshi.adapter(ProxyHeadersDto::class.java, emptySet(), "proxyHeaders")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "videoSize")

    /**
     * Looked up on first need and then reused; concurrent first calls may each do the lookup, and
     * whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<BehaviorHintsDto>? = null

    /**
     * The capacity of 38 is exactly the length of the text built.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("BehaviorHintsDto").append(')')
        }

    override fun fromJson(reader: JsonReader): BehaviorHintsDto? {
        var notWebReady: Boolean? = null
        var bingeGroup: String? = null
        var countryWhitelist: List<String>? = null
        var proxyHeaders: ProxyHeadersDto? = null
        var videoHash: String? = null
        var videoSize: Long? = null
        var filename: String? = null
        // All bits start set; a bit still set after the loop marks a key absent from the JSON, and
        // the constructor applies that property's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed, name and value, so the reader stays aligned on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key given as JSON null still clears its bit, so the explicit null is
                    // passed on rather than replaced by the default; a repeated key keeps its last
                    // value.
                    notWebReady = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    bingeGroup = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    countryWhitelist = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    proxyHeaders = nullableProxyHeadersDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    videoHash = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    videoSize = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // Every property was present, so no defaults are needed
        if (mask0 == 0xffffff80.toInt()) {
            return BehaviorHintsDto(
                notWebReady = notWebReady,
                bingeGroup = bingeGroup,
                countryWhitelist = countryWhitelist,
                proxyHeaders = proxyHeaders,
                videoHash = videoHash,
                videoSize = videoSize,
                filename = filename
            )
        }
        // Kotlin's defaults constructor takes every parameter plus an Int mask and a marker, and
        // each set mask bit makes it use that parameter's default. For example, JSON holding only
        // notWebReady and filename leaves the low bits of mask0 at 0111110, so the five missing
        // properties get their defaults.
        val localConstructor: Constructor<BehaviorHintsDto> = this.constructorRef ?:
                BehaviorHintsDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                String::class.java, List::class.java, ProxyHeadersDto::class.java,
                String::class.java, Long::class.javaObjectType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        return localConstructor.newInstance(
            notWebReady,
            bingeGroup,
            countryWhitelist,
            proxyHeaders,
            videoHash,
            videoSize,
            filename,
            mask0,
            null
        )
    }

    /**
     * Null has to be handled by a nullSafe wrapper around this adapter; here it throws.
     */
    override fun toJson(writer: JsonWriter, value: BehaviorHintsDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written even when their values are null; whether those pairs appear
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("notWebReady")
        nullableBooleanAdapter.toJson(writer, value.notWebReady)
        writer.name("bingeGroup")
        nullableStringAdapter.toJson(writer, value.bingeGroup)
        writer.name("countryWhitelist")
        nullableListOfStringAdapter.toJson(writer, value.countryWhitelist)
        writer.name("proxyHeaders")
        nullableProxyHeadersDtoAdapter.toJson(writer, value.proxyHeaders)
        writer.name("videoHash")
        nullableStringAdapter.toJson(writer, value.videoHash)
        writer.name("videoSize")
        nullableLongAdapter.toJson(writer, value.videoSize)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value.filename)
        writer.endObject()
    }
}
