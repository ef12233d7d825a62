package mom.social.socialmom.Model.Content

/**
 * The state of the data associated with a publication.
 */
enum class PublicationDataState {
    /**
     * No publication data is present yet.
     */
    missing,
    valid,
    invalid
}
