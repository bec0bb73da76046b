/*
 * Reads and writes TraktScrobbleRequestDto as a JSON object. fromJson hands the nested movie, show
 * and episode objects to their own adapters and rejects a null or absent progress. The other four
 * fields stay null when they are missing. toJson writes all five keys in a fixed order.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TraktScrobbleRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TraktScrobbleRequestDto>() {
  /**
   * The positions in this list are the numbers selectName returns and the when in fromJson
   * switches on, so the two must stay in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("movie", "show", "episode",
      "progress", "app_version")

  private val nullableTraktMovieDtoAdapter: JsonAdapter<TraktMovieDto?> =
      moshi.adapter(TraktMovieDto::class.java, emptySet(), "movie")

  private val nullableTraktShowDtoAdapter: JsonAdapter<TraktShowDto?> =
      moshi.adapter(TraktShowDto::class.java, emptySet(), "show")

  private val nullableTraktEpisodeDtoAdapter: JsonAdapter<TraktEpisodeDto?> =
      moshi.adapter(TraktEpisodeDto::class.java, emptySet(), "episode")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "progress")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "appVersion")

  /**
   * Capacity 45 matches the built text exactly: 21 + 23 + 1 characters.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TraktScrobbleRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): TraktScrobbleRequestDto {
    var movie: TraktMovieDto? = null
    var show: TraktShowDto? = null
    var episode: TraktEpisodeDto? = null
    var progress: Float? = null
    var appVersion: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> movie = nullableTraktMovieDtoAdapter.fromJson(reader)
        1 -> show = nullableTraktShowDtoAdapter.fromJson(reader)
        2 -> episode = nullableTraktEpisodeDtoAdapter.fromJson(reader)
        // Progress is the only field that fails on null. For example, {"progress":null} throws
        // here, whereas {} gets past the loop and fails at the missingProperty check below.
        3 -> progress = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("progress", "progress", reader)
        4 -> appVersion = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so unknown
          // keys don't break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With input {"progress":42.5}, the result has progress 42.5, and movie, show, episode and
    // appVersion are all null.
    return TraktScrobbleRequestDto(
        movie = movie,
        show = show,
        episode = episode,
        progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
        appVersion = appVersion
    )
  }

  public override fun toJson(writer: JsonWriter, value: TraktScrobbleRequestDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("movie")
    nullableTraktMovieDtoAdapter.toJson(writer, value.movie)
    writer.name("show")
    nullableTraktShowDtoAdapter.toJson(writer, value.show)
    writer.name("episode")
    nullableTraktEpisodeDtoAdapter.toJson(writer, value.episode)
    writer.name("progress")
    floatAdapter.toJson(writer, value.progress)
    // A null appVersion goes to the writer as null. With the writer's serializeNulls off, Moshi
    // leaves the app_version key out.
    writer.name("app_version")
    nullableStringAdapter.toJson(writer, value.appVersion)
    writer.endObject()
  }
}
