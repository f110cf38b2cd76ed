/*
 * Shows the detail page of the layer that Singleton.share.currentLayer and currentPos point at,
 * lets the user toggle it as a favourite, and hands its file to the Minecraft app. The preview
 * image comes from assets/scpter and the file from assets/patt. The main button's text is its
 * state: the download label asks for storage permission, shows the downloading label for two
 * seconds and then the install label, and install copies the asset into filesDir and opens it in
 * the game through a FileProvider URI, or opens the game's store page when it is absent.
 * Favourites are stored as a comma-joined index string under the favorite preference and mirrored
 * into Singleton.share.fLayers.
 */
package m0d.spartan.shields.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import m0d.spartan.shields.R
import m0d.spartan.shields.models.LayerModel
import m0d.spartan.shields.serv.PreferenceHelper
import m0d.spartan.shields.serv.Singleton
import m0d.spartan.shields.transparentStatusBar

class Kit : AppCompatActivity() {
    /**
     * Set from Singleton.share.currentLayer in onCreate; fillData and copyAssets read it, so
     * neither may run before that.
     */
    private lateinit var model: LayerModel
    /**
     * Assigned only on the first favourite tap, not in onCreate.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    val PERMISSION_REQUEST = 12345
    /**
     * Name of the copied file inside filesDir, set by copyAssets and read by checkAppInstall.
     */
    private var externalFilePath: String = ""
    /**
     * Position of the shown layer, whose string form is the key stored in the favourite list; -1
     * until onCreate copies currentPos.
     */
    private var index: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_layer)
        transparentStatusBar()
        supportActionBar?.hide()
        // finish only schedules the close and onCreate carries on; fillData still runs only when
        // currentLayer is non-null.
        if (Singleton.share.currentPos == -1) {
            finish()
        }
        findViewById<ImageView>(R.id.ld_back).setOnClickListener {
            // Clearing the position marks that no layer is selected.
            Singleton.share.currentPos = -1
            finish()
        }
        findViewById<ImageView>(R.id.ld_f).setOnClickListener {
            prefs = PreferenceHelper.defaultPrefs(this@Kit)
            val str = prefs.getString("favorite", "")
            // An empty preference splits into one empty string, "" becomes [""], which the check
            // below drops; "3,7" becomes ["3","7"].
            val array = str!!.split(",")
            val mutArray = array.toMutableList()
            if (mutArray.size > 0) {
                if (mutArray[0] == "") {
                    mutArray.removeAt(0)
                }
            }
            // Toggle: with "3,7" stored, index 7 leaves "3" and the unselected icon, while index 5
            // gives "3,7,5" and the selected icon.
            if (mutArray.contains(index.toString())) {
                mutArray.remove(index.toString())
                findViewById<ImageView>(R.id.ld_f).setImageResource(R.drawable.ic_unselected_layer)
            } else {
                mutArray.add(index.toString())
                findViewById<ImageView>(R.id.ld_f).setImageResource(R.drawable.ic_selected_layer)
            }
            // The Singleton list is updated too, so the icon check in fillData agrees with the
            // saved preference.
            Singleton.share.fLayers = mutArray
            val join = mutArray.joinToString(separator = ",")
            PreferenceHelper.set(prefs, "favorite", join)
        }

        val layer = Singleton.share.currentLayer
        if (layer != null) {
            model = layer
            index = Singleton.share.currentPos
            fillData()
        }
    }

    private fun fillData() {
        // Get input stream
        val ims = assets.open("scpter/" + model.o4wi1)
        // Load image as Drawable
        val d = Drawable.createFromStream(ims, null)
        // Closed right after decoding, since the Drawable no longer needs the stream.
        ims.close()
        // Set Image to ImageView
        findViewById<AppCompatImageView>(R.id.ld_image).setImageDrawable(d)
        // Clips the image to the view's outline, such as the rounded corners of its background.
        findViewById<AppCompatImageView>(R.id.ld_image).clipToOutline = true
        findViewById<TextView>(R.id.ld_title).text = model.o4wt3
        findViewById<TextView>(R.id.ld_text).text = model.o4wd4

        // The icon on open comes from Singleton.share.fLayers, not from the preference.
        if (Singleton.share.fLayers.contains(index.toString())) {
            findViewById<ImageView>(R.id.ld_f).setImageResource(R.drawable.ic_selected_layer)
        } else {
            findViewById<ImageView>(R.id.ld_f).setImageResource(R.drawable.ic_unselected_layer)
        }

        // Text download leads to the permission check, downloading is ignored, install copies and
        // launches; any other text does nothing.
        findViewById<Button>(R.id.ld_button).setOnClickListener { view ->
            val titleStr: CharSequence = findViewById<Button>(R.id.ld_button).text
            if (titleStr == this@Kit.resources.getString(R.string.download)) {
                checkPermission()
            } else if (titleStr == this@Kit.resources.getString(R.string.downloading)) {

            } else if (titleStr == this@Kit.resources.getString(R.string.install)) {
                copyAssets()

            }
        }
    }

    fun setDownload() {
        // The downloading label shows for 2000 ms and then becomes install; no file is fetched
        // here, the asset is copied later by copyAssets.
        findViewById<Button>(R.id.ld_button).text = this@Kit.resources.getString(R.string.downloading)
        val handler = Handler(Looper.getMainLooper())
        // Posted to the main looper so the text change runs on the UI thread.
        handler.postDelayed(object : Runnable {
            override fun run() {
                findViewById<Button>(R.id.ld_button).text = this@Kit.resources.getString(R.string.install)
            }
        }, 2000)
    }

    fun checkPermission() {
        // If already granted, goes straight to setDownload; otherwise the answer arrives in
        // onRequestPermissionsResult under PERMISSION_REQUEST.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted; request it
            ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                PERMISSION_REQUEST)
        } else {
            setDownload()
        }
    }

    /**
     * Copies assets/patt/<o4wf2> into filesDir once and keeps an existing copy. checkAppInstall
     * runs afterwards only when the copy did not throw; a partial copy is deleted.
     */
    private fun copyAssets() {
        val assetManager = assets
        var `in`: InputStream? = null
        var out: OutputStream? = null
        val filename = model.o4wf2
        try {
            // Opened before the existence check, so a missing asset throws and skips the launch
            // even when a copy already exists.
            `in` = assetManager.open("patt/$filename")
            val outFile = File(filesDir, filename)

            // if file already exists, don't overwrite
            if (!outFile.exists()) {
                out = FileOutputStream(outFile)
                copyFile(`in`, out)
            }

            // Set whether or not a copy was made, so an existing file is still launched.
            externalFilePath = outFile.name

        } catch (e: IOException) {
            Log.e("tag", "Failed to copy asset file: $filename", e)
            // out is non-null only once a copy began, so a failure to open the asset never deletes
            // an earlier good copy.
            if (out != null) File(filesDir, filename).delete()
            return
        } finally {
            if (`in` != null) {
                try {
                    `in`.close()
                } catch (e: IOException) {
                    // NOOP
                }

            }
            if (out != null) {
                try {
                    out.close()
                } catch (e: IOException) {
                    // NOOP
                }

            }
        }
        checkAppInstall()
    }

    fun checkAppInstall() {

        // Singleton's installed check decides between launching the game and sending the user to
        // its store page.
        if (Singleton.share.isAppInstalledOrNot(this, "com.mojang.minecraftpe")) {
            val intent = Intent(Intent.ACTION_VIEW)
            val fileLocation = File(filesDir, externalFilePath)
            // The authority must match the provider declared for this app, packageName plus
            // .fileprovider, and the file must lie under a path it shares, or getUriForFile throws
            // IllegalArgumentException.
            val uri = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".fileprovider", fileLocation)

            intent.setDataAndType(uri, "application/octet-stream")
            // NO_HISTORY keeps the launched screen out of the back stack once the user leaves it.
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setPackage("com.mojang.minecraftpe")
            // On KitKat and older, read access is also granted explicitly to each activity that
            // resolves the intent.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    this@Kit.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            startActivity(intent)
        } else {
            // The market URI opens the store app; when no app handles it,
            // ActivityNotFoundException falls back to the web page.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.mojang.minecraftpe")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mojang.minecraftpe")
                    )
                )
            }
        }
    }

    @Throws(IOException::class)
    private fun copyFile(`in`: InputStream, out: OutputStream?) {
        // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset takes writes of
        // 1024, 1024 and 452.
        val buffer = ByteArray(1024)
        var read:Int
        while (true){
            read = `in`.read(buffer)
            if(read!=-1){
                // A null out reads the stream to its end without writing anything.
                if (out != null) {
                    out.write(buffer, 0, read)
                }
            }
            else{
                break
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQUEST -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // Permission is granted. Continue the action.

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                        findViewById<Button>(R.id.ld_button).text = this@Kit.resources.getString(R.string.downloading)
                        setDownload()
                    }

                } else {
                    // Tell the user the permission was denied.
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show()
                    // Denial leaves the button text at download, so the next tap requests the
                    // permission again.
                    return
                }
            }
        }
    }


}
