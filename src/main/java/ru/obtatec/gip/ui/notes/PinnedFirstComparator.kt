/*
 * Puts pinned notes before unpinned ones; swapping the arguments makes true sort first.
 */
package ru.obtatec.gip.ui.notes

import java.util.Comparator

import kotlin.comparisons.compareValues

import ru.obtatec.gip.data.api.NoteItem

class PinnedFirstComparator : Comparator<NoteItem> {
    override fun compare(a: NoteItem, b: NoteItem): Int = compareValues(b.isPinned, a.isPinned)
}
