package com.xd.intl.payment.entities

/**
 * A store product: its id, name and one-time purchase offer.
 */
class GoogleProductDetails(
    val productId: String?,
    val name: String?,
    val googleOneTimePurchaseOfferDetails: GoogleOneTimePurchaseOfferDetails?
) {
    /**
     * formattedPrice is the price as the store shows it, e.g. "$0.99".
     */
    class GoogleOneTimePurchaseOfferDetails(val formattedPrice: String?)
}
