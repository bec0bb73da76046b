/*
 * Sends subtitle lines to Gemini as a JSON array inside a text prompt and reads a JSON array of
 * translations back, one per input line. The request asks for a JSON response type, so the first
 * text part of the first candidate is parsed directly as an array. The OkHttp call blocks, so the
 * whole exchange runs on the IO dispatcher.
 */
package com.valvorio.tv.data.repository

import android.content.Context
import com.valvorio.tv.core.di.ServiceEndpoints
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

private const val MODEL = "gemini-2.0-flash"

/** Translates subtitle lines with Gemini's generateContent, at [ServiceEndpoints.gemini]. */
@Singleton
class GeminiSubtitleTranslationService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
) {
    /**
     * [lines] in the language of [targetLanguage] (a language code), one for each, in order; a
     * line Gemini leaves out stays as it was. Gemini's message is thrown when it refuses.
     */
    suspend fun translate(apiKey: String, lines: List<String>, targetLanguage: String): List<String> = withContext(Dispatchers.IO) {
        // The tag becomes an English language name for the prompt; for example "fr" gives
        // "French".
        val language = Locale.forLanguageTag(targetLanguage).getDisplayLanguage(Locale.ENGLISH)
        val prompt = "Translate these subtitle lines into $language. Answer with a JSON array of the translated lines, in the same order.\n" + JSONArray(lines)
        val body = JSONObject()
            .put("contents", JSONArray().put(JSONObject().put("parts", JSONArray().put(JSONObject().put("text", prompt)))))
            .put("generationConfig", JSONObject().put("responseMimeType", "application/json"))
        val request = Request.Builder()
            .url("${ServiceEndpoints.gemini}v1beta/models/$MODEL:generateContent")
            .header("x-goog-api-key", apiKey)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        okHttpClient.newCall(request).execute().use { response ->
            val answer = JSONObject(response.body?.string().orEmpty().ifBlank { "{}" })
            if (!response.isSuccessful) throw IOException(answer.optJSONObject("error")?.optString("message") ?: "HTTP ${response.code}")
            // On a successful response, any missing field in this chain throws JSONException
            // instead of returning the original lines.
            val text = answer.getJSONArray("candidates").getJSONObject(0).getJSONObject("content").getJSONArray("parts").getJSONObject(0).getString("text")
            val translated = JSONArray(text)
            // The result always has exactly lines.size entries. For example, 3 lines with 2
            // translations returned keep the third line untranslated, and any extra translations
            // are dropped.
            List(lines.size) { translated.optString(it, lines[it]) }
        }
    }
}
