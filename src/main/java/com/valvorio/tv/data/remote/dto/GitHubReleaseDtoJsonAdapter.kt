/*
 * Converts GitHub release JSON objects to GitHubReleaseDto and back through Moshi. Reading matches
 * each key against a fixed name table and hands its value to a child adapter built once in the
 * constructor. It records which keys appeared in a bit mask. The mask then decides between the
 * primary constructor and the Kotlin defaults constructor, which is looked up by reflection the
 * first time it is needed and then cached. Writing emits all seven keys in one fixed order.
 */
package com.valvorio.tv.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GitHubReleaseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GitHubReleaseDto>() {

    /**
     * The position of each name here is the branch number in fromJson's when and the mask bit it
     * clears, so reordering names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tag_name", "name", "body", "draft", "prerelease",
        "html_url", "assets"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tagName")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "draft")

    private val listOfGitHubAssetDtoAdapter: JsonAdapter<List<GitHubAssetDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, GitHubAssetDto::class.java),
            emptySet(),
            "assets"
        )

    @Volatile
    private var constructorRef: Constructor<GitHubReleaseDto>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("GitHubReleaseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): GitHubReleaseDto {
        var tagName: String? = null
        var name: String? = null
        var body: String? = null
        var draft: Boolean = false
        var prerelease: Boolean = false
        var htmlUrl: String? = null
        var assets: List<GitHubAssetDto>? = null
        // Starts with every bit set, and reading option i clears bit i, so a bit still set marks a
        // property left to its Kotlin default; if only body is absent, the mask ends as -128 or 4
        // = -124.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // rather than its default.
                    tagName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    body = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // draft, prerelease and assets are non-null properties, so a JSON null for any
                    // of them throws JsonDataException naming the field.
                    draft = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("draft", "draft", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    prerelease = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("prerelease", "prerelease", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    htmlUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    assets = listOfGitHubAssetDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("assets", "assets", reader)
                    mask0 = mask0 and 64.inv()
                }
                -1 -> {
                    // On -1, selectName has not consumed the unknown key, so both its name and its
                    // value must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All seven properties were present: call the primary constructor directly
        if (mask0 == -128) {
            return GitHubReleaseDto(
                tagName = tagName,
                name = name,
                body = body,
                draft = draft,
                prerelease = prerelease,
                htmlUrl = htmlUrl,
                assets = assets!!
            )
        } else {
            // Some properties were missing: use the synthetic defaults constructor with the bit mask
            val localConstructor: Constructor<GitHubReleaseDto> = this.constructorRef ?: run {
                // The parameter types follow the seven properties in declaration order, then the
                // int mask and the marker type.
                val constructor = GitHubReleaseDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
                constructor
            }
            // Absent booleans arrive as false and an absent assets arrives as null; the set mask
            // bits make the constructor use its defaults for those slots, and the final null fills
            // the marker slot.
            return localConstructor.newInstance(
                tagName,
                name,
                body,
                draft,
                prerelease,
                htmlUrl,
                assets,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: GitHubReleaseDto?) {
        // Only non-null values are accepted; wrapping with nullSafe() handles null before this
        // method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writes the same names the reader accepts, so output read back by fromJson takes the
        // all-present branch.
        writer.name("tag_name")
        nullableStringAdapter.toJson(writer, value_.tagName)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("body")
        nullableStringAdapter.toJson(writer, value_.body)
        writer.name("draft")
        booleanAdapter.toJson(writer, value_.draft)
        writer.name("prerelease")
        booleanAdapter.toJson(writer, value_.prerelease)
        writer.name("html_url")
        nullableStringAdapter.toJson(writer, value_.htmlUrl)
        writer.name("assets")
        listOfGitHubAssetDtoAdapter.toJson(writer, value_.assets)
        writer.endObject()
    }
}
