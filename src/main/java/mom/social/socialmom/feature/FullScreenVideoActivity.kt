/*
 * Plays one or more videos full screen with ExoPlayer, with optional SubRip captions. onCreate
 * reads video URLs, caption URLs and a content id from the intent. onResume either resumes the
 * existing player or builds one through createVideo, first fetching the video content when a
 * content id was given. createVideo joins one media source per URL into a playlist, each merged
 * with the caption at the same index, and starts with the text renderer disabled. toggleSubtitles
 * then flips the text renderers, and its first run happens on the first player event.
 */
package mom.social.socialmom.feature

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import mom.social.socialmom.Model.Common.Constants.INTENT_PARAM
import mom.social.socialmom.Model.Content.VideoContent
import mom.social.socialmom.R
import mom.social.socialmom.core.platform.AnalyticsManager.Companion.LOCATION
import mom.social.socialmom.core.platform.BaseActivity
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

class FullScreenVideoActivity: BaseActivity(), Player.EventListener {
    private var videoUrls: List<String>? = null
    private var captionUrls: List<String>? = null
    /**
     * Set at the start of createVideo, so every later onResume only resumes playback instead of
     * building a new player.
     */
    private var initialized: Boolean = false
    /**
     * When non-null, onResume loads the video by this id; it is cleared once the load succeeds.
     */
    private var contentId: String? = null

    /**
     * Null until the first successful toggle. After each toggle it holds the disabled value the
     * next toggle will apply, so the first toggle enables the text renderer and sets this to true.
     */
    private var subtitlesDisabled: Boolean? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var player: SimpleExoPlayer? = null

    override val location: LOCATION get() {
        return LOCATION.VIDEO_PLAY_SCREEN
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // The screen stays on only while playback is requested and the player is neither idle nor
        // ended.
        findViewById<PlayerView>(R.id.player_view).keepScreenOn = when (playbackState) {
            Player.STATE_IDLE, Player.STATE_ENDED -> false
            else -> playWhenReady
        }

        // That first toggle passes false, which enables the text renderer that createVideo
        // disabled.
        if (this.subtitlesDisabled == null) {
            // Initialise the subtitle state on the first player event
            this.toggleSubtitles()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)

        // Either list is null when its extra is absent; captions are matched to videos by
        // position.
        videoUrls = intent.getStringArrayListExtra(INTENT_PARAM.VIDEO_URLS.value)
        captionUrls = intent.getStringArrayListExtra(INTENT_PARAM.CAPTION_URLS.value)
        contentId = intent.getStringExtra(INTENT_PARAM.CONTENT_ID.value)

        configureView()
    }

