/*
 * View model holding one observable promo-code flag.
 */
package asia.zsoft.subtranslate.viewmodel

import androidx.lifecycle.MutableLiveData
import asia.zsoft.subtranslate.base.BaseViewModel

class MainViewModel : BaseViewModel() {
    /**
     * Starts empty until a Boolean is set.
     */
    var isPromoCodeOK: MutableLiveData<Boolean> = MutableLiveData()
}
