/*
 * Three constants naming size precision modes; the enum carries no behaviour.
 */
package image.size

enum class Precision {

    EXACT,

    INEXACT,

    AUTOMATIC,
}
