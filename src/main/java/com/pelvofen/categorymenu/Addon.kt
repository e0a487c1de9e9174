/*
 * Gson model of an add-on group with its items, choice type and choice limits. @Keep stops
 * shrinking from renaming it, and @SerializedName pins each JSON key.
 */
package com.pelvofen.categorymenu

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Addon(
    @SerializedName("addonsItems")
    var addonsItems: List<AddonsItem> = listOf(),
    @SerializedName("choiceType")
    var choiceType: Int = 0,
    @SerializedName("displayOrder")
    var displayOrder: Int = 0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("maxChoiceLimit")
    var maxChoiceLimit: Int = 0,
    @SerializedName("minChoiceLimit")
    var minChoiceLimit: Int = 0,
    @SerializedName("name")
    var name: String = ""
)
