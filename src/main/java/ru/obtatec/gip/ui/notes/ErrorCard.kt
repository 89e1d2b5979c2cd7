/*
 * Shows a notes loading error as "Ошибка: " plus the text, on an error-coloured rounded card.
 */
package ru.obtatec.gip.ui.notes

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Карточка с текстом ошибки загрузки заметок.
 */
@Composable
fun ErrorCard(text: String) {
    // Uses onErrorContainer on errorContainer, so the text keeps contrast in any theme.
    Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.errorContainer) {
        Text(
            "Ошибка: $text",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onErrorContainer,
        )
    }
}
