/*
 * Feeds a RecyclerView from a list of billing ProductDetails. Each view holder wraps an inflated
 * PricePlanItemBinding, each bind copies one product's text into it, and the click handler passes
 * a position back to the listener. The listener must look that position up in the same products
 * list to find the pack. A null list counts as zero rows.
 */
package asia.zsoft.subtranslate.view.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import asia.zsoft.subtranslate.databinding.PricePlanItemBinding
import com.android.billingclient.api.ProductDetails

/**
 * Rows of the coin packs for sale: name, description and price; a tap reports the row's position.
 */
class CoinsAdapter(
    private val context: Context,
    private val products: List<ProductDetails>?,
    private val listener: RecycleViewInterface
) : RecyclerView.Adapter<CoinsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(PricePlanItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! only runs for a non-null list, because RecyclerView binds only positions below
        // getItemCount, which is 0 when products is null.
        val product = products!![position]
        holder.binding.priceNameTv.text = product.name
        holder.binding.priceDescriptionTv.text = product.description
        // The price comes from the one-time purchase offer. A product without one sets null, which
        // leaves the field empty.
        holder.binding.priceCurrency.text = product.oneTimePurchaseOfferDetails?.formattedPrice
        holder.binding.root.setOnClickListener {
            // adapterPosition is read at tap time, not captured at bind time, so the index follows
            // later moves of the row.
            listener.onItemClick(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = products?.size ?: 0

    class ViewHolder(val binding: PricePlanItemBinding) : RecyclerView.ViewHolder(binding.root)
}
