/*
 * Shows pending e-mail analyses as cards, each with create-task, skip and thumbs buttons.
 * InboxScreen collects InboxViewModel state and picks a spinner, an empty notice or the list.
 * Every button hands the card's item to the matching model method. InboxCard reads the subject,
 * sender, summary and project name from the item's payload through payloadText.
 */
package ru.obtatec.gip.ui.inbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.obtatec.gip.data.api.NotificationItem
import ru.obtatec.gip.ui.today.payloadText

/**
 * E-mail analyses awaiting a decision. Each card can become a task, be skipped or get a thumbs up
 * or down; any of them takes the card off the list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InboxScreen(onBack: () -> Unit, model: InboxViewModel = hiltViewModel()) {
    // Recomposes on every new state from the model while the screen is at least STARTED.
    val state by model.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Входящие") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
                },
            )
        },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            // A failed action keeps the list, so its error shows above it.
            state.error?.let {
                // The error sits outside the when block, so it shows together with whichever
                // branch follows.
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp))
            }
            when {
                // The spinner appears only while nothing is listed yet. A reload with cards
                // present keeps the cards.
                state.loading && state.items.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                // The empty notice is shown only without an error. An empty list with an error
                // falls to the else branch, leaving just the error text above an empty column.
                state.items.isEmpty() && state.error == null ->
                    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                        Text("Новых писем нет", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keying by id lets a removed card vanish without the other cards' state
                    // shifting. Each callback captures its own item.
                    items(state.items, key = { it.id }) { n ->
                        InboxCard(
                            n,
                            onCreateTask = { model.createTask(n) },
                            onSkip = { model.skip(n) },
                            onUp = { model.feedbackPositive(n) },
                            onDown = { model.feedbackNegative(n) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * A title row with the thumbs buttons, the optional details, then the two action buttons.
 */
@Composable
private fun InboxCard(
    n: NotificationItem,
    onCreateTask: () -> Unit,
    onSkip: () -> Unit,
    onUp: () -> Unit,
    onDown: () -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            // The thumbs sit beside the subject, so the two action buttons fit a narrow phone.
            Row(verticalAlignment = Alignment.Top) {
                Column(Modifier.weight(1f)) {
                    // When payloadText gives null for "subject", the title reads "Письмо".
                    Text(payloadText(n, "subject") ?: "Письмо", style = MaterialTheme.typography.titleSmall)
                    // The sender line is shown only when "from" is present.
                    payloadText(n, "from")?.let {
                        Text("От: $it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                IconButton(onClick = onUp) { Icon(Icons.Filled.ThumbUp, "Полезно") }
                IconButton(onClick = onDown) { Icon(Icons.Filled.ThumbDown, "Бесполезно") }
            }
            // Summary and project lines are each dropped when their key yields null.
            payloadText(n, "summary")?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            payloadText(n, "project_name")?.let {
                Text("Проект: $it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Creating a task is the filled, primary action. Skip is the outlined, secondary one.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onCreateTask) { Text("Создать задачу") }
                OutlinedButton(onClick = onSkip) { Text("Пропустить") }
            }
        }
    }
}
