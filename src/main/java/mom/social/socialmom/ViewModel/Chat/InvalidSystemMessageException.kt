package mom.social.socialmom.ViewModel.Chat

/**
 * Exception with no message or cause; only its type carries meaning.
 */
class InvalidSystemMessageException : Exception()
