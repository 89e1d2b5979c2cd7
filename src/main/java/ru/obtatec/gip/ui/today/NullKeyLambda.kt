package ru.obtatec.gip.ui.today

/**
 * Key function that ignores its argument and always returns null.
 */
object NullKeyLambda : Function1<Any?, Any?> {
	override fun invoke(item: Any?): Any? {
		return null
	}
}
