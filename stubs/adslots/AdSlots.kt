// Stand-in for the ad SDK's slot of the DIY preview: it shows nothing.
package adslots

import adunit.AdUnit

object AdSlots { val previewAd = AdUnit("diy_preview_native") }
