/*
 * Checks that ConfigManager answers "diy_icon" with "0" from its default values and answers an
 * unknown key with an empty string.
 */
package config

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {
    @Test
    fun answersKeysFromTheDefaultsXml() {
        val config = ConfigManager.getInstance()
        assertEquals("0", config.getString("diy_icon"))
        assertEquals("", config.getString("no_such_key"))
    }
}
