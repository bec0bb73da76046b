/*
 * Converts TraktReorderListsResponseDto to and from JSON, where updated and skipped_ids may each
 * be absent or null. fromJson records in a two-bit mask which keys appeared. It calls the plain
 * constructor only when both keys appeared. Otherwise a cached reflective constructor fills each
 * missing field from its default.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TraktReorderListsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktReorderListsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("updated", "skipped_ids")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "updated")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::
      class.java, Long::class.javaObjectType), emptySet(), "skippedIds")

  @Volatile
  private var constructorRef: Constructor<TraktReorderListsResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"TraktReorderListsResponseDto"})"

  override fun fromJson(reader: JsonReader): TraktReorderListsResponseDto {
    var updated: Int? = null
    var skippedIds: List<Long>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is accepted here and still clears bit 0, so the key counts as
          // present with a null value.
          updated = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b1111_1111_1111_1111_1111_1111_1111_1110.toInt()
        }
        1 -> {
          skippedIds = nullableListOfLongAdapter.fromJson(reader)
          mask0 = mask0 and 0b1111_1111_1111_1111_1111_1111_1111_1101.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // When both keys are read the mask is -1 with bits 0 and 1 cleared, which is 0xFFFFFFFC. If
    // only skipped_ids is present the mask is 0xFFFFFFFD, with bit 0 still set, so the reflective
    // path supplies the null default for updated.
    if (mask0 == 0b1111_1111_1111_1111_1111_1111_1111_1100.toInt()) {
      return TraktReorderListsResponseDto(
        updated = updated,
        skippedIds = skippedIds,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TraktReorderListsResponseDto> =
          this.constructorRef ?:
              TraktReorderListsResponseDto::class.java.getDeclaredConstructor(Integer::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask and a null marker go last, matching the parameter list looked up above.
      return localConstructor.newInstance(
          updated,
          skippedIds,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TraktReorderListsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always named. Whether a null value is written as JSON null or dropped depends
    // on the writer's serializeNulls setting.
    writer.name("updated")
    nullableIntAdapter.toJson(writer, value_.updated)
    writer.name("skipped_ids")
    nullableListOfLongAdapter.toJson(writer, value_.skippedIds)
    writer.endObject()
  }
}
