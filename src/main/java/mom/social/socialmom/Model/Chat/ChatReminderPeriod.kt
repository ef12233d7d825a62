/*
 * Maps six fixed reminder choices to minute counts and back again; toValue and fromValue are
 * inverses over exactly 0, 5, 10, 15, 30 and 60.
 */
package mom.social.socialmom.Model.Chat

enum class ChatReminderPeriod {
    zeroMinutes,
    fiveMinutes,
    tenMinutes,
    fifteenMinutes,
    thirtyMinutes,
    oneHour;

    /**
     * Returns the period in minutes, e.g. oneHour gives 60; the when has no else, so adding a
     * constant without a value fails to compile.
     */
    fun toValue(): Int {
        return when (this) {
            zeroMinutes    -> 0
            fiveMinutes    -> 5
            tenMinutes     -> 10
            fifteenMinutes -> 15
            thirtyMinutes  -> 30
            oneHour        -> 60
        }
    }

    companion object {
        /**
         * A null input, or any number outside the table such as 20, gives null rather than the
         * nearest period.
         */
        fun fromValue(reminderPeriod: Int?) : ChatReminderPeriod? {
            if(reminderPeriod == null) return null
            return when (reminderPeriod!!) {
                0  -> ChatReminderPeriod.zeroMinutes
                5  -> ChatReminderPeriod.fiveMinutes
                10 -> ChatReminderPeriod.tenMinutes
                15 -> ChatReminderPeriod.fifteenMinutes
                30 -> ChatReminderPeriod.thirtyMinutes
                60 -> ChatReminderPeriod.oneHour
                else -> null
            }
        }
    }
}
