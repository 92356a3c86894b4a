/*
 * Translates one word off the main thread and publishes the result through translationResult,
 * which the screen reads via getDefinitionResponse. Both language codes are mapped to ISO codes,
 * then to Language objects, before the shared Translator runs. Loading state and failures are
 * reported through the base view model.
 */
package asia.zsoft.subtranslate.viewmodel

import androidx.lifecycle.MutableLiveData

import asia.zsoft.subtranslate.Common.TranslateApi.Helper.TranslateUtils
import asia.zsoft.subtranslate.Common.TranslateApi.Language
import asia.zsoft.subtranslate.Common.TranslateApi.TranslationResult
import asia.zsoft.subtranslate.Common.TranslateApi.Translator
import asia.zsoft.subtranslate.base.BaseViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DictionaryViewModel : BaseViewModel() {
    var translationResult = MutableLiveData<TranslationResult>()
    val translator: Translator = Translator()

    fun getDefinitionResponse(): MutableLiveData<TranslationResult> {
        return translationResult
    }

    fun translateService(
        word: String,
        orgLanguageCode: String,
        targetLanguageCode: String,
    ) {
        val observable = Observable.fromCallable {
            var srcLanguage = TranslateUtils.getISOLanguageCode(
                orgLanguageCode
            ).let {
                return@let Translator.GetLanguageByISO(it)
            }
            // An unrecognised source code falls back to automatic detection; the target language
            // gets no such fallback.
            if (srcLanguage == null) {
                srcLanguage = Language.getAuto()
            }

            val tgtLanguage = TranslateUtils.getISOLanguageCode(
                targetLanguageCode
            ).let {
                return@let Translator.GetLanguageByISO(it)
            }

            // Runs synchronously inside the callable on the io thread. Its return value is what
            // the observable emits, and under RxJava 2 a null return arrives as an error in
            // showFailure.
            translator.TranslateAsync(
                word,
                srcLanguage,
                tgtLanguage
            )
        }

        disposables.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showLoading(true) }
                .doFinally { showLoading(false) }
                .subscribe({
                    translationResult.value = it
                }, {
                    showFailure(it)
                })
        )
    }
}
