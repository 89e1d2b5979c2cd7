/*
 * Maps a list index to the key computed for the item there.
 */
package ru.obtatec.gip.ui.today

class ItemKeyLambdaA<T>(
	private val key: Function1<T, Any?>,
	private val items: List<T>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return key.invoke(items[i])
	}
}
