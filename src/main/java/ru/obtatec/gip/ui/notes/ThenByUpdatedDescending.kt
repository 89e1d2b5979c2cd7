/*
 * Breaks ties left by the previous comparator with a newest-first order on the note's time text.
 */
package ru.obtatec.gip.ui.notes

import java.util.Comparator

import kotlin.comparisons.compareValues

import ru.obtatec.gip.data.api.NoteItem

class ThenByUpdatedDescending(
    private val previous: Comparator<NoteItem>,
) : Comparator<NoteItem> {
    override fun compare(a: NoteItem, b: NoteItem): Int {
        val primary = previous.compare(a, b)
        if (primary != 0) return primary
        // When updatedAt is null, createdAt is used, and an empty string if that is null too. The
        // strings compare lexicographically, and the swapped arguments reverse the order.
        return compareValues(
            b.updatedAt ?: b.createdAt.orEmpty(),
            a.updatedAt ?: a.createdAt.orEmpty(),
        )
    }
}
