/*
 * Declares ConventionSeminar as an empty class with no properties or behaviour.
 */
package mom.social.socialmom.Model.Convention

class ConventionSeminar
