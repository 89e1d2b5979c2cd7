/*
 * Marks each chat bubble's author as either the user or the assistant.
 */
package ru.obtatec.gip.ui.chat

enum class UiRole { User, Assistant }
