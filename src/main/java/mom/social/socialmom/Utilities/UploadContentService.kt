/*
 * Publishes a post with media in the background, one intent at a time on the worker thread of
 * IntentService. Each video starts an S3 transfer and each image is loaded as a bitmap and
 * uploaded through the repositories. Upload callbacks write their state into uploadCompleted and
 * image ids into imageToIdMap, while onHandleIntent polls that map every 500 ms and broadcasts
 * progress until no entry is Uploading. If any upload failed it broadcasts Failure and stops;
 * otherwise it calls the edit or create API with the keys and blocks until that callback sets
 * createCompleted. createOrEditGeneralPost builds the intent whose extras onHandleIntent reads.
 */
package mom.social.socialmom.Utilities

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import java.io.File
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import mom.social.socialmom.Model.Common.Constants.UploadState
import mom.social.socialmom.Model.Content.ContentVisibility
import mom.social.socialmom.SocialMomApplication
import mom.social.socialmom.core.Networking.Managers.FeedRepository
import mom.social.socialmom.core.Networking.Managers.UtilityRepository
import mom.social.socialmom.core.UserPreferences
import mom.social.socialmom.core.platform.AnalyticsManager

class UploadContentService : IntentService("UploadContentService") {

    init {
        // Asks the system to redeliver the last intent if the process dies before onHandleIntent
        // returns, so an interrupted job starts over from the first upload.
        this.setIntentRedelivery(true)
    }

    @Inject
    lateinit var feedRepository: FeedRepository

    @Inject
    lateinit var utilitiesApi: UtilityRepository

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var userPreference: UserPreferences

    @Volatile
    private var createCompleted = false

    /**
     * Keyed by S3 video key or by image file path, with a state and a percent from 0 to 100, or -1
     * after a failure. It is concurrent because transfer listeners and promise callbacks write to
     * it while the worker thread iterates it.
     */
    var uploadCompleted = ConcurrentHashMap<String, Pair<UploadState, Int>>()
    /**
     * Maps an image file path to the id returned by uploadImage; only its values are sent to the
     * post API.
     */
    var imageToIdMap = HashMap<String, String>()

