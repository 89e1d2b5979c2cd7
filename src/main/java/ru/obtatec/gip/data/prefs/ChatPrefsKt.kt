/*
 * Declares a single preferences DataStore named chat_prefs, shared through a Context extension.
 */
@file:JvmName("ChatPrefsKt")

package ru.obtatec.gip.data.prefs

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.chatPrefsDataStore by preferencesDataStore(name = "chat_prefs")
