/*
 * Builds one song list from either a bare JSON array or a paginated object, so callers always read
 * the same count, links and results; the nested Deserializer only runs once registered with Gson.
 */
package com.melvovan.app.data.remote.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

data class SongListResponseDto(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<SongDto>
) {
    class Deserializer : JsonDeserializer<SongListResponseDto> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): SongListResponseDto {
            // The anonymous TypeToken keeps the generic List<SongDto> type, so the context builds
            // SongDto elements.
            val listType = object : TypeToken<List<SongDto>>() {}.type

            // Accepts either a bare array of songs or a paginated object
            if (json.isJsonArray) {
                val results: List<SongDto> = context.deserialize(json, listType)
                // A bare array carries no paging, so links are null and three songs give count 3.
                return SongListResponseDto(
                    count = results.size,
                    next = null,
                    previous = null,
                    results = results
                )
            }

            // Input that is neither an array nor an object makes asJsonObject throw.
            val jsonObject = json.asJsonObject
            val results: List<SongDto> = context.deserialize(jsonObject.get("results"), listType)

            // An absent count falls back to the results size; JSON null links become Kotlin null.
            return SongListResponseDto(
                count = jsonObject.get("count")?.asInt ?: results.size,
                next = jsonObject.get("next")?.takeUnless { it.isJsonNull }?.asString,
                previous = jsonObject.get("previous")?.takeUnless { it.isJsonNull }?.asString,
                results = results
            )
        }
    }
}
