/*
 * Shows caption items as pages in a horizontal list and turns each caption's text into tappable
 * word chips. When a row is bound, the caption is split into tokens with a regex. Words get a
 * clickable span that sends the word to `listener`, plus a rounded background span. Punctuation is
 * appended as plain text. Each row's width follows the current `ItemWidth` mode, and both
 * `setItemWidth` and `clear` force a full rebind. The caption list is the caller's own
 * `ArrayList`, so clearing it here also empties it for the caller.
 */
package asia.zsoft.subtranslate.Common.HorizontalSnapRecyclerView

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.Common.Utils.GlobalApplication
import asia.zsoft.subtranslate.Common.Utils.RoundedBackgroundSpan
import asia.zsoft.subtranslate.Common.Utils.Utils
import asia.zsoft.subtranslate.R
import asia.zsoft.subtranslate.model.caption.CaptionItem

import java.util.regex.Pattern

/**
 * Adapter for caption pane
 */
class CaptionPanelAdapter(
    private val mContext: Context,
    private val mOrgCaptionList: ArrayList<CaptionItem>,
    private var mItemWidth: ItemWidth,
    private val mCellWidthMedium: Int,
    private val mCellWidthSmall: Int
) : RecyclerView.Adapter<CaptionPanelAdapter.CaptionViewHolder>() {
    /**
     * Receives the tapped word. While null, taps on words do nothing.
     */
    var listener: ((String) -> Unit)? = null

    /**
     * Empties the very list passed to the constructor, not a copy, then redraws every row.
     */
    fun clear() {
        mOrgCaptionList.clear()
        notifyDataSetChanged()
    }

    /**
     * Widths are applied only in `onBindViewHolder`, so a full rebind is what makes the new mode
     * visible.
     */
    fun setItemWidth(itemWidth: ItemWidth) {
        mItemWidth = itemWidth
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptionViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.panel_item, parent, false)
        return CaptionViewHolder(v)
    }

    /**
     * Runs of word characters and apostrophes (straight or curly) form one token, and each listed
     * punctuation mark is its own token; spaces, hyphens, colons and the like are dropped.
     * Example: "Don't go, Sam!" yields Don't, go, comma, Sam, !.
     */
    val pattern: Pattern =
        Pattern.compile("[\\w'’]+|[\".,!?;]") // register all of your delimiters in here.

    @SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
    override fun onBindViewHolder(holder: CaptionViewHolder, position: Int) {
        // Any failure while binding is only printed, so a recycled row may be left partly updated
        // with the previous caption's content.
        try {
            val spannableStr = SpannableStringBuilder()
            val m = pattern.matcher(mOrgCaptionList[position].text)
            val words: MutableList<String> = java.util.ArrayList()
            while (m.find()) {
                words.add(m.group())
            }
            for (i in words.indices) {
                val word = words[i]
                // This is a substring test, but regex tokens are either word runs or single
                // punctuation marks, so only punctuation tokens match. These are appended with no
                // span and no trailing space.
                if ("\".,!?;".contains(word)) {
                    spannableStr.append(word)
                } else {
                    // Start and end are computed after the append, so the span covers exactly the
                    // word just added.
                    spannableStr.append(word).setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            listener?.invoke(word)
                        }

                        override fun updateDrawState(textPaint: TextPaint) {
                            // Drops the default link underline; the rounded background span marks
                            // the word instead.
                            textPaint.isUnderlineText = false
                        }
                    }, spannableStr.length - word.length, spannableStr.length, 0)
                    // Converts 13sp to pixels so the value follows the user's font scale; for
                    // example, a scaledDensity of 2.0 gives 26px, which is passed as the span's
                    // size argument.
                    var size = 13f
                    size *= mContext.resources.displayMetrics.scaledDensity
                    spannableStr.setSpan(
                        RoundedBackgroundSpan(
                            Utils.getColorFromAttr(mContext, R.attr.colorAccent),
                            ContextCompat.getColor(mContext, R.color.white),
                            size
                        ), spannableStr.length - word.length, spannableStr.length, 0
                    )
                    // A space follows every word unless that word is the last token overall;
                    // punctuation tokens never add one.
                    if (i != words.size - 1) {
                        spannableStr.append(" ")
                    }
                }
            }
            // The listener is set again on every bind and opens a store listing through an
            // ACTION_VIEW intent started from the adapter's context.
            holder.link_to_zeng_tv.setOnClickListener {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=asia.zsoft.zeng")
                )
                mContext.startActivity(browserIntent)
            }
            holder.mOrgCaptionTv.setText(spannableStr, TextView.BufferType.SPANNABLE)
            // Without `LinkMovementMethod`, taps never reach the `ClickableSpan`s, so word lookup
            // would not fire.
            holder.mOrgCaptionTv.setMovementMethod(LinkMovementMethod.getInstance())
            // One-based page label: position 0 in a list of 5 shows "1/5".
            holder.mPageTv.text = (position + 1).toString() + "/" + mOrgCaptionList.size.toString()
            // Identity comparison works here because enum constants are singletons. Any mode other
            // than `MATCH_PARENT` and `MEDIUM` falls to the small width.
            if (mItemWidth === ItemWidth.MATCH_PARENT) {
                val params = holder.mRootView.layoutParams
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                holder.mRootView.layoutParams = params
            } else if (mItemWidth === ItemWidth.MEDIUM) {
                val params = holder.mRootView.layoutParams
                params.width = mCellWidthMedium
                holder.mRootView.layoutParams = params
            } else {
                val params = holder.mRootView.layoutParams
                params.width = mCellWidthSmall
                holder.mRootView.layoutParams = params
            }
            holder.mUserManual.text = getRandomUserManual()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks a random index of the array; with a single entry this always returns that string. It
     * reads through the application context, not `mContext`.
     */
    fun getRandomUserManual(): String {
        val userManuals = arrayOf(
            GlobalApplication.getAppContext()
                .getString(R.string.tap_a_word_to_look_it_up_in_the_dictionary)
        )
        return userManuals[userManuals.indices.random()]
    }

    override fun getItemCount(): Int {
        return mOrgCaptionList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Looks up the row's child views once per inflated row so later binds reuse them.
     */
    inner class CaptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var link_to_zeng_tv: TextView
        var mOrgCaptionTv: TextView
        var mUserManual: TextView
        var mRootView: LinearLayout
        var mPageTv: TextView

        init {
            link_to_zeng_tv = itemView.findViewById(R.id.link_to_zeng_tv)
            mOrgCaptionTv = itemView.findViewById(R.id.org_caption_tv)
            mUserManual = itemView.findViewById(R.id.user_manual_tv)
            mRootView = itemView.findViewById(R.id.rootView)
            mPageTv = itemView.findViewById(R.id.page_tv)
        }
    }
}
