package ru.obtatec.gip.di

/** Server root, e.g. `http://localhost:8080`; requests append absolute `/api/...` paths. */
data class BaseUrl(val value: String)
