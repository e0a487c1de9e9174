/*
 * Describes one dish listed in a Menu as Gson reads it from JSON, with its price, currency, plate
 * size, addons and separate breakfast, lunch and dinner availability flags, each tied to its key.
 */
package com.pelvofen.categorymenu

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can call, and
 * keys missing from the JSON leave these defaults in place.
 */
data class MenuItem(
	@SerializedName("addons") var addons: List<Addon> = listOf(),
	@SerializedName("breakfastAvailability") var breakfastAvailability: Boolean = false,
	@SerializedName("currency") var currency: String = "",
	@SerializedName("description") var description: String = "",
	@SerializedName("dinnerAvailability") var dinnerAvailability: Boolean = false,
	@SerializedName("displayOrder") var displayOrder: Int = 0,
	@SerializedName("id") var id: Int = 0,
	@SerializedName("isActive") var isActive: Boolean = false,
	@SerializedName("isOnPrintedPrice") var isOnPrintedPrice: Boolean = false,
	@SerializedName("itemName") var itemName: String = "",
	@SerializedName("lunchAvailability") var lunchAvailability: Boolean = false,
	@SerializedName("plateSize") var plateSize: String = "",
	@SerializedName("restaurantMenusId") var restaurantMenusId: Int = 0,
	@SerializedName("unit") var unit: Int = 0,
	@SerializedName("unitPrice") var unitPrice: Double = 0.0
)
