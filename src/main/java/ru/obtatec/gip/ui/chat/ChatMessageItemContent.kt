package ru.obtatec.gip.ui.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Item-блок LazyColumn'а для одного сообщения из списка.
 */
internal class ChatMessageItemContent(
    private val items: List<UiMessage>,
    private val viewModel: ChatViewModel,
) : (@Composable (LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the items list captured at construction. A later list change
        // needs a new instance.
        val msg = items[index]
        // Действие удаления запоминается, пока не сменится viewModel.
        val onDelete = remember(viewModel) { MessageDeleteAction(viewModel) }
        MessageBubble(msg = msg, onDelete = onDelete)
    }
}