    override fun onCreate() {
        (application as SocialMomApplication).appComponent.inject(this)
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        // The same service instance handles each queued intent, so entries left by an earlier job
        // would skew progress or report a stale failure.
        uploadCompleted.clear()
        imageToIdMap.clear()
        createCompleted = false
        val bundle = intent?.extras
        if (intent != null && intent.action == "CREATE_CONTENT_ACTION" && bundle != null) {
            val contentId: String? = bundle.getString("CONTENT_ID")
            val attachmentsToBeDeleted: ArrayList<String>? = bundle.getStringArrayList("ATTACHMENTS_TO_REMOVE")
            val videos: ArrayList<String> = bundle.getStringArrayList("VIDEO_FILE_NAMES") ?: arrayListOf()
            val images: ArrayList<String> = bundle.getStringArrayList("IMAGE_FILE_NAMES") ?: arrayListOf()
            // A missing PRIVACY extra becomes an empty string, which valueOf rejects with
            // IllegalArgumentException.
            val privacy: ContentVisibility = ContentVisibility.valueOf(intent.getStringExtra("PRIVACY") ?: "")
            val message: String? = intent.getStringExtra("MESSAGE")

            // Each pair fills only one slot, image key first or video key second; only the second
            // slot is read later.
            val allMediaKeys: ArrayList<Pair<String?, String?>> = arrayListOf()
            for (fileName in videos)
            {
                val key = handleVideoFileUpload(fileName, userPreference.userProfile.accountId)
                allMediaKeys.add(Pair(null, key))
                if (key != null) {
                    // Registering Uploading with 0 percent makes the poll loop wait for this
                    // transfer.
                    uploadCompleted[key] = Pair(UploadState.Uploading, 0)
                }
            }
            for (fileName in images)
            {
                val key = handleImageFileUpload(fileName)
                allMediaKeys.add(Pair(key, null))
                if (key != null) {
                    // The image key is the file path, the same key handleImageFileUpload writes
                    // its result under. A result already recorded stays.
                    uploadCompleted.putIfAbsent(key, Pair(UploadState.Uploading, 0))
                }
            }

            var isError = false
            var allFileUploadsComplete = false
            // A failure does not end the loop early, so every upload settles before the result is
            // decided. With no media the map is empty and one pass ends the loop.
            while (!allFileUploadsComplete)
            {
                val share = calculateTotalProgress()
                Log.v("UploadContentService", "calculateTotalProgress:  $share")
                Thread.sleep(500)
                allFileUploadsComplete = true
                for (item in uploadCompleted.values) {
                    if (item.first == UploadState.Failure) {
                        isError = true
                    } else if (item.first == UploadState.Uploading) {
                        allFileUploadsComplete = false
                    }
                }
            }

            if (isError) {
                val broadcastIntent = Intent("UploadActivityUpdate")
                broadcastIntent.putExtra("UPLOAD_STATE", UploadState.Failure.toString())
                val broadcastManager = LocalBroadcastManager.getInstance(this)
                broadcastManager.sendBroadcast(broadcastIntent)
                return
            }



            // Image ids come from the server responses, not the file paths, and follow HashMap
            // order rather than the order of the images list.
            val imageKeys = imageToIdMap.values.toList()
            val videoKeys = allMediaKeys.mapNotNull{it.second}
            Log.v("UploadContentService", "Begining Create Object")
            // A CONTENT_ID means an existing post is edited; without it a new one is created.
            if (contentId != null)
            {
                analyticsManager.trackCustomEvent(
                    "CREATE_CONTENT_API_STARTED", hashMapOf(
                        Pair("EDIT", true.toString())
                    )
                )
                feedRepository.editPostWithKeys(contentId, privacy,
                    message, attachmentsToBeDeleted, videoKeys, imageKeys)
                    .success {
                        val broadcastIntent = Intent("UploadActivityUpdate")

                        analyticsManager.trackCustomEvent(
                            "CREATE_CONTENT_API_SUCCESS", hashMapOf(
                                Pair("EDIT", true.toString())
                            )
                        )

                        broadcastIntent.putExtra("UPLOAD_STATE", UploadState.Success.toString())
                        val broadcastManager = LocalBroadcastManager.getInstance(this)
                        broadcastManager.sendBroadcast(broadcastIntent)
                        // Releases the wait loop below.
                        createCompleted = true
                    }.fail {
                        analyticsManager.trackCustomEvent(
                            "CREATE_CONTENT_API_FAILURE", hashMapOf(
                                Pair("EDIT", true.toString()),
                                Pair("FAILURE", it.localizedMessage)
                            )
                        )
                        val broadcastIntent = Intent("UploadActivityUpdate")
                        broadcastIntent.putExtra("UPLOAD_STATE", UploadState.Failure.toString())
                        val broadcastManager = LocalBroadcastManager.getInstance(this)
                        broadcastManager.sendBroadcast(broadcastIntent)
                        // Read only by the closing log line.
                        isError = true
                        createCompleted = true
                    }
            }
            else
            {
                analyticsManager.trackCustomEvent(
                    "CREATE_CONTENT_API_STARTED", hashMapOf(
                        Pair("EDIT", false.toString())
                    )
                )
                feedRepository.createPostWithKeys(privacy, message, videoKeys, imageKeys)
                    .success {
                        analyticsManager.trackCustomEvent(
                            "CREATE_CONTENT_API_SUCCESS", hashMapOf(
                                Pair("EDIT", false.toString())
                            )
                        )
                        createCompleted = true
                        val broadcastIntent = Intent("UploadActivityUpdate")
                        broadcastIntent.putExtra("UPLOAD_STATE", UploadState.Success.toString())
                        val broadcastManager = LocalBroadcastManager.getInstance(this)
                        broadcastManager.sendBroadcast(broadcastIntent)
                    }.fail {
                        analyticsManager.trackCustomEvent(
                            "CREATE_CONTENT_API_FAILURE", hashMapOf(
                                Pair("EDIT", false.toString()),
                                Pair("FAILURE", it.localizedMessage)
                            )
                        )
                        isError = true
                        createCompleted = true
                        val broadcastIntent = Intent("UploadActivityUpdate")
                        broadcastIntent.putExtra("UPLOAD_STATE", UploadState.Failure.toString())
                        val broadcastManager = LocalBroadcastManager.getInstance(this)
                        broadcastManager.sendBroadcast(broadcastIntent)
                    }
            }

            // IntentService stops itself once onHandleIntent returns with no queued intent, so the
            // worker thread blocks here, checking every second, until a create or edit callback
            // runs.
            while (!createCompleted)
            {
                Log.d("UploadContentService", "waiting for createCompleted")
                Thread.sleep(1000)
            }

            Log.d("UploadContentService", "SERVICE STOPPING: isError: $isError")

        }
    }

