// Stand-in for the ad SDK's app-resume ad: it loads nothing.
package resumeads

import adunit.AdUnit

object ResumeAd { val instance = AdUnit("resume") }
