package ru.obtatec.gip.ui.today

object NullContentTypeLambda : Function1<Any?, Any?> {
	/**
	 * Ignores its argument; every item gets a null content type.
	 */
	override fun invoke(p1: Any?): Any? {
		return null
	}
}
