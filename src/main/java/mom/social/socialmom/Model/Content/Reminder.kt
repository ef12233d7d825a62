/*
 * Pairs a reminder delivery type with an integer period.
 */
package mom.social.socialmom.Model.Content

class Reminder(val reminderType: ReminderType, val period: Int)
