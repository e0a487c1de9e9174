/*
 * Top-level JSON array of categories, as a named ArrayList type for Gson.
 */
package com.pelvofen.categorymenu

import androidx.annotation.Keep

@Keep
class CategoryMenuResponse : ArrayList<CategoryMenuResponseItem>()
