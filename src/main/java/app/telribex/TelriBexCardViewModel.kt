package app.telribex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard

class TelriBexCardViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    val loadingState = MutableLiveData<Boolean>()

    val resultState = MutableLiveData<Boolean>()

    val errorState = MutableLiveData<Any>()

    val actionState = MutableLiveData<Any>()

    /**
     * Read once at construction from the "card" entry; null when that entry is absent.
     */
    val card: TelriBexCard? = savedStateHandle.get<TelriBexCard>("card")

}
