package ru.obtatec.gip.ui.notes

/**
 * Ключ элемента списка по его позиции.
 */
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be within items. The key function sees the item, not its position.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
