/*
 * Reads and writes TmdbPersonResponse as a JSON object with ten known keys. Three Moshi adapters,
 * fetched once in init, convert the values: one for the required integer id, one shared by all
 * eight nullable string properties and one for the string list. fromJson accepts the keys in any
 * order and keeps the last value of a repeated key. It records each optional key it sees in a bit
 * mask, which then picks either the direct constructor or a cached reflective constructor that
 * fills in defaults. toJson writes all ten keys in a fixed order.
 */
package com.valvorio.tv.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbPersonResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TmdbPersonResponse>() {
  /**
   * A key's position in this list is the index selectName returns, and bit n of mask0 in fromJson
   * belongs to the key at index n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "biography",
      "birthday", "deathday", "place_of_birth", "profile_path", "known_for_department",
      "also_known_as", "imdb_id")

  private val intAdapter: JsonAdapter<Int>

  private val nullableStringAdapter: JsonAdapter<String?>

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?>

  /**
   * This is cached on the first read that lacks an optional key; a thread that still sees null
   * repeats the lookup and stores the result.
   */
  @Volatile
  private var constructorRef: Constructor<TmdbPersonResponse>? = null

  init {
    val emptySet = emptySet<Annotation>()
    // The third argument names the property in the adapter's error messages.
    intAdapter = moshi.adapter(Int::class.java, emptySet, "id")
    nullableStringAdapter = moshi.adapter(String::class.java, emptySet, "name")
    val nullableListOfStringType = Types.newParameterizedType(List::class.java, String::class.java)
    nullableListOfStringAdapter = moshi.adapter(nullableListOfStringType, emptySet, "alsoKnownAs")
  }

  override fun fromJson(reader: JsonReader): TmdbPersonResponse {
    var id: Int? = null
    var name: String? = null
    var biography: String? = null
    var birthday: String? = null
    var deathday: String? = null
    var placeOfBirth: String? = null
    var profilePath: String? = null
    var knownForDepartment: String? = null
    var alsoKnownAs: List<String>? = null
    var imdbId: String? = null
    // A cleared bit marks an optional property that was present; the others take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName leaves an unmatched key unread, so the name must be skipped before its
          // value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = intAdapter.fromJson(reader)
          // An explicit JSON null for id is rejected here; an id that never appears is caught
          // after the loop by missingProperty.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          biography = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          birthday = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          deathday = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          placeOfBirth = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          profilePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          knownForDepartment = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          alsoKnownAs = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          imdbId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
      }
    }
    reader.endObject()
    // -1023 is -1 with bits 1 through 9 cleared (2 + 4 + ... + 512 = 1022), so every optional key
    // was seen. If only biography is missing, bit 2 stays set, mask0 is -1019 and the else branch
    // runs.
    return if (mask0 == -1023) {
      TmdbPersonResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        biography = biography,
        birthday = birthday,
        deathday = deathday,
        placeOfBirth = placeOfBirth,
        profilePath = profilePath,
        knownForDepartment = knownForDepartment,
        alsoKnownAs = alsoKnownAs,
        imdbId = imdbId
      )
    } else {
      val localConstructor: Constructor<TmdbPersonResponse> =
          this.constructorRef ?: TmdbPersonResponse::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bits still set in mask0 make the default-arguments constructor use the declared defaults,
      // which are null for each optional property; id goes through the same missing check as
      // above.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          biography,
          birthday,
          deathday,
          placeOfBirth,
          profilePath,
          knownForDepartment,
          alsoKnownAs,
          imdbId,
          mask0,
          null
      )
    }
  }

  /**
   * Every property goes through its adapter even when it is null; whether null members appear in
   * the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: TmdbPersonResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("biography")
    nullableStringAdapter.toJson(writer, value_.biography)
    writer.name("birthday")
    nullableStringAdapter.toJson(writer, value_.birthday)
    writer.name("deathday")
    nullableStringAdapter.toJson(writer, value_.deathday)
    writer.name("place_of_birth")
    nullableStringAdapter.toJson(writer, value_.placeOfBirth)
    writer.name("profile_path")
    nullableStringAdapter.toJson(writer, value_.profilePath)
    writer.name("known_for_department")
    nullableStringAdapter.toJson(writer, value_.knownForDepartment)
    writer.name("also_known_as")
    nullableListOfStringAdapter.toJson(writer, value_.alsoKnownAs)
    writer.name("imdb_id")
    nullableStringAdapter.toJson(writer, value_.imdbId)
    writer.endObject()
  }

  /**
   * The capacity 40 is the exact length of the label built here.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TmdbPersonResponse").append(')') }
}
