package ru.obtatec.gip.ui.chat

/**
 * Maps a list index to the content type of the item there.
 */
internal class ItemContentTypeMapper(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