    private fun configureView() {
        findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            // Playback stops before finish so it does not continue while the activity closes.
            player?.playWhenReady = false
            finish()
        }
        findViewById<View>(R.id.click_overlay).setOnClickListener {
            findViewById<PlayerControlView>(R.id.player_control).show()
        }
    }

    override fun onResume() {
        super.onResume()
        if (this.initialized) {
            player?.playWhenReady = true
        } else {
            if (contentId == null) {
                createVideo()
            } else {
                // If the repository returns no request, no player is built. A failed request
                // closes the screen, and content without a video URL leaves it empty.
                feedRepository.getVideoContent(contentId ?: "")?.let { contentRequest: Promise<VideoContent, Exception> ->
                    contentRequest.successUi {
                        // The promise can resolve after the activity is gone; no player is built
                        // for a destroyed activity.
                        if (isDestroyed) return@successUi
                        val url = it.videoUrl ?: return@successUi
                        val captions = it.captionsUrl

                        videoUrls = listOf(url)
                        if (captions != null) {
                            captionUrls = listOf(captions)
                        }
                        contentId = null
                        createVideo()
                    }.failUi {
                        finish()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only playWhenReady changes here, so the prepared player and its buffer stay for
        // onResume.
        player?.playWhenReady = false
    }

    override fun onDestroy() {
        player?.stop()
        player?.release()
        super.onDestroy()
    }

    private fun buildLocalMediaSource(uri: Uri): MediaSource {
        val fdf = FileDataSource.Factory()
        return ProgressiveMediaSource.Factory(fdf).createMediaSource(uri)
    }

    private fun createMediaSource(dataSourceFactory: DataSource.Factory, url: String, captionUrl: String?): MediaSource? {
        var mediaSource: MediaSource
        when {
            url.contains("file://") -> {
                val uri = Uri.parse(url)
                mediaSource = buildLocalMediaSource(uri)
            }
            else -> {
                // The type is inferred from the URI, so ".m3u8" gives HLS and ".mp4" gives
                // TYPE_OTHER (progressive). Any other type, such as DASH ".mpd", finishes the
                // activity and returns null.
                when (Util.inferContentType(Uri.parse(url))) {
                    C.TYPE_HLS -> mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
                    C.TYPE_OTHER -> mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
                    else -> {
                        finish()
                        return null
                    }
                }
            }
        }

        // Captions are declared as English SubRip text.
        val format = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, Format.NO_VALUE, "en")
        captionUrl?.let {
            // The caption file plays alongside the video as an extra text track, with its duration
            // left unset.
            val captionMediaSource: SingleSampleMediaSource = SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(captionUrl), format, C.TIME_UNSET)
            mediaSource = MergingMediaSource(mediaSource, captionMediaSource)
        }

        return mediaSource
    }

    private fun createVideo() {
        // Set before any early return below, so a failed build is not retried by onResume.
        initialized = true
        player?.release()

        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val dataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, "social.mom.android"))
        val trackSelector = DefaultTrackSelector(this, videoTrackSelectionFactory).apply {
            // Renderer index 2 is the text renderer in the default renderer order
            parameters = DefaultTrackSelector.ParametersBuilder(this@FullScreenVideoActivity)
                    .setRendererDisabled(2, true)
                    .build()
        }
        this.trackSelector = trackSelector
        // The selector is kept in a field so toggleSubtitles can read mapped track info and
        // replace its parameters.
        player = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build()

        findViewById<ConstraintLayout>(R.id.video_container).visibility = View.VISIBLE
        findViewById<PlayerView>(R.id.player_view).player = player

        // Only a first URL that yields no source aborts the build; later ones that yield none are
        // left out of the playlist.
        val videoSource: MediaSource = videoUrls?.first()?.let {
            val initialSource = createMediaSource(dataSourceFactory, it, captionUrls?.firstOrNull()) ?: return
            ConcatenatingMediaSource(initialSource).also { mediaSource ->
                if (videoUrls!!.size > 1) {
                    for (idx in 1 until videoUrls!!.size) {
                        // getOrNull pairs captions by index, so a shorter captions list leaves the
                        // later videos without a caption track.
                        val captionUrl = captionUrls?.getOrNull(idx)
                        createMediaSource(dataSourceFactory, videoUrls!![idx], captionUrl)?.let { source ->
                            mediaSource.addMediaSource(source)
                        }
                    }
                }
            }
        } ?: return

        player?.prepare(videoSource)

        findViewById<PlayerControlView>(R.id.player_control).player = player

        player?.playWhenReady = true
        // Removing and then adding keeps this activity registered once as a listener.
        player?.removeListener(this)
        player?.addListener(this)
        findViewById<View>(R.id.subtitles_button).setOnClickListener {
            toggleSubtitles()
        }
    }

    private fun toggleSubtitles() {
        (0 until (trackSelector?.currentMappedTrackInfo?.rendererCount ?: 0)).filter {
            player?.getRendererType(it) == C.TRACK_TYPE_TEXT
        }.map {
            val disabled = subtitlesDisabled ?: false
            // clearSelectionOverrides drops any manual track choice on that renderer, so the
            // default selection applies after the change.
            val parameters = trackSelector?.buildUponParameters()?.setRendererDisabled(it, disabled)?.clearSelectionOverrides(it)?.build()
            if (parameters != null) {
                trackSelector?.setParameters(parameters)
                subtitlesDisabled = !disabled
            }
        }
    }

}
