/*
 * Keeps one shared reference to Kotlin's Metadata annotation class and a lock object.
 */
package app.valmero

internal object KotlinMetadataHolder {
    val metadataClass: Class<Metadata> = Metadata::class.java

    val lock = Any()
}
