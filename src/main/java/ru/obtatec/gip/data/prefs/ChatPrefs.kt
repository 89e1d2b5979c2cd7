/*
 * Keeps one string, the last project id for chat, in a preferences DataStore and exposes it as a
 * flow; writes go through setLastProjectId.
 */
package ru.obtatec.gip.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class ChatPrefs @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val keyProject = stringPreferencesKey("chat_last_project")

    /**
     * Emits null when the key is absent, and emits again on every change to the store.
     */
    val lastProjectId: Flow<String?> = context.chatPrefsDataStore.data.map { it[keyProject] }

    suspend fun setLastProjectId(id: String?) {
        context.chatPrefsDataStore.edit {
            if (id.isNullOrBlank()) it.remove(keyProject) else it[keyProject] = id
        }
    }
}
