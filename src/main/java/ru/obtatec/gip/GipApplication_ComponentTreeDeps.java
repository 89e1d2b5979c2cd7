/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package ru.obtatec.gip;

public final class GipApplication_ComponentTreeDeps {
}
