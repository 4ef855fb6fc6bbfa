/*
 * Hosts a template-based editor. It reads an InsStoryTemplate from the launching intent, has
 * PuzzleViewModel load it, and lets the user replace image layers through the system content
 * picker. Saving depends on the view model's unlocked flag: the save button either renders the
 * layers into a fixed-ratio bitmap for the view model to store, or opens the unlock dialog, whose
 * onUnlock callback sets the flag and saves. Progress is reported to a DownloadListener handed in
 * through setProgressListener, and reaches 100 when the view model publishes the saved URI. A
 * successful save opens the result screen with that URI and closes this one, while back opens an
 * exit dialog.
 */
package com.bralerix.ui.puzzle.create

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.util.Size
import android.util.SizeF
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import adcore.AdLoader
import adcore.AdPlacement
import ads.AdLoaders
import ads.AdPlacements
import ads.FinishHook
import ads.PlacementRegistry
import ads.ScreenTracker
import ads.UnlockPlacements
import base.BindingActivity
import com.ikeyboard.theme.butterfly.anime.man.R
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.maker.PhotoMakerView
import com.bralerix.ui.maker.PhotoMakerViewContainer
import com.bralerix.ui.maker.data.InsStoryTemplate
import com.bralerix.ui.puzzle.result.ZenleVexResultActivity
import compat.IntentExtras
import databinding.PuzzleWallpaperBinding
import dialog.DialogBuilder
import helper.IntentHelper
import kotlinx.coroutines.launch
import photo.ImageLayer
import puzzle.PuzzleViewModel
import reward.UnlockDialog
import track.EventTracker
import track.TrackUtils
import unlock.DownloadListener
import unlock.MakerCallbacks
import utils.Dimens
import utils.Event
import utils.EventObserver
import utils.clickDebounce
import kotlin.math.min

/**
 * The overridden callbacks below are called from outside this class, for example by the unlock
 * flow, which drives saving and navigation through them.
 */
class ZenleVexActivity : BindingActivity<PuzzleWallpaperBinding>(), MakerCallbacks {

    /**
     * Set only from the intent in initData; if it stays null, initData finishes the activity
     * before any editing is set up.
     */
    private var template: InsStoryTemplate? = null
    /**
     * Template dimensions, set by the templateLiveData observer and read once after the first
     * layout to scale makerView.
     */
    private var size: SizeF? = null
    /**
     * Null until setProgressListener is called; every use is null-safe, so saving also works
     * without a listener.
     */
    private var progressListener: DownloadListener? = null

    private val viewModel by viewModels<PuzzleViewModel>()

    /**
     * The URI is null when the picker is cancelled and is passed to the view model unchanged.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            viewModel.onPickImageResult(uri)
        }
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onCropImageResult(it)
        }

    /**
     * Filled from the intent extras in initData; only its pageName is handed on to the view model.
     */
    private val trackSpec = TrackSpec()

