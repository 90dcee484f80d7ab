/*
 * Wraps a JSON list of Product entries, empty when none given.
 */
package com.smart.smartpen.bean.ben

data class ProductList(val list: List<Product> = emptyList())
