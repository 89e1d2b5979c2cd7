/*
 * Resolves index i to items[i] and returns the key function's result.
 */
package ru.obtatec.gip.ui.today

class ItemKeyLambdaB<T>(
	private val key: Function1<T, Any?>,
	private val items: List<T>,
) : Function1<Int, Any?> {
	override fun invoke(i: Int): Any? {
		return key.invoke(items[i])
	}
}
