/*
 * Tracks which caption of a start-sorted list matches the playback time and reports changes
 * through one listener. Callers set or append entries and then feed timestamps to UpdateTime.
 * UpdateTime walks forward from the current index, or searches again after a backward seek. It
 * sends the listener either a caption's text or an empty string that clears it.
 */
package asia.zsoft.subtranslate.Common.Utils

import asia.zsoft.subtranslate.model.caption.CaptionItem

class CaptionManager {
    /**
     * Receives the text, or "" to clear, plus the caption index (0 when cleared before the first
     * caption).
     */
    var listener: ((String, Int) -> Unit)? = null

    private var _languageCode = "auto"
    var languageCode: String
        get() =  _languageCode
        set(value) {_languageCode = value }

    private var _entries: ArrayList<CaptionItem> = arrayListOf()
    /**
     * Keeps the given list instance, sorts it in place by start and resets tracking, so the next
     * UpdateTime starts fresh.
     */
    var entries: ArrayList<CaptionItem>
        get() = _entries
        set(value) {
            _entries = value
            if (_entries.size > 1) _entries.sortBy { e -> e.start }
            _currentIndex = -1
            _currentTimeStamp = -1f
            _isOverDuration = false
        }

    private var _currentIndex = -1
    private var _currentTimeStamp = -1f
    private var _isOverDuration = false

    /**
     * Re-sorting keeps starts ascending for the forward walk; the current index and timestamp are
     * left as they are.
     */
    fun appendEntries(input: ArrayList<CaptionItem>) {
        _entries.addAll(input)
        if (_entries.size > 1) _entries.sortBy{ e -> e.start  }
    }

    fun clearEntries() {
        _entries.clear()
        _currentIndex = -1
        _currentTimeStamp = -1f
        _isOverDuration = false
    }

    /**
     * Entries stay; only tracking resets, so the next UpdateTime resends the caption for its time.
     */
    fun refreshCaption() {
        _currentIndex = -1
        _currentTimeStamp = -1f
        _isOverDuration = false
    }

    /**
     * Example with captions starting at 0 (dur 2) and 5 (dur 1): time 1 sends caption 0, time 3
     * sends "" since 0+2<3, time 5.5 sends caption 1, and seeking back to 1 resends caption 0. Any
     * exception is swallowed.
     */
    fun UpdateTime(timestamp: Float) {
        try {
            if (_entries.isEmpty()) return

            var prevIndex = _currentIndex
            if (timestamp < _currentTimeStamp) {
                _isOverDuration = false
                _currentIndex = FindPreviousEntry(timestamp)
                // Before the first caption nothing is current, so a caption still shown is cleared.
                if (_currentIndex < 0 && prevIndex >= 0) OnUpdateSubtitles("", 0)
                // Makes the caption found by the search be sent again even if its index matches
                // the one before the seek.
                prevIndex = -1
            }
            _currentTimeStamp = timestamp

            // Nothing is current and playback has not reached the first caption, so there is
            // nothing to show.
            if (_currentIndex < 0 && timestamp < _entries[0].start) return

            // A caption is current from its start on.
            while (_currentIndex + 1 < _entries.size && _entries[_currentIndex + 1].start <= timestamp) {
                _currentIndex++
            }

            if(_currentIndex < 0 || _currentIndex >= _entries.size) return


            if (_currentIndex != prevIndex) {
                //New caption
                _isOverDuration = false
                OnUpdateSubtitles(_entries[_currentIndex].text, _currentIndex)
            }

            //detect over duration of caption
            if (_entries[_currentIndex].start + _entries[_currentIndex].dur < timestamp && !_isOverDuration) {
                _isOverDuration = true
                OnUpdateSubtitles("", _currentIndex)
            }
        }catch (e:Exception){
            return
        }
    }

    /**
     * Scans from the end for the last caption starting at or before the time, and returns -1 if
     * all start later.
     */
    private fun FindPreviousEntry(timestamp: Float): Int {
        for (i in _entries.size - 1 downTo 0) {
            if (_entries[i].start <= timestamp)
                return i
        }
        return -1
    }

    private fun OnUpdateSubtitles(text: String, currentIndex: Int) {
        this.listener?.invoke(text, currentIndex)
    }
}
