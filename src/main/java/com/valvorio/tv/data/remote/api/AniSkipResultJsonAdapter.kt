/*
 * Reads and writes an AniSkipResult JSON object whose fields interval, skipType and skipId are
 * each handled by a Moshi adapter built once in the constructor. fromJson accepts the fields in
 * any order and rejects a null or missing interval or skipType. It records in a bit mask whether
 * skipId appeared, so an absent skipId takes the class default instead of null. The constructor
 * needed for that case is looked up on first use and then cached in a field shared by all calls.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AniSkipResultJsonAdapter(moshi: Moshi) : JsonAdapter<AniSkipResult>() {
    /**
     * Volatile, so a constructor cached by one thread is visible to others; if two threads race,
     * both look it up and store equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<AniSkipResult>? = null
    /**
     * Positions here fix the when branches below: 0 is interval, 1 is skipType, 2 is skipId.
     */
    private val options = JsonReader.Options.of("interval", "skipType", "skipId")
    private val aniSkipIntervalAdapter =
        moshi.adapter<AniSkipInterval>(AniSkipInterval::class.java, emptySet(), "interval")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "skipType")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "skipId")

    override fun fromJson(reader: JsonReader): AniSkipResult {
        var interval: AniSkipInterval? = null
        var skipType: String? = null
        var skipId: String? = null
        // With all bits set, every defaultable parameter takes its default; clearing bit value 4
        // (the third parameter, skipId) marks it as supplied, so -1 becomes -5.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the last value read wins.
            when (reader.selectName(options)) {
                0 -> interval = aniSkipIntervalAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("interval", "interval", reader)
                1 -> skipType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("skipType", "skipType", reader)
                2 -> {
                    skipId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // overrides the default while a missing key keeps it.
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown names are consumed along with their values, so extra server fields
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // skipId was present, so the primary constructor can be called directly
        if (mask0 == -5) {
            return AniSkipResult(
                interval = interval ?: throw Util.missingProperty("interval", "interval", reader),
                skipType = skipType ?: throw Util.missingProperty("skipType", "skipType", reader),
                skipId = skipId
            )
        }
        // Otherwise the synthetic constructor fills in the defaults flagged in mask0
        val localConstructor: Constructor<AniSkipResult> = constructorRef
            ?: AniSkipResult::class.java.getDeclaredConstructor(
                AniSkipInterval::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // The trailing null fills the marker parameter, and mask0 tells the constructor which
        // arguments to replace with their defaults.
        return localConstructor.newInstance(
            interval ?: throw Util.missingProperty("interval", "interval", reader),
            skipType ?: throw Util.missingProperty("skipType", "skipType", reader),
            skipId,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AniSkipResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("interval")
        aniSkipIntervalAdapter.toJson(writer, value.interval)
        writer.name("skipType")
        stringAdapter.toJson(writer, value.skipType)
        writer.name("skipId")
        nullableStringAdapter.toJson(writer, value.skipId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AniSkipResult)"
}
