package ru.obtatec.gip.ui.chat

/**
 * contentType по умолчанию для items: у всех элементов null.
 */
internal object NoContentType : (Any?) -> Any? {
    /**
     * The item is ignored. Every element gets the same null content type.
     */
    override fun invoke(@Suppress(
        "UNUSED_PARAMETER")
    item: Any?): Any? = null
}
