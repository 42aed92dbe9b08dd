package com.fenraria.entities

/**
 * list can be reassigned and edited in place, while range is read-only.
 */
data class CurrentFilterModel(
    var list: MutableList<AttributeModel> ,
    val range: List<Float>,
)
