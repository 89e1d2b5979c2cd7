package ru.obtatec.gip.ui.notes

/**
 * Тип содержимого элемента списка по его позиции.
 */
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be within items. The content-type function sees the item, not its position.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
