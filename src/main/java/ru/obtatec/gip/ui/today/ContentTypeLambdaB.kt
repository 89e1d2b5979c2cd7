/*
 * Resolves index i to items[i] and returns contentType's result for it.
 */
package ru.obtatec.gip.ui.today

class ContentTypeLambdaB<T>(
	private val contentType: Function1<T, Any?>,
	private val items: List<T>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return contentType.invoke(items[i])
	}
}
