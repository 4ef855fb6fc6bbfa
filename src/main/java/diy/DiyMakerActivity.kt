/*
 * Builds one tab per DIY group from a string array, lets the user pick a background image, and
 * hosts FenlaToFragment for the content. A tab click stores the group in DiyViewModel, recolours
 * the tabs and asks the fragment to refresh which layouts show. Picked or passed-in images are
 * decoded and handed to the view model, and a local finish broadcast closes the screen.
 */
package diy

import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ikeyboard.theme.butterfly.anime.man.R
import com.quaberia.diy.theme.receiver.DiyFinishReceiver
import factory.ViewModelFactory
import fenlato.FenlaToFragment
import utils.toast
import viewmodel.DiyViewModel
import utils.decodeSampled

/**
 * The DIY theme maker: group tabs, a background image pick and the preview step. Extra
 * [EXTRA_IMAGE]: the uri of a first background image.
 */
class DiyMakerActivity : AppCompatActivity() {
    private val viewModel by viewModels<DiyViewModel> { ViewModelFactory.create(this) }
    private val finishReceiver = object : DiyFinishReceiver() {
        override fun onFinish() = finish()
    }
    /**
     * Registered as a field, before the activity starts, as the result API requires; a null uri
     * from a cancelled pick is ignored.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::loadImage) }
    private lateinit var tabs: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diy_maker)
        tabs = findViewById(R.id.llTabs)
        // Tab i stands for group i of diy_groups; markTab relies on the tabs' child order matching
        // these indices.
        resources.getStringArray(R.array.diy_groups).forEachIndexed { group, name ->
            tabs.addView(TextView(this).apply {
                text = name
                gravity = Gravity.CENTER
                textSize = 13f
                setOnClickListener { selectGroup(group) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        findViewById<TextView>(R.id.btnPickImage).setOnClickListener { pickImage.launch("image/*") }
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and the passed image is not decoded again.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment at once, so findFragmentById in selectGroup can find
            // it.
            supportFragmentManager.beginTransaction().replace(R.id.flDiyContent, FenlaToFragment()).commitNow()
            intent.getStringExtra(EXTRA_IMAGE)?.let { loadImage(Uri.parse(it)) }
        }
        markTab()
        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, IntentFilter("action_finish_diy_event"))
    }

    private fun selectGroup(group: Int) {
        viewModel.groupSelected = group
        markTab()
        (supportFragmentManager.findFragmentById(R.id.flDiyContent) as? FenlaToFragment)?.updateLayoutVisibility()
    }

    private fun markTab() = tabs.children.forEachIndexed { i, tab ->
        (tab as TextView).setTextColor(ContextCompat.getColor(this, if (i == viewModel.groupSelected) R.color.diy_accent else R.color.diy_tab))
    }

    /** Reads the image at [uri], scaled down to at most 1280 px a side. */
    private fun loadImage(uri: Uri) {
        val bitmap = contentResolver.decodeSampled(uri, 1280)
        // A failed decode only shows a toast; the view model is not touched.
        if (bitmap == null) toast(R.string.diy_image_failed) else viewModel.setImage(bitmap)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_IMAGE = "extra_image_uri"
    }
}
