package ru.obtatec.gip.data.repo

import javax.inject.Inject
import javax.inject.Singleton
import ru.obtatec.gip.data.api.GipApi
import ru.obtatec.gip.data.api.NoteItem
import ru.obtatec.gip.data.api.NoteUpsert

/**
 * Notes backed by the GIP API. `list` throws on HTTP errors; `create`, `update` and `delete`
 * swallow failures and report them as `null` / `false`.
 */
@Singleton
class NotesRepository @Inject constructor(
    private val api: GipApi,
) {
    /** `project=null` → no filter; a blank `project` is normalized the same way. */
    suspend fun list(project: String? = null): List<NoteItem> {
        val resp = api.notes(project?.takeIf { it.isNotBlank() })
        // Throws IllegalStateException; the error body is truncated to 120 characters.
        if (!resp.isSuccessful) error("notes HTTP ${resp.code()}: ${resp.errorBody()?.string().orEmpty().take(120)}")
        // A successful reply without a body yields an empty list.
        return resp.body()?.notes.orEmpty()
    }

    /** Returns the created note, or `null` on any failure. */
    suspend fun create(body: String, title: String?, projectId: String?, tags: List<String>): NoteItem? = runCatching {
        val resp = api.createNote(NoteUpsert(title, body, projectId, tags))
        // A 2xx reply without a body also yields null, indistinguishable from a failed request.
        if (resp.isSuccessful) resp.body()?.note else null
    }.getOrNull()

    /** Returns the updated note, or `null` on any failure. */
    suspend fun update(id: Long, body: String, title: String?, projectId: String?, tags: List<String>): NoteItem? = runCatching {
        val resp = api.updateNote(id, NoteUpsert(title, body, projectId, tags))
        if (resp.isSuccessful) resp.body()?.note else null
    }.getOrNull()

    suspend fun delete(id: Long): Boolean = runCatching {
        // Thrown exceptions and non-2xx statuses both become false.
        api.deleteNote(id).isSuccessful
    }.getOrDefault(false)
}
