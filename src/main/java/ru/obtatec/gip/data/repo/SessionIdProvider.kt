package ru.obtatec.gip.data.repo

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Supplies the conversation id; currently a single fixed id. The `context` parameter
 * is accepted but not used.
 */
@Singleton
class SessionIdProvider @Inject constructor(
    @ApplicationContext @Suppress("UNUSED_PARAMETER") context: Context,
) {
    /**
     * Every call returns the same constant, so all callers share one conversation id.
     */
    fun get(): String = "default"
}
