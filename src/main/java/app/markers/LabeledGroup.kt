/*
 * Labeled marker for groups, a sibling of LabeledItem.
 */
package app.markers

interface LabeledGroup : Labeled