    /**
     * Returns filePath at once, before the promises settle; the caller uses it as the map key, and
     * the callbacks later record Success or Failure under that same key.
     */
    private fun handleImageFileUpload(filePath: String): String? {
        Log.v("UploadContentService", "handleImageFileUpload: $filePath")
        analyticsManager.trackCustomEvent(
            "CREATE_CONTENT_UPLOAD_STARTED", hashMapOf(
                Pair("POST_TYPE", "image")
            )
        )
        val imagePromise = feedRepository.getBitmapFromUrl(filePath)

        imagePromise?.success {
            Log.v("UploadContentService", "getBitmapFromUrl: $filePath")
            val promise = utilitiesApi.uploadImage(it)
            promise.success {
                // The id is stored before Success is written to the concurrent map, so once the
                // poll loop sees no Uploading entry the id is visible to the worker thread.
                imageToIdMap[filePath] = it
                Log.d("UploadContentService", "UPLOAD - - onStateChanged: " + filePath + ", percent done = " + "COMPLETED")
                uploadCompleted[filePath] = Pair(UploadState.Success, 100)


                analyticsManager.trackCustomEvent(
                    "CREATE_CONTENT_UPLOAD_SUCCESS",
                    hashMapOf(Pair("POST_TYPE", "image"))
                )
            }.fail {
                Log.d("UploadContentService", "UPLOAD - - onStateChanged: " + filePath + ", percent done = " + "FAILED")
                uploadCompleted[filePath] = Pair(UploadState.Failure, -1)

                analyticsManager.trackCustomEvent(
                    "CREATE_CONTENT_UPLOAD_FAILURE",
                    hashMapOf(Pair("POST_TYPE", "image"), Pair("FAILURE", it.localizedMessage))
                )
            }
        }?.fail {
            uploadCompleted[filePath] = Pair(UploadState.Failure, -1)
            Log.d("UploadContentService", "UPLOAD - - onStateChanged: " + filePath + ", percent done = " + "FAILED")


            analyticsManager.trackCustomEvent(
                "CREATE_CONTENT_UPLOAD_FAILURE",
                hashMapOf(Pair("POST_TYPE", "image"), Pair("FAILURE", it.localizedMessage))
            )
        }

        return filePath
    }

    /**
     * Sums the percents and divides by 100 per entry. For example, two videos at 40 and 100 give
     * 140 / 200 = 0.7. A failed entry adds -1, and an empty map gives 0 / 0f, which is NaN. Each
     * call broadcasts the share as PROGRESS with the Uploading state.
     */
    private fun calculateTotalProgress() : Float {
        val maxProgress: Float = (uploadCompleted.keys.size * 100).toFloat()
        var currentProgress = 0
        for (upload in uploadCompleted.values)
        {
            currentProgress += upload.second
        }

        val share : Float = (currentProgress / maxProgress)

        val broadcastIntent = Intent("UploadActivityUpdate")
        broadcastIntent.putExtra("PROGRESS", share)
        broadcastIntent.putExtra("UPLOAD_STATE", UploadState.Uploading.toString())
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.sendBroadcast(broadcastIntent)
        return share
    }

