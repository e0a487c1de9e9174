/*
 * Gson model of one menu category with its order, its active flag and its list of Menu entries.
 * Keys are pinned by @SerializedName.
 */
package com.pelvofen.categorymenu

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryMenuResponseItem(
    @SerializedName("category")
    var category: String = "",
    @SerializedName("displayOrder")
    var displayOrder: Int = 0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("isActive")
    var isActive: Boolean = false,
    @SerializedName("menus")
    var menus: List<Menu> = listOf()
)
