/*
 * Fills the send button with either a progress spinner or a send icon, depending on
 * ChatUi.sending.
 */
package ru.obtatec.gip.ui.chat

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun SendButtonContent(state: State<ChatUi>) {
    // While a message is sending, a small indeterminate spinner, 20 dp wide with a 2 dp stroke,
    // takes the icon's place until sending turns false.
    if (state.value.sending) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            strokeWidth = 2.dp,
        )
    } else {
        Icon(
            imageVector = Icons.Outlined.Send,
            contentDescription = "Отправить",
        )
    }
}
