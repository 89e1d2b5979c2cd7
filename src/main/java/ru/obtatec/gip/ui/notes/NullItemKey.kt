package ru.obtatec.gip.ui.notes

/**
 * Ключ элемента по умолчанию: всегда `null`.
 */
object NullItemKey : (Any?) -> Any? {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(item: Any?): Any? = null
}
