/*
 * Shows token usage totals, per-task rows and three bar charts from StatsViewModel state.
 * StatsScreen picks a spinner, an error with retry, or a lazy list. The list is built from the
 * totals Figure cards, TaskRow lines and BarChart charts. The toolbar refresh and the retry button
 * both call load. usd formats every money value the same way.
 */
package ru.obtatec.gip.ui.stats

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Locale
import kotlin.math.roundToInt
import ru.obtatec.gip.data.api.StatsSeries
import ru.obtatec.gip.data.api.TokenTaskRow

/**
 * Статистика: итоги по токенам, строки по задачам и три простых графика.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsScreen(onBack: () -> Unit, model: StatsViewModel = hiltViewModel()) {
    // The state holds tokens and charts, and both are read on each recomposition.
    val state by model.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Статистика") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") } },
                actions = { IconButton(onClick = { model.load() }) { Icon(Icons.Default.Refresh, "Обновить") } },
            )
        },
    ) { pad ->
        val t = state.tokens
        // Short aliases for the two parts of the state used below.
        val c = state.charts
        // Loading is checked first, so a refresh hides data already shown behind the spinner. An
        // error shows only once loading has finished.
        when {
            // The scaffold padding is applied inside each branch, because the when emits a
            // different root each time.
            state.loading -> Box(Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            state.error != null -> Column(
                Modifier.fillMaxSize().padding(pad).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Text(state.error!!, color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(12.dp))
                Button(onClick = { model.load() }) { Text("Повторить") }
            }
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(pad),
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The totals header, for example "За 7 дн.", above three equal-width figures.
                item {
                    Column {
                        Text("За ${t.days} дн.", style = MaterialTheme.typography.titleMedium)
                        Spacer(Modifier.height(6.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Each figure gets weight 1, so the row splits into thirds whatever
                            // the text length.
                            Figure("Токены на вход", t.totalIn.toString(), Modifier.weight(1f))
                            Figure("Токены на выход", t.totalOut.toString(), Modifier.weight(1f))
                            Figure("Стоимость", usd(t.totalCostUsd), Modifier.weight(1f))
                        }
                    }
                }
                item { Text("По задачам", style = MaterialTheme.typography.titleMedium) }
                // With no rows, a single notice stands in for the per-task list.
                if (t.byTask.isEmpty()) item { Text("Вызовов пока не было", color = MaterialTheme.colorScheme.onSurfaceVariant) }
                // Rows are unkeyed and are placed by their position in byTask.
                items(t.byTask) { TaskRow(it) }
                item { BarChart("Поручения", c.assignments) }
                item { BarChart("Замечания", c.remarks) }
                // A StatsSeries is rebuilt from the tools labels and values, so BarChart receives
                // the type it takes.
                item { BarChart("Вызовы инструментов", StatsSeries(c.tools.labels, c.tools.values)) }
            }
        }
    }
}

/**
 * Locale.US fixes the decimal point and four places, for example 1.5 becomes "$1.5000".
 */
private fun usd(v: Double) = String.format(Locale.US, "$%.4f", v)

/**
 * Value in large bold type over a small label, sized by the caller's modifier.
 */
@Composable
private fun Figure(label: String, value: String, modifier: Modifier) {
    Surface(modifier, shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(10.dp)) {
            Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * For example, 1200 in, 340 out, 5 calls and 812.6 ms give "1200 → 340 ток., вызовов: 5, 813 мс,
 * $…".
 */
@Composable
private fun TaskRow(r: TokenTaskRow) {
    Column {
        Text("${r.task} · ${r.model}", style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
        Text(
            "${r.tokensIn} → ${r.tokensOut} ток., вызовов: ${r.calls}, ${r.avgLatencyMs.roundToInt()} мс, ${usd(r.costUsd)}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Столбики по значениям серии; под каждым — подпись и число. */
@Composable
private fun BarChart(title: String, s: StatsSeries) {
    // Read here because MaterialTheme needs composition, which the Canvas draw block lacks.
    val color = MaterialTheme.colorScheme.primary
    Column {
        Text(title, style = MaterialTheme.typography.titleSmall)
        // An empty series shows "Нет данных" instead of a canvas.
        if (s.values.isEmpty()) {
            Text("Нет данных", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            // At least 1, so an all-zero series draws empty bars instead of dividing by zero.
            val max = s.values.max().coerceAtLeast(1)
            // The 6 dp vertical padding leaves 108 dp of drawing height inside the 120 dp box.
            Canvas(Modifier.fillMaxWidth().height(120.dp).padding(vertical = 6.dp)) {
                // Each value gets an equal slot. For example, 300 px and 4 values give slots of 75
                // px.
                val slot = size.width / s.values.size
                s.values.forEachIndexed { i, v ->
                    val h = size.height * v / max
                    // The bar takes the middle 70% of its slot. In a 75 px slot the bar at index 1
                    // starts at 86.25 px and is 52.5 px wide.
                    drawRect(color, topLeft = Offset(i * slot + slot * 0.15f, size.height - h), size = Size(slot * 0.7f, h))
                }
            }
            // A missing label becomes an empty first line above the number. Labels beyond the
            // number of values are not shown.
            Row(Modifier.fillMaxWidth()) {
                // Labels and values may differ in length; one cell per value keeps them under the bars.
                s.values.forEachIndexed { i, v ->
                    Text(
                        "${s.labels.getOrElse(i) { "" }}\n$v",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelSmall,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}
