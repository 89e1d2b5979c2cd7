/*
 * Renders the body of the today screen from a TodayUi snapshot, showing a full-screen spinner, a
 * full-screen error or a scrolling list. The list holds a header, one card per task, then an
 * e-mail analysis section with up to five notification rows. Taps are reported only by writing
 * into the hoisted selectedTask and selectedNotif states, which the caller owns. onOpenInbox is
 * passed through to the e-mail section. The branches are tested in order, so the first one that
 * matches wins.
 */
package ru.obtatec.gip.ui.today

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.obtatec.gip.data.api.NotificationItem
import ru.obtatec.gip.data.api.TaskItem

@Composable
internal fun BoxScope.TodayListContent(
    state: State<TodayUi>,
    onOpenInbox: () -> Unit,
    selectedTask: MutableState<TaskItem?>,
    selectedNotif: MutableState<NotificationItem?>,
) {
    // Order matters: a reload that keeps old data skips both full-screen states and shows the
    // list. For example, loading=true with no tasks and one notification still shows the list,
    // unless error is set.
    when {
        state.value.loading && state.value.tasks.isEmpty() && state.value.notifications.isEmpty() -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        // An error fills the screen only when there are no tasks, even if notifications exist;
        // when tasks are present the list branch shows no error at all.
        state.value.error != null && state.value.tasks.isEmpty() -> {
            Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Text(
                    state.value.error ?: "Ошибка",
                    color = MaterialTheme.colorScheme.error
                )
            }
        }

        else -> {
            LazyColumn(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item { TodayHeader() }
                // The header is always shown; with no tasks a hint takes the place of the cards.
                if (state.value.tasks.isEmpty()) {
                    item { EmptyTasksHint() }
                } else {
                    // Keys must be unique across the whole LazyColumn, so a task id must not
                    // repeat or equal a notification id used below; Compose rejects duplicate
                    // keys.
                    items(state.value.tasks, key = { it.id }) { t ->
                        Card(
                            Modifier
                                .fillMaxWidth()
                                .clickable { selectedTask.value = t },
                        ) {
                            Column(Modifier.padding(12.dp)) {
                                // Blank titles, including ones made only of whitespace, fall back
                                // to a placeholder.
                                Text(
                                    t.title.ifBlank { "(без названия)" },
                                    style = MaterialTheme.typography.titleSmall,
                                )
                                // The status and source lines are left out when null, so card
                                // height varies.
                                t.status?.let { st ->
                                    Text(
                                        "Статус: $st",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                                t.analysis?.sourceTitle?.let { st ->
                                    Text(
                                        "Из: $st",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            }
                        }
                    }
                }
                item { SectionTitle("Почта (анализ)") }
                // Only e-mail analysis notifications; at most five are listed
                val emailNotifs = state.value.notifications.filter { it.type == "email_analysis" }
                // Gets the full filtered list, not just the five rows shown below.
                item { EmailAnalysisSection(emailNotifs, onOpenInbox) }
                if (emailNotifs.isEmpty()) {
                    item { EmailEmptyHint() }
                } else {
                    items(emailNotifs.take(5), key = { it.id }) { n ->
                        NotificationRow(n, selectedNotif)
                    }
                }
            }
        }
    }
}
