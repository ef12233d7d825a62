package mom.social.socialmom.core

/**
 * Plain holder for the S3 keys, upload bucket, video upload path and endpoint (empty for Amazon's own).
 */
open class S3AccessInfo(val s3AccessKey: String, val s3SecretKey: String, val s3UploadBucket: String, val s3VideoUploadPath: String, val s3Endpoint: String = "")
