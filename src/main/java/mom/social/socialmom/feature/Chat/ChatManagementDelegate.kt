/*
 * Lets chat fragments ask their host to show or hide a loading indicator.
 */
package mom.social.socialmom.feature.Chat

interface ChatManagementDelegate {
    fun showActivityIndicator()

    fun hideActivityIndicator()
}
