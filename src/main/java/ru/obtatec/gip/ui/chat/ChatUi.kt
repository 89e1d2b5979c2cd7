package ru.obtatec.gip.ui.chat

import ru.obtatec.gip.data.api.ProjectSummary

/**
 * Immutable screen state; defaults describe an idle empty chat with RAG off, no project and no
 * error.
 */
data class ChatUi(
    val messages: List<UiMessage> = emptyList(),
    val sending: Boolean = false,
    val recording: Boolean = false,
    /** Toggle RAG. */
    val useRag: Boolean = false,
    /** Учитывать нормативную КБ. */
    val includeNormative: Boolean = false,
    /** Активный проект; null — не выбран. */
    val projectId: String? = null,
    /** Список проектов; по умолчанию пуст. */
    val projects: List<ProjectSummary> = emptyList(),
    /** Текст ошибки; null — ошибки нет. */
    val error: String? = null,
)
