/*
 * Marks a tag as labeled; LabeledGroup and LabeledItem extend it.
 */
package app.markers

interface Labeled : Tag
