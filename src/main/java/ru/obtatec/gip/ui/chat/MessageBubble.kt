/*
 * Draws one chat message as a rounded bubble with a bin button beside it, and, when the message
 * carries a knowledge-base block, adds that block inside the same bubble. MessageBubble picks the
 * side and colour from the message role. RagBlockView lays out the block's answer, error and
 * source lines under a divider.
 */
package ru.obtatec.gip.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.obtatec.gip.data.api.RagBlock

/**
 * Пузырь сообщения: свои справа, ответы ассистента слева; под ответом — RAG-блок, если есть.
 * The bin button beside the bubble passes the message to [onDelete].
 */
@Composable
internal fun MessageBubble(msg: UiMessage, onDelete: (UiMessage) -> Unit) {
    // Only the User role counts as own. Every other role is laid out on the left in the
    // surfaceVariant colour.
    val mine = msg.role == UiRole.User
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // With fill = false the bubble shrinks to fit its text but never takes the room the 32 dp
        // button needs, so long text wraps instead of pushing the button off screen.
        Surface(
            modifier = Modifier.weight(1f, fill = false),
            shape = RoundedCornerShape(12.dp),
            color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Column(Modifier.padding(10.dp)) {
                Text(msg.text, style = MaterialTheme.typography.bodyMedium)
                // The block is placed in the padded column, so it shares the bubble background. A
                // null ragBlock adds nothing.
                msg.ragBlock?.let { RagBlockView(it) }
            }
        }
        IconButton(onClick = { onDelete(msg) }, modifier = Modifier.size(32.dp)) {
            Icon(
                Icons.Default.Delete,
                contentDescription = "Удалить",
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Emits straight into the caller's Column, so the spacers and divider stack under the message
 * text. A blank answer, null error and empty sources leave just the header line.
 */
@Composable
private fun RagBlockView(rag: RagBlock) {
    Spacer(Modifier.height(8.dp))
    HorizontalDivider()
    Spacer(Modifier.height(6.dp))
    Text("📚 База знаний", style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold)
    if (rag.answer.isNotBlank()) Text(rag.answer, style = MaterialTheme.typography.bodySmall)
    rag.error?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error) }
    // Источник: имя файла, страница и релевантность, если сервер их прислал.
    rag.sources.forEach { s ->
        val page = s.page?.let { ", стр. $it" }.orEmpty()
        // A score of 0.8765 gives " (0.88)", with the device locale's decimal mark. Page 3 gives
        // ", стр. 3". A missing page or score adds nothing.
        val score = s.score?.let { " (%.2f)".format(it) }.orEmpty()
        Text(
            "• ${s.filename ?: "без имени"}$page$score",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
