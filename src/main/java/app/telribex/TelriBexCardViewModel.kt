package app.telribex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard

class TelriBexCardViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /** The card's name for the action sheet's title (MenuObserver 0). */
    val loadingState = MutableLiveData<String?>()

    /** The sheet's system menu rows (MenuObserver 1). */
    val resultState = MutableLiveData<List<Any?>?>()

    val errorState = MutableLiveData<Any>()

    val actionState = MutableLiveData<Any>()

    /**
     * Read once at construction from the "card" entry; null when that entry is absent.
     */
    val card: TelriBexCard? = savedStateHandle.get<TelriBexCard>("card")

}
