/*
 * Reads and writes TraktListSummaryDto as a JSON object with eleven snake_case keys. fromJson
 * tracks which keys it has seen in a bitmask. When all of them appeared it calls the normal
 * constructor; otherwise it uses a cached reflective constructor that lets absent properties keep
 * their null defaults. One string adapter serves every string property, and separate adapters
 * handle itemCount, ids and user. toJson writes all eleven keys in the same order as the options
 * list.
 */
package com.valvorio.tv.data.remote.dto.trakt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for TraktListSummaryDto.
 */
class TraktListSummaryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TraktListSummaryDto>() {

    /**
     * The index of each name here is the branch number in fromJson's when and the bit cleared in
     * the mask, so reordering this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "description",
        "privacy",
        "type",
        "sort_by",
        "sort_how",
        "item_count",
        "created_at",
        "updated_at",
        "ids",
        "user"
    )

    /**
     * This one adapter is reused for all eight String properties; "name" is only the label given
     * to Moshi when it is looked up.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "itemCount")

    private val nullableTraktListIdsDtoAdapter: JsonAdapter<TraktListIdsDto?> =
        moshi.adapter(TraktListIdsDto::class.java, emptySet(), "ids")

    private val nullableTraktUserDtoAdapter: JsonAdapter<TraktUserDto?> =
        moshi.adapter(TraktUserDto::class.java, emptySet(), "user")

    override fun fromJson(reader: JsonReader): TraktListSummaryDto {
        var name: String? = null
        var description: String? = null
        var privacy: String? = null
        var type: String? = null
        var sortBy: String? = null
        var sortHow: String? = null
        var itemCount: Int? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var ids: TraktListIdsDto? = null
        var user: TraktUserDto? = null
        // Bit i stays set until key i is read, so after the loop each set bit among the low eleven
        // marks a missing key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    privacy = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    sortBy = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    sortHow = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // For example, item_count has index 6, so it clears bit 6: -1 and 0xffffffbf
                    // gives 0xffffffbf.
                    itemCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // If a key repeats, the later value overwrites the earlier one, and clearing
                    // the bit again has no effect.
                    ids = nullableTraktListIdsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    user = nullableTraktUserDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // The value 0xfffff800 has all eleven low bits clear, so every key was present. For
        // example, input with only name and ids leaves 0xfffffdfe, so the reflective constructor
        // runs and the nine absent properties get their null defaults.
        if (mask0 == 0xfffff800.toInt()) {
            return TraktListSummaryDto(
                name = name,
                description = description,
                privacy = privacy,
                type = type,
                sortBy = sortBy,
                sortHow = sortHow,
                itemCount = itemCount,
                createdAt = createdAt,
                updatedAt = updatedAt,
                ids = ids,
                user = user
            )
        }
        // The lookup matches the eleven property types, then the int mask and the
        // default-constructor marker class. The first result is stored in constructorRef.
        val constructor = constructorRef ?: TraktListSummaryDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            TraktListIdsDto::class.java,
            TraktUserDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The trailing null fills the marker parameter. The mask tells the constructor which
        // arguments to replace with their defaults.
        return constructor.newInstance(
            name,
            description,
            privacy,
            type,
            sortBy,
            sortHow,
            itemCount,
            createdAt,
            updatedAt,
            ids,
            user,
            mask0,
            null
        )
    }

    /**
     * The field is marked volatile so that a constructor cached by one thread is visible to the
     * others that use this adapter.
     */
    @Volatile private var constructorRef: Constructor<TraktListSummaryDto>? = null

    override fun toJson(writer: JsonWriter, value_: TraktListSummaryDto?) {
        // A null DTO is refused here because the adapter always writes an object. Nullable values
        // must go through nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every key is written even when its value is null. Whether a null actually appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("privacy")
        nullableStringAdapter.toJson(writer, value_.privacy)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("sort_by")
        nullableStringAdapter.toJson(writer, value_.sortBy)
        writer.name("sort_how")
        nullableStringAdapter.toJson(writer, value_.sortHow)
        writer.name("item_count")
        nullableIntAdapter.toJson(writer, value_.itemCount)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("ids")
        nullableTraktListIdsDtoAdapter.toJson(writer, value_.ids)
        writer.name("user")
        nullableTraktUserDtoAdapter.toJson(writer, value_.user)
        writer.endObject()
    }

    /**
     * The string names the target type, which makes the adapter easy to identify in logs and error
     * messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"TraktListSummaryDto"})"
}
