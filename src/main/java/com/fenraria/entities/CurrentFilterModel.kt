package com.fenraria.entities

/**
 * list can be reassigned, while range is read-only.
 */
data class CurrentFilterModel(
    var list: List<AttributeModel> ,
    val range: List<Float>,
)
