package ru.obtatec.gip.data.auth

/** Итог обмена кода привязки на сессию. */
sealed interface PairResult {
    data object Ok : PairResult
    /** Not six digits; no request was sent. */
    data object BadFormat : PairResult
    /** The server refused the code. */
    data object BadCode : PairResult
    /** No answer from the server. */
    data object NetworkError : PairResult
}
