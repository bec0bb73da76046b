/*
 * Converts AnimeSkipRequest to and from a JSON object with keys query and variables. Reading makes
 * one pass over the object. It matches names against a fixed option list and skips unknown ones.
 * It then builds the instance directly, or through a reflectively found constructor that applies
 * the default when variables was absent. Writing always emits both keys, query first.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ArrayInDataClass", "ClassNameDecapitalized",
    "RedundantExplicitType", "LocalVariableName", "RedundantSemicolon",
    "RedundantVisibilityModifier")
class AnimeSkipRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnimeSkipRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("query", "variables")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "query")
  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java,
      String::class.java, String::class.java), emptySet(), "variables")

  @Volatile
  private var constructorRef: Constructor<AnimeSkipRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "AnimeSkipRequest" +
      ")"

  override fun fromJson(reader: JsonReader): AnimeSkipRequest {
    var query: String? = null
    var variables: Map<String, String>? = null
    // All bits start set, and only bit 1, for variables, is ever cleared; a cleared bit means that
    // value was read from the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for query or variables throws unexpectedNull instead of counting
          // as absent.
          query = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("query", "query",
            reader)

        }
        1 -> {
          variables = mapOfStringStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("variables", "variables", reader)

          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"query":"q","variables":{}} the mask ends at 0xfffffffd and the plain constructor runs.
    // For {"query":"q"} it stays -1, so the branch below passes null plus the mask, and the
    // default emptyMap() is used.
    if (mask0 == 0xfffffffd.toInt()) {
      return AnimeSkipRequest(
        query = query ?: throw Util.missingProperty("query", "query", reader),
        variables = variables!!
      )
    } else {
      // Looked up once and cached in the volatile field; concurrent first calls may each do the
      // lookup, which only repeats work.
      val localConstructor: Constructor<AnimeSkipRequest> = this.constructorRef ?:
          AnimeSkipRequest::class.java.getDeclaredConstructor(String::class.java,
          Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      return localConstructor.newInstance(
        query ?: throw Util.missingProperty("query", "query", reader),
        variables,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: AnimeSkipRequest?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("query")
    stringAdapter.toJson(writer, `value`.query)
    writer.name("variables")
    mapOfStringStringAdapter.toJson(writer, `value`.variables)
    writer.endObject()
  }
}
