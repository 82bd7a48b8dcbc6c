package app.telribex

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that also answers to the short names the cloud-phone code calls it by:
 * j = setValue, d = getValue.
 */
open class LiveValue<T> : MutableLiveData<T>() {
    @Suppress("UNCHECKED_CAST")
    fun j(value: Any?) = setValue(value as T)

    fun d(): T? = getValue()
}
