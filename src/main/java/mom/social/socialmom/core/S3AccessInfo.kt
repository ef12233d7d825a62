package mom.social.socialmom.core

/**
 * Plain holder for the S3 keys, upload bucket and video upload path.
 */
open class S3AccessInfo(val s3AccessKey: String, val s3SecretKey: String, val s3UploadBucket: String, val s3VideoUploadPath: String)