    /**
     * Looks up the views in layout order and sets missingId before each lookup, so when a lookup
     * returns null the exception names that first missing view. loadingBar and makerContainer must
     * be present, but they are not stored in the binding.
     */
    override fun inflateBinding(): PuzzleWallpaperBinding {
        val view = layoutInflater.inflate(R.layout.activity_puzzle_wallpaper, null, false)
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<CardView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.flContent
            val flContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flContent)
            if (flContent != null) {
                missingId = R.id.flLoading
                val flLoading = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flLoading)
                if (flLoading != null) {
                    missingId = R.id.flTitleGroup
                    val flTitleGroup = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flTitleGroup)
                    if (flTitleGroup != null) {
                        missingId = R.id.ivClose
                        val ivClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivClose)
                        if (ivClose != null) {
                            missingId = R.id.loadingBar
                            if (ViewBindings.findChildViewById<ProgressBar>(view, R.id.loadingBar) != null) {
                                missingId = R.id.makerContainer
                                if (ViewBindings.findChildViewById<PhotoMakerViewContainer>(view, R.id.makerContainer) != null) {
                                    missingId = R.id.makerView
                                    val makerView = ViewBindings.findChildViewById<PhotoMakerView>(view, R.id.makerView)
                                    if (makerView != null) {
                                        missingId = R.id.tvSave
                                        val tvSave = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSave)
                                        if (tvSave != null) {
                                            return PuzzleWallpaperBinding(
                                                view as ConstraintLayout,
                                                adContainer,
                                                flContent,
                                                flLoading,
                                                flTitleGroup,
                                                ivClose,
                                                makerView,
                                                tvSave
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun observeViewModel() {
        viewModel.titleLiveData.observe(this) {
        }
        viewModel.templateLiveData.observe(this) {
            size = SizeF(it.width, it.height)
        }
        // A locked result opens the unlock dialog; an unlocked result does nothing here.
        viewModel.unlockEvent.observe(this, EventObserver { unlock ->
            if (!unlock.isUnlocked) {
                showUnlockDialog()
            }
        })
        viewModel.sizeLiveData.observe(this) {
        }
        viewModel.saveEvent.observe(this, EventObserver {
            if (it.isSuccess) {
                navigateToResult()
            }
        })
        // The arrival of the saved URI counts as completion, and navigateToResult later reads this
        // same value.
        viewModel.uriLiveData.observe(this) {
            progressListener?.onProgress(100)
        }
        // Runs only if initData already stored a template. The load runs on viewModelScope, so it
        // is tied to the view model's lifetime and not to this activity's.
        template?.let {
            viewModel.template = it
            viewModel.viewModelScope.launch { viewModel.loadTemplate(it) }
            EventTracker.report(
                1,
                "puzzle_edit_page",
                "show",
                TrackUtils.fillDetail(viewModel.buildTrackSpec(false))
            )
        }
        binding.ivClose.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // While locked, a tap opens the unlock dialog. After onUnlock sets the flag, taps save
        // directly.
        binding.tvSave.clickDebounce {
            if (viewModel.unlocked) saveImage() else showUnlockDialog()
        }
        // Replaces the default back handling, so both the back key and ivClose, which dispatches
        // back, show the exit dialog and do not close the screen.
        onBackPressedDispatcher.addCallback {
            showExitDialog()
        }
    }

    override fun initData() {
        ScreenTracker.register(this)
        intent?.let {
            template = IntentExtras.getParcelable(it, "extra_from_story_template", InsStoryTemplate::class.java)
            TrackUtils.merge(trackSpec, TrackUtils.fromIntent(it))
        }
        if (template == null) {
            finish()
            return
        }
        viewModel.pageName = trackSpec.pageName
        // Posting waits until layout has run, so makerView has real dimensions. Example: a
        // 900x1600 view with a 1080x1920 template gives min(0.833, 0.833) = 0.833 on both axes. If
        // size is still null at this point, no scaling is applied.
        binding.root.post {
            size?.let {
                val factor = min(
                    binding.makerView.width / it.width,
                    binding.makerView.height / it.height
                )
                binding.makerView.scaleX = factor
                binding.makerView.scaleY = factor
            }
        }
        // Only taps on image layers open the picker, which accepts any image type; taps on other
        // layer types are ignored.
        binding.makerView.setOnLayerClick { layer ->
            if (layer is ImageLayer) {
                pickImageLauncher.launch("image/*")
            }
        }
    }

    /**
     * Uses Uri.EMPTY when no URI has been published. Calling finish after starting the result
     * screen removes this editor from the back stack.
     */
    private fun navigateToResult() {
        val trackSpec = viewModel.buildTrackSpec(true)
        val content = viewModel.uriLiveData.value ?: Uri.EMPTY
        val intent = Intent(this, ZenleVexResultActivity::class.java).apply {
            putExtra("key_make_result_uri", content)
            TrackUtils.attach(this, trackSpec)
        }
        IntentHelper.start(this@ZenleVexActivity, intent)
        finish()
    }

    /**
     * FinishHook runs on every finish path here: a missing template, Quit in the exit dialog, and
     * navigation to the result.
     */
    override fun finish() {
        FinishHook.onFinish(this)
        super.finish()
    }

    /**
     * The flag is set before saving, so later taps on save skip the dialog.
     */
    override fun onUnlock() {
        viewModel.unlocked = true
        saveImage()
        EventTracker.reportEvent("puzzle_edit_page", "unlock", viewModel.buildTrackSpec(true))
        UnlockPlacements.load(this)
    }

    /**
     * DialogBuilder is configured through shared state, so every setter must run before build().
     * Quit finishes the activity; the positive button offers the unlock dialog.
     */
    private fun showExitDialog() {
        DialogBuilder.message(getString(R.string.puzzle_wallpaper_exit_dialog_text))
        val title = getString(R.string.puzzle_wallpaper_exit_dialog_title)
        val arguments = DialogBuilder.arguments
        arguments.putCharSequence("title_text", title)
        arguments.putInt("contentColor", R.color.native4_content_desc_text_color)
        DialogBuilder.setNegativeText(getString(R.string.quit))
        DialogBuilder.negativeListener = { finish() }
        DialogBuilder.setPositiveText(getString(R.string.puzzle_wallpaper_exit_dialog_positive))
        DialogBuilder.setPositiveTextColor(R.color.font_create_positive_text_color)
        DialogBuilder.positiveListener = { showUnlockDialog() }
        DialogBuilder.build().show(supportFragmentManager, "QuitDialog")
    }

    // Renders the editable layers and fits them into a 9:16 bitmap before saving.
    private fun saveImage() {
        // Progress steps are onStart and 10 before rendering, 50 after it, and 100 from the
        // uriLiveData observer.
        progressListener?.onStart()
        progressListener?.onProgress(10)
        val screenWidth = Dimens.screenWidth
        // Example: a screen width of 1080 gives 1080 / 0.56 = 1928.57, truncated to a height of
        // 1928.
        val size = Size(screenWidth, (screenWidth / 0.56).toInt())
        val makerView: PhotoMakerView? = realBinding?.makerView
        val bitmap: Bitmap? = if (makerView == null || size.width <= 0 || size.height <= 0) {
            null
        } else if (makerView.layerManager?.layers?.isEmpty() == true) {
            null
        } else {
            val width = size.width
            val height = size.height
            // Sized to makerView's layout width and height; the scaleX and scaleY set in initData
            // do not change these values.
            val source = Bitmap.createBitmap(makerView.width, makerView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(source)
            makerView.layerManager?.layers?.forEach { layer ->
                // Helper layers are left out of the export; image layers are always drawn.
                if (layer is ImageLayer || !layer.isHelper()) {
                    layer.draw(canvas)
                }
            }
            val matrix = Matrix()
            val targetWidth = width.toFloat()
            val targetHeight = height.toFloat()
            // Fits the whole source inside the target. Example: a 1000x2000 source and a 1080x1928
            // target give min(1.08, 0.964) = 0.964, so the scaled size is about 964x1928.
            val scale = min(targetWidth / source.width, targetHeight / source.height)
            matrix.postScale(scale, scale)
            // Centers the scaled image. For the example above, the x offset is (1080 − 964) / 2 =
            // 58 and the y offset is 0, which leaves transparent bars at the sides.
            matrix.postTranslate(
                (targetWidth - source.width * scale) / 2.0f,
                (targetHeight - source.height * scale) / 2.0f
            )
            val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Canvas(result).drawBitmap(source, matrix, null)
            result
        }
        progressListener?.onProgress(50)
        // A failure is reported only through saveFailedEvent; progress is left at 50.
        if (bitmap == null) {
            viewModel.saveFailedEvent.value = Event(true)
        } else {
            viewModel.viewModelScope.launch { viewModel.saveBitmap(bitmap) }
        }
    }

    /**
     * The type and extras are set on UnlockDialog before create(), so they apply to the dialog
     * that is created and shown.
     */
    private fun showUnlockDialog() {
        UnlockDialog.setType(0)
        val extras = UnlockDialog.extras
        extras.putString("extra_unlock_title", getString(R.string.puzzle_wallpaper_unlock_title_text))
        extras.putString("extra_apply_title", getString(R.string.unlock_successfully))
        val dialog = UnlockDialog.create(this)
        UnlockDialog.show(dialog, supportFragmentManager)
    }

    /**
     * The ad container and both placements are reloaded on every resume, including the return from
     * the unlock or picker screens.
     */
    override fun onResume() {
        super.onResume()
        AdLoaders.show(binding.adContainer, this)
        PlacementRegistry.load(this)
        AdPlacements.load(this)
    }

    override fun getAdPlacement(): AdPlacement = PlacementRegistry

    override fun getUnlockTitle(): String {
        return getString(R.string.puzzle_wallpaper_unlock_title_text)
    }

    /**
     * Stores the listener that saveImage and the uriLiveData observer report progress to.
     */
    override fun setProgressListener(l: DownloadListener) {
        progressListener = l
    }

    /**
     * Goes to the result screen with whatever URI is present, falling back to Uri.EMPTY.
     */
    override fun onConfirm() {
        navigateToResult()
    }

    override fun onError(message: String) {}

    override fun getAdLoader(): AdLoader = AdPlacements

    companion object
}
