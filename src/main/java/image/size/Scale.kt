/*
 * Two constants naming fill or fit scaling; no behaviour is attached.
 */
package image.size

enum class Scale {

    FILL,

    FIT,
}
