package app.telribex

import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that also answers to the short names the cloud-phone code calls it by:
 * j = setValue, d = getValue.
 */
open class LiveValue<T> : MutableLiveData<T>() {
    fun j(value: T) = setValue(value)

    fun d(): T? = getValue()
}
