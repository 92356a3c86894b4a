/*
 * A `RecyclerView` that snaps one item to the horizontal center of the screen, both on fling and
 * when scrolling stops. `fling` replaces the normal fling with a smooth scroll to a chosen item,
 * stores that item in `mCurrentPosition` and sets `mIsFlingArchived`. The next idle state then
 * clears that flag instead of snapping again. Otherwise, reaching idle picks the visible item
 * nearest the center and scrolls it there. Both paths cast the layout manager to
 * `LinearLayoutManager` and measure against the full screen width from system metrics, not the
 * view's own width.
 */
package asia.zsoft.subtranslate.Common.HorizontalSnapRecyclerView

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import asia.zsoft.subtranslate.R

class HorizontalSnapRecyclerView : RecyclerView {
    /**
     * When false, neither fling nor idle snapping happens and the default fling runs.
     */
    var isSnap: Boolean = true

    /**
     * Last item snapped to; the idle handler compares against it to skip some redundant scrolls.
     */
    private var mCurrentPosition: Int = 0

    /**
     * When false, flings use the default behaviour, but idle snapping still applies while `isSnap`
     * is true.
     */
    var isFling: Boolean = true
    /**
     * Set after a snapping fling so the idle state that follows it does not trigger a second snap.
     */
    private var mIsFlingArchived = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    ) {
        init(context, attrs)
    }

    /**
     * Obtains the styled attributes but reads none of them; both flags are forced to true, and the
     * array is recycled in `finally` even if that fails.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.HorizontalSnapRecyclerView, 0, 0)
        try {
            this.isSnap = true
            this.isFling = true
        } finally {
            typedArray.recycle()
        }
    }

    // Picks the item to settle on and scrolls it to the horizontal center of the screen
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        if (isSnap && isFling) {
            val linearLayoutManager = layoutManager as LinearLayoutManager?
            val width = Resources.getSystem().displayMetrics.widthPixels
            // The layout manager must be a LinearLayoutManager; with no visible item (an empty
            // list) there is nothing to snap to.
            var firstItem = linearLayoutManager!!.findFirstVisibleItemPosition()
            if (firstItem == NO_POSITION) return super.fling(velocityX, velocityY)
            val lastItem = linearLayoutManager.findLastVisibleItemPosition()
            var finalItem: Int
            // A slow fling (|velocityX| at most 1000 px/s) picks the item nearest the center.
            // `lastItem - firstItem` is the visible count minus one; for visible items 3..5 the
            // difference is 2, which is even, so item 4 is picked.
            if (Math.abs(velocityX) <= 1000) {
                finalItem = lastItem - firstItem
                // With one or two items visible, the first is kept if its right edge lies past the
                // screen's middle.
                if (finalItem <= 1) {
                    val firstView = linearLayoutManager.findViewByPosition(firstItem)
                    finalItem = if (firstView!!.right > width / 2) {
                        firstItem
                    } else
                        lastItem
                } else if (finalItem % 2 == 0) {
                    finalItem = (lastItem + firstItem) / 2
                } else {
                    // Odd difference, e.g. visible 3..6: (3+6)/2 gives 4, and if item 4's right
                    // edge is at or left of center, item 5 is picked.
                    finalItem = (lastItem + firstItem) / 2
                    val finalView = linearLayoutManager.findViewByPosition(finalItem)
                    if (finalView!!.right <= width / 2)
                        finalItem += 1
                }
            } else if (velocityX > 0) {
                finalItem = lastItem - firstItem
                if (finalItem > 1) {
                    if (finalItem % 2 == 0) {
                        finalItem = (lastItem + firstItem) / 2
                        if (finalItem > 0) {
                            val firstView = linearLayoutManager.findViewByPosition(finalItem)
                            if (firstView!!.left > 0 && (firstView.left + firstView.right) / 2 < width / 2)
                                finalItem += 1
                        }
                    } else
                        finalItem = (lastItem + firstItem) / 2 + 1
                } else
                    finalItem = lastItem
            } else {
                // Mirror of the positive case. With an even difference, it steps back one when the
                // middle's right edge is on screen and its center is right of the screen center,
                // but never from the last item. With an odd difference it takes the lower middle,
                // and with one or two visible it takes the first item.
                finalItem = lastItem - firstItem
                if (finalItem > 1) {
                    if (finalItem % 2 == 0) {
                        finalItem = (lastItem + firstItem) / 2
                        if (finalItem < linearLayoutManager.itemCount - 1) {
                            val finalView = linearLayoutManager.findViewByPosition(finalItem)
                            if (finalView!!.right < width && (finalView.left + finalView.right) / 2 > width / 2)
                                finalItem -= 1
                        }
                    } else
                        finalItem = (lastItem + firstItem) / 2
                } else
                    finalItem = firstItem
            }
            val finalView = linearLayoutManager.findViewByPosition(finalItem)
            // Scroll offset that puts the view's center on the screen center; for a 1080px screen
            // and an 800px view at left 300, this gives 300 - 140 = 160.
            val dx = finalView!!.left - (width - finalView.width) / 2
            this.smoothScrollBy(dx, 0)
            mCurrentPosition = finalItem
            mIsFlingArchived = true
            // Returning true consumes the fling, so `RecyclerView` starts no momentum of its own.
            return true
        }
        return super.fling(velocityX, velocityY)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (!isSnap)
            return
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // The smooth scroll started by `fling` ends in this idle state; the flag is cleared so
            // that only this one idle event is skipped.
            if (mIsFlingArchived) {
                mIsFlingArchived = false
                return
            }
            val linearLayoutManager = layoutManager as LinearLayoutManager?
            val width = Resources.getSystem().displayMetrics.widthPixels

            val firstItem = linearLayoutManager!!.findFirstVisibleItemPosition()
            if (firstItem == NO_POSITION) return
            val lastItem = linearLayoutManager.findLastVisibleItemPosition()
            var finalItem: Int
            val finalView: View?
            val lastView: View?
            val finalDistance: Int
            val firstView: View?
            val finalPosition = lastItem - firstItem
            // Same center-picking rule as the slow-fling branch.
            if (finalPosition <= 1) {
                firstView = linearLayoutManager.findViewByPosition(firstItem)
                finalItem = if (firstView!!.right > width / 2) {
                    firstItem
                } else
                    lastItem
            } else if (finalPosition % 2 == 0) {
                finalItem = (lastItem + firstItem) / 2
            } else {
                finalItem = (lastItem + firstItem) / 2
                lastView = linearLayoutManager.findViewByPosition(finalItem)
                if (lastView!!.right <= width / 2)
                    finalItem += 1
            }
            finalView = linearLayoutManager.findViewByPosition(finalItem)
            finalDistance = finalView!!.left - (width - finalView.width) / 2

            // Because && binds tighter than ||, this scrolls when the target changed, or whenever
            // the target is neither the first nor the last item. Re-settling on the same end item
            // is therefore skipped.
            if (mCurrentPosition != finalItem || mCurrentPosition != 0 && mCurrentPosition != linearLayoutManager.itemCount - 1) {
                this.smoothScrollBy(finalDistance, 0)
            }
            mCurrentPosition = finalItem
        }
    }


}
