/*
 * Describes one menu as Gson reads it from JSON, with each field tied to the key named in its
 * annotation and its dishes held as MenuItem entries.
 */
package com.pelvofen.categorymenu

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call.
 */
data class Menu(
	@SerializedName("displayOrder") var displayOrder: Int = 0,
	@SerializedName("id") var id: Int = 0,
	@SerializedName("isActive") var isActive: Boolean = false,
	@SerializedName("menuItems") var menuItems: ArrayList<MenuItem> = arrayListOf(),
	@SerializedName("menuName") var menuName: String = "",
	@SerializedName("restaurantMenuCategoriesId") var restaurantMenuCategoriesId: Int = 0
)
