package app.ads3

/** Told the revenue of each ad that loads: value, network and format. */
interface RevenueListener {
    fun onRevenuePaid(valueMicros: Double, currencyCode: String?, pName: String?)
}
