package mom.social.socialmom.ViewModel.Chat

/**
 * Marker type for rows that show messages from others. It adds no members to MessageViewModel.
 */
interface IncomingMessageViewModel : MessageViewModel
