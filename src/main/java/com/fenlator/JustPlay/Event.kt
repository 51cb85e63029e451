package com.fenlator.JustPlay

/**
 * Wraps a LiveData value that is used once: contentIfNotHandled gives it the first time, then null.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
