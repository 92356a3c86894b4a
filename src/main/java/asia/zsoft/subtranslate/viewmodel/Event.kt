package asia.zsoft.subtranslate.viewmodel

/**
 * A value sent once through LiveData: getContentIfNotHandled hands it out the first time only,
 * peekContent always.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // The flag is set before returning, so a second observer of the same event gets null.
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
