/*
 * Handles the IME search key for two search screens: modes 0 and 1 serve AlbumSearchFragment, and
 * any other mode serves SearchFragment. The album modes clear the search on blank input, or
 * otherwise copy the text between the two fields and show results. The file search mode records
 * the query in a ten-entry history kept as JSON in MMKV.
 */
package app.album.ui

import ui.getTrimmedText

import android.view.KeyEvent
import android.widget.TextView
import app.files2.FileActionsFragment
import app.filebrowser.SearchFragment
import com.google.gson.Gson as HistoryJsonEncoder
import com.tencent.mmkv.MMKV
import ui.Helpers

class SearchEditorActionListener(val target: FileActionsFragment, val mode: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Action id 3 is the IME search action
        when (this.mode) {
            0 -> {
                val albumSearchFragment = this.target as AlbumSearchFragment
                if (actionId != 3) {
                    // Returning false for other actions leaves them to the default IME handling.
                    return false
                }
                // Trimming makes whitespace-only input count as empty.
                val length = v.text.toString().trim().toString().length
                if (length == 0) {
                    albumSearchFragment.clearSearch()
                    v.clearFocus()
                } else {
                    albumSearchFragment.binding.displayText.setText(albumSearchFragment.binding.inputText.text)
                    albumSearchFragment.showSearchResult()
                }
                return true
            }
            1 -> {
                val albumSearchFragment2 = this.target as AlbumSearchFragment
                if (actionId != 3) {
                    return false
                }
                val length2 = v.text.toString().trim().toString().length
                if (length2 == 0) {
                    albumSearchFragment2.clearSearch()
                    v.clearFocus()
                } else {
                    // Mode 1 copies in the opposite direction to mode 0, from displayText into
                    // inputText.
                    albumSearchFragment2.binding.inputText.setText(albumSearchFragment2.binding.displayText.text)
                    albumSearchFragment2.showSearchResult()
                }
                return true
            }
            else -> {
                val searchFragment = this.target as SearchFragment
                if (actionId != 3) {
                    return false
                }
                searchFragment.clearSearch()
                val trimmedText = (searchFragment.binding!!.confirmButton).getTrimmedText()
                if (trimmedText.length != 0) {
                    val list = ArrayList(SearchFragment.loadSearchHistory())
                    // Removing the term first moves a repeated search to the front instead of
                    // storing it twice. For example, searching "b" with history [a, b] gives [b,
                    // a].
                    list.remove(trimmedText)
                    list.add(0, trimmedText)
                    // Keep at most ten history entries
                    if (list.size == 11) {
                        list.removeAt(10)
                    }
                    MMKV.defaultMMKV().putString("search_history", HistoryJsonEncoder().toJson(list))
                }
                // Runs whether or not a term was saved.
                searchFragment.updateSearchState()
                return true
            }
        }
    }
}