    private fun handleVideoFileUpload(videoPath: String, accountId: String): String? {
        analyticsManager.trackCustomEvent(
            "CREATE_CONTENT_UPLOAD_STARTED", hashMapOf(
                Pair("POST_TYPE", "video")
            )
        )

        // Strips every "file:" occurrence so a file URI string becomes a plain path.
        val file = File(videoPath.replace("file:", ""))
        val currentDate = Date()
        // Milliseconds are rounded to whole seconds, so 12,345,678 ms gives "12346".
        val currentTimeStamp = Math.round(currentDate.time / 1000.0).toString()
        val awsCredentials = BasicAWSCredentials(userPreference.s3AccessInfo.s3AccessKey,
            userPreference.s3AccessInfo.s3SecretKey)
        // A new client is built for each video. A non-empty s3Endpoint switches to that endpoint
        // with path-style access, which puts the bucket in the path instead of the host name.
        val s3Client = AmazonS3Client(awsCredentials, Region.getRegion(Regions.US_EAST_1))
        userPreference.s3AccessInfo.s3Endpoint.takeIf { it.isNotEmpty() }?.let {
            s3Client.setEndpoint(it)
            s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
        }

        val transferUtility = TransferUtility.builder()
            .context(this)
            .s3Client(s3Client)
            .defaultBucket(userPreference.s3AccessInfo.s3UploadBucket)
            .build()

        var s3VideoKey: String? = null
        // For account "a1", file "clip.mp4" and timestamp 12346 the key is "a1_clip_12346". This
        // bare key is what the progress map and the post API see; only the object path adds the
        // upload prefix and ".mp4".
        s3VideoKey = "${accountId}_${file.nameWithoutExtension}_$currentTimeStamp"

        // Path for upload
        val uploadPath = "${userPreference.s3AccessInfo.s3VideoUploadPath}$s3VideoKey.${file.extension}"

        // The transfer starts asynchronously and the observer comes back at once; the listener is
        // attached only after it.
        val uploadObserver: TransferObserver = transferUtility.upload(
            uploadPath,
            file
        )

        Log.d("UploadContentService", "UPLOAD - s3VideoKey: $s3VideoKey")
        uploadObserver.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                if (state == TransferState.COMPLETED) {
                    Log.d("UploadContentService", "UPLOAD - - onStateChanged: " + id + ", percent done = " + "COMPLETED")
                }
                // Reads the observer's current state rather than the state argument. COMPLETED
                // records Success with 100, FAILED or CANCELED records Failure with -1, and any
                // other state leaves the entry as it is, so the poll loop keeps waiting.
                val isCompleted = uploadObserver.state == TransferState.COMPLETED
                val isFailure =
                    uploadObserver.state == TransferState.FAILED || uploadObserver.state == TransferState.CANCELED


                if (isCompleted)
                {
                    analyticsManager.trackCustomEvent(
                        "CREATE_CONTENT_UPLOAD_SUCCESS",
                        hashMapOf(Pair("POST_TYPE", "video"))
                    )
                    uploadCompleted[s3VideoKey!!] = Pair(UploadState.Success, 100)
                }
                else if (isFailure)
                {
                    uploadCompleted[s3VideoKey!!] = Pair(UploadState.Failure, -1)
                }
            }

            override fun onProgressChanged(id: Int, current: Long, total: Long) {
                // For example, 5 MB of 20 MB gives 25.0. A total of 0 gives NaN or Infinity here,
                // and NaN.toInt() is 0.
                val done = current.toDouble() / total.toDouble() * 100.0 //As a percentage
                Log.d("UploadContentService", "UPLOAD - " + s3VideoKey + " - " + "ID: " + id + ", percent done = " + done.toInt())
                uploadCompleted[s3VideoKey!!] = Pair(UploadState.Uploading, done.toInt())
            }

            // Logs and tracks only; the progress map changes only when onStateChanged sees FAILED
            // or CANCELED.
            override fun onError(id: Int, ex: Exception) {
                Log.d("UploadContentService", "ERROR - - ID: " + id + ", ex = " + ex)
                analyticsManager.trackCustomEvent(
                    "CREATE_CONTENT_UPLOAD_FAILURE",
                    hashMapOf(Pair("POST_TYPE", "video"), Pair("FAILURE", ex.localizedMessage))
                )
            }
        })

        return s3VideoKey
    }

    companion object {
        /**
         * Packs the arguments under the extra keys onHandleIntent reads. Null lists arrive as
         * missing extras and are treated as empty, and a null contentIdToEdit means a new post.
         * startService queues the intent, and IntentService handles one intent at a time in
         * arrival order.
         */
        @JvmStatic
        fun createOrEditGeneralPost(context: Context, privacy: ContentVisibility, message: String?,
                                    videoFileNames: ArrayList<String>?, imageFileNames: ArrayList<String>?,
                                    attachmentsToRemove: ArrayList<String>?, contentIdToEdit: String?) {


            val intent = Intent(context, UploadContentService::class.java)
            intent.action = "CREATE_CONTENT_ACTION"
            intent.putStringArrayListExtra("VIDEO_FILE_NAMES", videoFileNames)
            intent.putStringArrayListExtra("IMAGE_FILE_NAMES", imageFileNames)
            intent.putStringArrayListExtra("ATTACHMENTS_TO_REMOVE", attachmentsToRemove)
            intent.putExtra("PRIVACY", privacy.toString())
            intent.putExtra("CONTENT_ID", contentIdToEdit)
            intent.putExtra("MESSAGE", message)

            context.startService(intent)
        }
    }
}
