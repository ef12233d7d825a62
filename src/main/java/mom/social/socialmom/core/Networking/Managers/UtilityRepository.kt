/*
 * Declares an image upload that resolves with a String and a Publication lookup for a URL, both as
 * Kovenant promises.
 */
package mom.social.socialmom.core.Networking.Managers

import android.graphics.Bitmap

import mom.social.socialmom.Model.Content.Publication

import nl.komponents.kovenant.Promise

interface UtilityRepository {
	fun uploadImage(image: Bitmap): Promise<String, Exception>
	fun getExternalSiteData(urlString: String): Promise<Publication, Exception>
}
