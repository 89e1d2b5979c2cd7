/*
 * Declares the server's HTTP endpoints as a Retrofit interface of suspend functions, grouped by
 * area: health, device pairing and tokens, notes, tasks, chat with uploads and voice,
 * notifications and stats. Each call returns a Retrofit Response, so a non-2xx status comes back
 * as a value for the caller to check, not as an exception. Every path starts with a slash, so
 * Retrofit resolves it against the host root of the base URL and drops any path the base URL
 * carries.
 */
package ru.obtatec.gip.data.api

import kotlinx.serialization.json.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface GipApi {

    // health
    @GET("/health")
    suspend fun health(): Response<HealthResponse>

    // auth
    @POST("/api/auth/pair/redeem")
    suspend fun pairRedeem(@Body body: PairRedeemRequest): Response<PairRedeemResponse>

    /**
     * Refresh answers with the same body shape as pairing redemption, so both calls give the
     * caller a new token set.
     */
    @POST("/api/auth/refresh")
    suspend fun refreshTokens(@Body body: RefreshRequest): Response<PairRedeemResponse>

    /**
     * The body is Unit, so only the status code tells whether the current credentials are
     * accepted.
     */
    @GET("/api/auth/check")
    suspend fun authCheck(): Response<Unit>

    @GET("/api/auth/devices")
    suspend fun authDevices(): Response<DevicesResponse>

    /**
     * Device ids are Int here, while notes and chat messages use Long ids.
     */
    @POST("/api/auth/devices/{id}/revoke")
    suspend fun revokeDevice(@Path("id") id: Int): Response<JsonObject>

    @POST("/api/auth/devices/revoke-others")
    suspend fun revokeOtherDevices(): Response<JsonObject>

    @POST("/api/auth/logout")
    suspend fun logout(): Response<JsonObject>

    // apk version
    @GET("/api/apk/version")
    suspend fun apkVersion(): Response<ApkVersionResponse>

    // rag
    @GET("/api/rag/projects")
    suspend fun projects(): Response<List<ProjectSummary>>

    // notes
    @GET("/api/notes")
    suspend fun notes(@Query("project") project: String? = null): Response<NotesResponse>

    /**
     * Create and update both send a NoteUpsert and get back a NoteEnvelope whose note may be null.
     */
    @POST("/api/notes")
    suspend fun createNote(@Body note: NoteUpsert): Response<NoteEnvelope>

    @PUT("/api/notes/{id}")
    suspend fun updateNote(@Path("id") id: Long, @Body note: NoteUpsert): Response<NoteEnvelope>

    @DELETE("/api/notes/{id}")
    suspend fun deleteNote(@Path("id") id: Long): Response<Unit>

    // tasks
    @GET("/api/tasks/filtered")
    suspend fun tasks(
        @Query("status") status: String = "active",
        @Query("project") project: String = "all",
    ): Response<TasksResponse>

    // quick task creation
    @POST("/api/quick-task")
    suspend fun quickTask(@Body body: QuickTaskRequest): Response<QuickTaskResponse>

    // chat
    @POST("/api/chat")
    suspend fun chat(@Body request: ChatRequest): Response<ChatResponse>

    // chat history
    @GET("/api/chat/history")
    suspend fun chatHistory(@Query("session_id") sessionId: String): Response<ChatHistoryResponse>

    @DELETE("/api/chat/messages/{id}")
    suspend fun deleteMessage(@Path("id") id: Long): Response<Unit>

    // multimodal upload
    @Multipart
    @POST("/api/chat/upload")
    suspend fun chatUpload(
        @Part file: MultipartBody.Part,
        @Part("message") message: RequestBody,
        @Part("session_id") sessionId: RequestBody,
    ): Response<ChatResponse>

    // notifications
    @GET("/api/chat/notifications")
    suspend fun notifications(@Query("limit") limit: Int = 50): Response<NotificationsResponse>

    /**
     * The server applies the body's action to the notification with this id and answers with
     * untyped JSON.
     */
    @POST("/api/chat/notifications/{id}/action")
    suspend fun notificationAction(
        @Path("id") id: Long,
        @Body body: NotificationActionRequest,
    ): Response<JsonObject>

    /**
     * Audio goes in an unnamed part, so the MultipartBody.Part must carry its own form name and
     * filename; the session id is a separate text part.
     */
    @Multipart
    @POST("/api/chat/voice")
    suspend fun chatVoice(
        @Part audio: MultipartBody.Part,
        @Part("session_id") sessionId: RequestBody,
    ): Response<ChatResponse>

    // stats
    @GET("/api/stats/tokens")
    suspend fun statsTokens(@Query("days") days: Int = 7): Response<StatsTokensResponse>

    /**
     * Charts take no parameters, unlike token stats, whose window defaults to 7 days.
     */
    @GET("/api/stats/charts")
    suspend fun statsCharts(): Response<StatsChartsResponse>
}
