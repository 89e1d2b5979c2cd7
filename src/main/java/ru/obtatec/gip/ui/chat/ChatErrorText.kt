/*
 * Renders the chat's current error message as padded text in the theme's error colour, as a
 * lazy-list item that reads the message from shared UI state.
 */
package ru.obtatec.gip.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ChatErrorText(private val state: State<ChatUi>) : (@Composable (LazyItemScope) -> Unit) {
    @Composable
    @Suppress("UnsafeCallOnNullableType")
    override fun invoke(item: LazyItemScope) {
        // Add this item only while error is set, because the non-null assertion throws if it is
        // null.
        Text(
            text = state.value.error!!,
            modifier = Modifier.padding(8.dp),
            color = MaterialTheme.colorScheme.error,
        )
    }
}
