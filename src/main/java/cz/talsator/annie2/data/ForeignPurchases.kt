/*
 * Groups foreign purchases by the platform they were bought on and answers lookups by id across
 * all three sets. asMap builds a platform-keyed map on first use and caches it. flatMap pairs each
 * purchase with its platform, and findPurchase and getPlatform scan that list for the first id
 * match. Parceling writes each set as a count followed by its entries, in the order iOS, web,
 * Android, and the creator must read them back in exactly that order.
 */
package cz.talsator.annie2.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import cz.talsator.annie2.rest.annie2.model.Platforms

@Keep
data class ForeignPurchases(
    val ios: Set<ForeignPurchase>,
    val web: Set<ForeignPurchase>,
    val android: Set<ForeignPurchase>
) : Parcelable {

    // Built on first access from the three platform sets
    private var map: Map<Platforms, Set<ForeignPurchase>>? = null

    /**
     * Rebuilt on every call, so each lookup is linear in the total number of purchases. Pairs
     * follow the map's insertion order IOS, ANDROID, WEB, so an id present in both ios and web
     * resolves to IOS.
     */
    private fun flatMap(): List<Pair<ForeignPurchase, Platforms>> {
        return asMap().flatMap { (platform, list) -> list.map { it to platform } }
    }

    internal fun asMap(): Map<Platforms, Set<ForeignPurchase>> {
        // The check-then-set is not synchronized, so two threads may each build the map, but both
        // builds hold the same three sets.
        if (map == null) {
            map = mutableMapOf<Platforms, Set<ForeignPurchase>>().apply {
                put(Platforms.IOS, ios)
                put(Platforms.ANDROID, android)
                put(Platforms.WEB, web)
            }
        }
        return map!!
    }

    internal fun findPurchase(id: String): ForeignPurchase? {
        // Matches on id only and ignores the period, so of two purchases sharing an id, the one
        // earlier in platform order is returned.
        return flatMap().find { it.first.id == id }?.first
    }

    internal fun getPlatform(id: String): Platforms? {
        return flatMap().find { it.first.id == id }?.second
    }

    /**
     * Resolves by id rather than by equality, so a purchase not in any set still gets a platform
     * if another purchase shares its id.
     */
    internal fun getPlatform(purchase: ForeignPurchase): Platforms? {
        return getPlatform(purchase.id)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each set is written as its size and then its entries with flags 0; createFromParcel
        // relies on this count-then-items layout.
        parcel.writeInt(ios.size)
        ios.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(web.size)
        web.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(android.size)
        android.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ForeignPurchases> = ForeignPurchasesCreator()
    }

    class ForeignPurchasesCreator : Parcelable.Creator<ForeignPurchases> {

        override fun createFromParcel(parcel: Parcel): ForeignPurchases {
            return ForeignPurchases(
                ios = mutableSetOf<ForeignPurchase>().apply {
                    // The count read here is the size written by writeToParcel, and each entry is
                    // rebuilt through ForeignPurchase's creator.
                    repeat(parcel.readInt()) {
                        add(ForeignPurchase.CREATOR.createFromParcel(parcel))
                    }
                },
                web = mutableSetOf<ForeignPurchase>().apply {
                    repeat(parcel.readInt()) {
                        add(ForeignPurchase.CREATOR.createFromParcel(parcel))
                    }
                },
                android = mutableSetOf<ForeignPurchase>().apply {
                    repeat(parcel.readInt()) {
                        add(ForeignPurchase.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<ForeignPurchases?> {
            return arrayOfNulls<ForeignPurchases?>(size)
        }
    }
}
