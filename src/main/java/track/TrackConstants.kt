/*
 * Holds the tracking open-type constant, whose value is "apply".
 */
package track

object TrackConstants {
    const val OPEN_TYPE = "apply"
}
