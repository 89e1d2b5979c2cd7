/*
 * Fills the save button's row with a small progress indicator while saving and with the label
 * otherwise.
 */
package ru.obtatec.gip.ui.notes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Содержимое кнопки «Сохранить» в диалоге редактирования: во время сохранения — индикатор, иначе текст.
 */
internal class NoteEditDialogButtonContent(
    private val saving: Boolean,
) {
    @Composable
    fun RowScope.Content() {
        // The flag is fixed when the instance is built, so the content switches only when a new
        // instance carries a different value.
        if (saving) {
            // The 18dp height keeps the indicator close to the size of the text line.
            CircularProgressIndicator(modifier = Modifier.height(18.dp), strokeWidth = 2.dp)
        } else {
            Text("Сохранить")
        }
    }
}
