/*
 * Declares an empty public class with no fields or methods.
 */
package mom.social.socialmom;

public class DataBindingTriggerClass {
}
