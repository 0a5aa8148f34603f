/*
 * Labeled marker for single items, a sibling of LabeledGroup.
 */
package app.markers

interface LabeledItem : Labeled
