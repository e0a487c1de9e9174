/*
 * Gson model of one selectable add-on item with its price, currency and order. Since every
 * parameter has a default, missing JSON keys keep those defaults.
 */
package com.pelvofen.categorymenu

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddonsItem(
    @SerializedName("addonItemId")
    var addonItemId: Int = 0,
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("isActive")
    var isActive: Boolean = false,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("optionorder")
    var optionorder: Int = 0,
    @SerializedName("price")
    var price: Double = 0.0
)
