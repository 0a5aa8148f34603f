/*
 * Marker for a labeled container, with a nested Child marker.
 */
package app.markers

interface LabeledContainer : Marker {
  interface Child : Marker
}
