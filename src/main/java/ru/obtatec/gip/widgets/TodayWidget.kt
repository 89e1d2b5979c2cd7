/*
 * Builds the home-screen "Today" widget: it loads a snapshot from TodayRepository, reduces it to a
 * task count, a count of email-analysis notifications and the first two task titles, then draws
 * these in a dark Glance column. The values are computed once in provideGlance before
 * provideContent runs, so the composable gets only plain values and does no loading itself. If
 * loading fails, the widget shows zeros and no task lines.
 */
package ru.obtatec.gip.widgets

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import dagger.hilt.android.EntryPointAccessors

import ru.obtatec.gip.ui.MainActivity

/**
 * Виджет "Сегодня" для рабочего стола.
 *
 * Показывает: задачи на сегодня + количество уведомлений об анализе писем.
 */
class TodayWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The repository comes from the application-level Hilt entry point, because TodayWidget is
        // created directly by its receiver rather than injected.
        val entryPoint = EntryPointAccessors.fromApplication(
            context,
            WidgetEntryPoint::class.java,
        )

        // Any exception from load() becomes a null snapshot, so a failed load still renders the
        // widget with counts of 0.
        val snapshot = runCatching {
            entryPoint.todayRepository().load()
        }.getOrNull()

        val taskCount = snapshot?.tasks?.size ?: 0
        // Only notifications whose type is exactly "email_analysis" are counted; for example,
        // three notifications with two of that type give 2.
        val emailCount = snapshot?.notifications?.count { it.type == "email_analysis" } ?: 0
        val topTask1 = snapshot?.tasks?.firstOrNull()?.title
        // getOrNull(1) gives null when there are fewer than two tasks, and the second bullet is
        // then left out.
        val topTask2 = snapshot?.tasks?.getOrNull(1)?.title

        provideContent {
            WidgetContent(
                taskCount = taskCount,
                emailCount = emailCount,
                topTask1 = topTask1,
                topTask2 = topTask2,
                context = context,
            )
        }
    }
}

@Composable
private fun WidgetContent(
    taskCount: Int,
    emailCount: Int,
    topTask1: String?,
    topTask2: String?,
    context: Context,
) {
    val openApp = actionStartActivity(MainActivity::class.java)

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(Color(0xFF1A1A1F)))
            .padding(12.dp)
            .clickable(openApp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "GiP",
                style = TextStyle(
                    color = ColorProvider(Color(0xFF60A5FA)),
                    fontWeight = FontWeight.Bold,
                ),
            )
            // This zero-height spacer fills the rest of the row after the title.
            Spacer(GlanceModifier.fillMaxWidth().height(0.dp))
        }

        Spacer(GlanceModifier.height(6.dp))

        Text(
            text = "📌 Сегодня · $taskCount",
            style = TextStyle(color = ColorProvider(Color(0xFFF4F4F5))),
        )

        if (topTask1 != null) {
            Spacer(GlanceModifier.height(2.dp))
            // take(40) keeps at most the first 40 characters of the title and adds no ellipsis.
            Text(
                text = "• ${topTask1.take(40)}",
                style = TextStyle(color = ColorProvider(Color(0xFFA1A1AA))),
            )
        }

        if (topTask2 != null) {
            Spacer(GlanceModifier.height(2.dp))
            Text(
                text = "• ${topTask2.take(40)}",
                style = TextStyle(color = ColorProvider(Color(0xFFA1A1AA))),
            )
        }

        Spacer(GlanceModifier.height(8.dp))

        Text(
            text = "📨 Писем: $emailCount",
            style = TextStyle(color = ColorProvider(Color(0xFFF4F4F5))),
        )
    }
}
