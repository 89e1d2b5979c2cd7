/*
 * Wraps the GipApi chat endpoints for text, voice, file upload, history and deletion, sending
 * SessionIdProvider's id with every chat, voice, upload and history call. The three send methods
 * return a Result that fails on a non-2xx status or null body. history throws instead, and
 * deleteMessage reduces any failure to false.
 */
package ru.obtatec.gip.data.repo

import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import ru.obtatec.gip.data.api.ChatHistoryMessage
import ru.obtatec.gip.data.api.ChatResponse
import ru.obtatec.gip.data.api.ChatRequest
import ru.obtatec.gip.data.api.GipApi

@Singleton
class ChatRepository @Inject constructor(
    private val api: GipApi,
    private val sessionProvider: SessionIdProvider,
) {
    suspend fun send(
        message: String,
        useRag: Boolean,
        projectId: String?,
        includeNormative: Boolean,
    ): Result<ChatResponse> = runCatching {
        // A null, empty or whitespace-only project id is sent as null.
        val pid = projectId?.takeIf { it.isNotBlank() }
        val req = ChatRequest(
            message = message.trim(),
            sessionId = sessionProvider.get(),
            useRag = useRag,
            projectId = pid,
            includeNormative = includeNormative,
        )
        val response = api.chat(req)
        if (!response.isSuccessful) {
            // error throws IllegalStateException, which runCatching turns into a failed Result; a
            // 500 with body "oops" gives "HTTP 500: oops".
            error("HTTP ${response.code()}: ${response.errorBody()?.string().orEmpty()}")
        }
        response.body() ?: error("Empty response body")
    }

    suspend fun history(): List<ChatHistoryMessage> {
        val r = api.chatHistory(sessionProvider.get())
        if (!r.isSuccessful) {
            // Unlike send, this throws to the caller, keeping only the first 120 characters of the
            // error body.
            error("history HTTP ${r.code()}: ${r.errorBody()?.string().orEmpty().take(120)}")
        }
        // A null body or null message list yields an empty list.
        return r.body()?.messages.orEmpty()
    }

    suspend fun sendVoice(file: File): Result<ChatResponse> = runCatching {
        // octet-stream is used only if the audio/mp4 literal fails to parse.
        val mime = "audio/mp4".toMediaTypeOrNull() ?: "application/octet-stream".toMediaTypeOrNull()
        val body = file.asRequestBody(mime)
        val part = MultipartBody.Part.createFormData("audio", file.name, body)
        val sid = sessionProvider.get().toRequestBody("text/plain".toMediaTypeOrNull())
        val response = api.chatVoice(part, sid)
        if (!response.isSuccessful) error("HTTP ${response.code()}: ${response.errorBody()?.string().orEmpty()}")
        response.body() ?: error("Empty response")
    }

    suspend fun sendFile(file: File, message: String = ""): Result<ChatResponse> = runCatching {
        val mime = "application/octet-stream".toMediaTypeOrNull()
        val part = MultipartBody.Part.createFormData(
            "file",
            file.name,
            file.asRequestBody(mime),
        )
        // The default empty message is still sent as an empty text part.
        val msg = message.toRequestBody("text/plain".toMediaTypeOrNull())
        val sid = sessionProvider.get().toRequestBody("text/plain".toMediaTypeOrNull())
        val response = api.chatUpload(part, msg, sid)
        if (!response.isSuccessful) error("HTTP ${response.code()}: ${response.errorBody()?.string().orEmpty()}")
        response.body() ?: error("Empty response")
    }

    suspend fun deleteMessage(id: Long): Boolean = runCatching {
        // A thrown exception and a non-2xx status both give false.
        api.deleteMessage(id).isSuccessful
    }.getOrDefault(false)
}
