package ru.obtatec.gip.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Подпись чипа RAG (поиск по базе знаний). */
@Composable
internal fun RagFilterLabel() {
    Text("База знаний")
}

/** Подпись чипа нормативной базы. */
@Composable
internal fun NormativeFilterLabel() {
    Text("Нормативы")
}
