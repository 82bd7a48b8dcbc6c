package app.viewmodel

import androidx.lifecycle.ViewModel

/** The view model that app.device.ui.ViewModelFactory gives for any kind it does not know: it holds no state. */
class DefaultViewModel : ViewModel()
