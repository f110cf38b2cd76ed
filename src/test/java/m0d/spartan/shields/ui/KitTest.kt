/*
 * Checks Kit with the third catalogue layer chosen. The install helper expects the button to read
 * downloading, then install after 2 s, and a tap to write blue_shield.mcpack into filesDir; it
 * returns the intent that tap started. One case has Minecraft and grants storage access. The other
 * denies access first and lacks Minecraft, which leads to the store.
 */
package m0d.spartan.shields.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.io.File
import java.time.Duration
import m0d.spartan.shields.R
import m0d.spartan.shields.launchApp
import m0d.spartan.shields.serv.PreferenceHelper
import m0d.spartan.shields.serv.Singleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KitTest {
    @Before
    fun chooseLayer() {
        // Run for its side effect: the splash fills o4w_list, which chooseLayer then indexes.
        launchApp()
        Singleton.share.currentLayer = Singleton.share.fm.o4w_list[2]
        Singleton.share.currentPos = 2
    }

    private fun install(kit: Kit): Intent {
        val button = kit.findViewById<Button>(R.id.ld_button)
        assertEquals(kit.getString(R.string.downloading), button.text)
        // Robolectric's main looper time stands still until advanced; 2 s of it turns downloading
        // into install.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(kit.getString(R.string.install), button.text)
        button.performClick()
        assertTrue(File(kit.filesDir, "blue_shield.mcpack").length() > 0)
        return shadowOf(kit).nextStartedActivity
    }

    @Test
    fun showsTogglesAndInstallsIntoMinecraft() {
        // Known to the PackageManager, this package makes the install intent target Minecraft;
        // without it, the second case gets the store link.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.mojang.minecraftpe" })
        val kit = Robolectric.buildActivity(Kit::class.java).setup().get()
        assertEquals("Blue Phalanx Shield", kit.findViewById<TextView>(R.id.ld_title).text)
        assertEquals("A blue shield for Minecraft.", kit.findViewById<TextView>(R.id.ld_text).text)
        kit.findViewById<View>(R.id.ld_f).performClick()
        // The favourite is stored as the layer index, 2, under the same favorite key Mandarin
        // reads.
        assertEquals("2", PreferenceHelper.defaultPrefs(kit).getString("favorite", ""))
        assertEquals(listOf("2"), Singleton.share.fLayers)

        kit.findViewById<Button>(R.id.ld_button).performClick()
        // The first tap requests READ_EXTERNAL_STORAGE; Robolectric shows no dialog, so the grant
        // and its callback are both done by hand.
        val request = shadowOf(kit).lastRequestedPermission
        assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0])
        shadowOf(kit).grantPermissions(READ_EXTERNAL_STORAGE)
        kit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        val minecraft = install(kit)
        assertEquals("com.mojang.minecraftpe", minecraft.`package`)
        assertEquals("content://m0d.spartan.shields.fileprovider/files/blue_shield.mcpack", minecraft.dataString)

        kit.findViewById<View>(R.id.ld_back).performClick()
        assertTrue(kit.isFinishing)
        // Back finishes Kit and resets currentPos to -1, the value Singleton starts with.
        assertEquals(-1, Singleton.share.currentPos)
    }

    @Test
    fun deniedPermissionIsToldAndNoMinecraftOpensStore() {
        val kit = Robolectric.buildActivity(Kit::class.java).setup().get()
        kit.findViewById<Button>(R.id.ld_button).performClick()
        kit.onRequestPermissionsResult(kit.PERMISSION_REQUEST, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED))
        assertEquals(kit.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())

        // With access already granted, the tap goes straight to the download.
        shadowOf(kit).grantPermissions(READ_EXTERNAL_STORAGE)
        kit.findViewById<Button>(R.id.ld_button).performClick()
        assertEquals("market://details?id=com.mojang.minecraftpe", install(kit).dataString)
    }
}
