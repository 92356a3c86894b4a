/*
 * Lets the user pick a native language from Utils.getLanguageList, where each entry is a map with
 * a "name" shown in a single-choice list and a "code" that is stored. Each tap writes that code to
 * shared preferences under DEFAULT_TRANSLATE_LANGUAGE_SP. A code saved earlier is shown checked
 * when the screen opens. The next button leaves the screen only once that preference is non-empty.
 */
package asia.zsoft.subtranslate.view

import android.app.Activity
import android.os.Bundle
import android.viewbinding.library.activity.viewBinding
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import asia.zsoft.subtranslate.Common.Constants
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.databinding.ActivitySelectLanguageBinding
import java.util.ArrayList
import java.util.HashMap

class SelectLanguageActivity : Activity() {

    private val binding: ActivitySelectLanguageBinding by viewBinding()

    lateinit var languageList: ArrayList<HashMap<String, String>>
    var adapter: ArrayAdapter<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = actionBar
        // actionBar!! throws if the activity's theme gives it no action bar.
        actionBar!!.title = resources.getString(R.string.select_your_native_language)

        val languageNames: ArrayList<String> = ArrayList()
        languageList = Utils.getLanguageList(this, false)
        for (i in languageList.indices) {
            // Every language map must contain "name"; a missing one makes !! throw during
            // onCreate.
            languageNames.add(languageList.get(i).get("name")!!)
        }
        binding.listView.choiceMode = ListView.CHOICE_MODE_SINGLE

        adapter = ArrayAdapter<String>(
            this,
            android.R.layout.simple_list_item_single_choice, languageNames
        )
        binding.listView.adapter = adapter


        //show selected language
        var savedLang = Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "")
        if (savedLang != "") {
            // Finds the row whose "code" matches the saved preference so that it appears checked.
            val position = languageList.indexOfFirst { language -> language.get("code") == savedLang };
            binding.listView.setItemChecked(position, true);
        }

        // The choice is saved on each tap, not on the next button, so the last tapped language is
        // kept even if the user leaves another way.
        binding.listView.setOnItemClickListener(AdapterView.OnItemClickListener() { _, _, position, _ ->
            Utils.setSP(
                languageList.get(position).get("code")!!,
                Constants.DEFAULT_TRANSLATE_LANGUAGE_SP
            )
        })

        binding.nextBtn.setOnClickListener {
            // Checks the stored preference, not the list's checked row, so a language saved on an
            // earlier visit lets the user continue without tapping again.
            if (Utils.getSP("String", Constants.DEFAULT_TRANSLATE_LANGUAGE_SP, "") == "") {
                Toast.makeText(
                        this@SelectLanguageActivity,
                        "Please choose your native language",
                        Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                this@SelectLanguageActivity.onBackPressed()
                this@SelectLanguageActivity.finish()
            }
        }
    }
}
