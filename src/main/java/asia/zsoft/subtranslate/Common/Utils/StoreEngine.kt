package asia.zsoft.subtranslate.Common.Utils

import com.android.billingclient.api.ProductDetails

/**
 * Keeps what the store tells about each coin product: "<productId>_item" holds the text a coin
 * transaction of that product is recorded with (its name and price).
 */
object StoreEngine {
    fun saveProductPrice(productDetailsList: List<ProductDetails>) {
        for (productDetails in productDetailsList) {
            // Without a one-time offer the price is empty; trim then drops the trailing space,
            // leaving just the name.
            val price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            Utils.setSP("${productDetails.name} $price".trim(), productDetails.productId + "_item")
        }
    }
}
