/*
 * Reads and writes TraktPopularListItemDto as a JSON object through Moshi, handing each field to a
 * nested adapter obtained from the supplied Moshi. fromJson matches keys against a fixed options
 * table and records in a bit mask which keys appeared. If all four keys appeared, it calls the
 * primary constructor; otherwise it calls the default-arguments constructor, which is looked up by
 * reflection and cached in constructorRef. toJson always writes all four keys, including null
 * values.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TraktPopularListItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktPopularListItemDto>() {
  /**
   * selectName returns indices in this order, so reordering these names would send values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("like_count", "comment_count",
      "list", "user")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "likeCount")

  private val nullableTraktListSummaryDtoAdapter: JsonAdapter<TraktListSummaryDto?> =
      moshi.adapter(TraktListSummaryDto::class.java, emptySet(), "list")

  private val nullableTraktUserDtoAdapter: JsonAdapter<TraktUserDto?> =
      moshi.adapter(TraktUserDto::class.java, emptySet(), "user")

  @Volatile
  private var constructorRef: Constructor<TraktPopularListItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"TraktPopularListItemDto"})"

  override fun fromJson(reader: JsonReader): TraktPopularListItemDto {
    var likeCount: Int? = null
    var commentCount: Int? = null
    var list: TraktListSummaryDto? = null
    var user: TraktUserDto? = null
    // Starts with all bits set, and bits 0 to 3 are cleared as like_count, comment_count, list and
    // user are read, even when the JSON value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          likeCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          commentCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          list = nullableTraktListSummaryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          user = nullableTraktUserDtoAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown keys and their values are consumed and ignored, so extra fields in the
          // response do not make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, JSON with only like_count and list leaves the mask at 0xfffffffa, so the
    // default path runs and commentCount and user take their defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      TraktPopularListItemDto(
        likeCount = likeCount,
        commentCount = commentCount,
        list = list,
        user = user
      )
    } else {
      // Fields missing from the JSON fall back to their defaults via the synthetic constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TraktPopularListItemDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, TraktListSummaryDto::class.java,
          TraktUserDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it
          }
      localConstructor.newInstance(
        likeCount,
        commentCount,
        list,
        user,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TraktPopularListItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("like_count")
    nullableIntAdapter.toJson(writer, value_.likeCount)

    writer.name("comment_count")
    nullableIntAdapter.toJson(writer, value_.commentCount)

    writer.name("list")
    nullableTraktListSummaryDtoAdapter.toJson(writer, value_.list)

    writer.name("user")
    nullableTraktUserDtoAdapter.toJson(writer, value_.user)

    writer.endObject()
  }
}
