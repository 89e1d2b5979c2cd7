/*
 * Maps a list index to the content type of the item there.
 */
package ru.obtatec.gip.ui.today

class ContentTypeLambdaA<T>(
	private val contentType: Function1<T, Any?>,
	private val items: List<T>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return contentType.invoke(items[i])
	}
}
