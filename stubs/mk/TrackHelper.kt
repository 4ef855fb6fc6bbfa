// Stand-in: tracking.TrackHelper under the name the part-save screen uses.
package mk

typealias TrackHelper = tracking.TrackHelper
