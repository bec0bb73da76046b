/*
 * Converts IntroDbSegment to and from a JSON object with snake_case keys through Moshi. fromJson
 * matches each key against the options list and hands its value to the nullable adapter for that
 * type, recording in a bit mask which keys appeared; toJson writes the seven keys in a fixed
 * order. When every key was present the primary constructor is called directly; otherwise a
 * constructor that also takes the mask is looked up once, cached in constructorRef and used, so
 * absent fields get their Kotlin defaults.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class IntroDbSegmentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IntroDbSegment>() {
  /**
   * The order of these names sets the indexes selectName returns, so the when branches 0 to 6
   * depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("start_sec", "end_sec", "start_ms",
      "end_ms", "confidence", "submission_count", "updated_at")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "startSec")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "startMs")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "submissionCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "updatedAt")

  @Volatile
  private var constructorRef: Constructor<IntroDbSegment>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("IntroDbSegment").append(')') }

  override fun fromJson(reader: JsonReader): IntroDbSegment {
    var startSec: Double? = null
    var endSec: Double? = null
    var startMs: Long? = null
    var endMs: Long? = null
    var confidence: Double? = null
    var submissionCount: Int? = null
    var updatedAt: String? = null
    // Starts with all bits set; reading key i clears bit i, so any bit still set marks a key that
    // was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so it yields null, while an absent key
          // falls back to the default.
          startSec = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          endSec = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          startMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          endMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          confidence = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          submissionCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are discarded rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, meaning all seven keys were read; if only
    // confidence is missing, bit 4 stays set, the mask is 0xffffff90 and the reflective path runs.
    if (mask0 == 0xffffff80.toInt()) {
      return IntroDbSegment(
        startSec = startSec,
        endSec = endSec,
        startMs = startMs,
        endMs = endMs,
        confidence = confidence,
        submissionCount = submissionCount,
        updatedAt = updatedAt,
      )
    }
    @Suppress("UNCHECKED_CAST") var constructor = constructorRef
    if (constructor == null) {
      // The parameter list is the seven field types in declaration order, then the Int mask and
      // the marker, and must match IntroDbSegment's constructor exactly.
      constructor = IntroDbSegment::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Double::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructor
    }
    return constructor.newInstance(
      startSec,
      endSec,
      startMs,
      endMs,
      confidence,
      submissionCount,
      updatedAt,
      mask0,
      /* DefaultConstructorMarker */ null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: IntroDbSegment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start_sec")
    nullableDoubleAdapter.toJson(writer, value_.startSec)
    writer.name("end_sec")
    nullableDoubleAdapter.toJson(writer, value_.endSec)
    writer.name("start_ms")
    nullableLongAdapter.toJson(writer, value_.startMs)
    writer.name("end_ms")
    nullableLongAdapter.toJson(writer, value_.endMs)
    writer.name("confidence")
    nullableDoubleAdapter.toJson(writer, value_.confidence)
    writer.name("submission_count")
    nullableIntAdapter.toJson(writer, value_.submissionCount)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
