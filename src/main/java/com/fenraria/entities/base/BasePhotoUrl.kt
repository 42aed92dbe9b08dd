/*
 * Holds one shared constant: the base host for photo URLs.
 */
package com.fenraria.entities.base

object BasePhotoUrl {
     const val BASE_URL_PHOTO = "https://photos.example"
}
