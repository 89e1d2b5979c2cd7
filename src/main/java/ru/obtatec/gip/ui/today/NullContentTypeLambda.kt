package ru.obtatec.gip.ui.today

/**
 * Content-type function that ignores its item and always returns null.
 */
object NullContentTypeLambda : Function1<Any?, Any?> {
	override fun invoke(item: Any?): Any? {
		return null
	}
}
