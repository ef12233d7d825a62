/*
 * Adds @mention autocomplete and coloring to an editable text field for fragments that extend this
 * class. Once attachMentionToEditText has wired its listeners, every edit or caret move runs
 * commentTextChanged, which uses getMatchingData to find the @word under the caret and, for
 * verified profiles, starts a delayed username search that fills the autocomplete view. Picking a
 * suggestion replaces that @word with the full username, cancels the pending search and passes the
 * mention to addMention, which colors every recorded mention. mentionsDetected, previousSearch and
 * job are shared across these calls, and until the attach call the editor is null, so text work is
 * skipped.
 */
package mom.social.socialmom.feature.ContentCreation

import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.TextView

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import mom.social.socialmom.R
import mom.social.socialmom.Model.Profile.HashTag
import mom.social.socialmom.Model.Profile.UserProfile
import mom.social.socialmom.Utilities.EditTextSelectable
import mom.social.socialmom.Utilities.Extensions.getSafeColor
import mom.social.socialmom.Utilities.TagAutocompleteView
import mom.social.socialmom.Utilities.TagViewHolderClickHandler
import mom.social.socialmom.core.data.account.ProfileVerificationStatus
import mom.social.socialmom.core.platform.BaseFragment

import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

import java.util.regex.Matcher
import java.util.regex.Pattern

abstract class MentionEnabledFragment: BaseFragment(), TagViewHolderClickHandler {

    private var editTextSelectable:EditTextSelectable? = null
    private var autoCompleteView:TagAutocompleteView? = null
    private val mentionsDetected = ArrayList<String>()
    private var previousSearch = ""
    /**
     * Holds the pending search coroutine, which is cancelled when a newer search starts or a
     * suggestion is picked.
     */
    private var job: Job? = null

    /**
     * Does nothing if either view is null, so both must be present for mentions to work.
     */
    fun attachMentionToEditText(editText: EditTextSelectable?, mAutoCompleteView:TagAutocompleteView?) {
        if (editText == null) return
        if (mAutoCompleteView == null) return
        autoCompleteView = mAutoCompleteView
        editTextSelectable = editText
        autoCompleteView?.clickHandler = this
        editTextSelectable?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                commentTextChanged()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Caret moves with no text change also re-run the lookup, so moving into another @word
        // shows suggestions for that word.
        editTextSelectable?.addOnSelectionChangedListener { selStart, selEnd ->
            commentTextChanged()
        }
    }


    fun userSuggestionClicked(userName: String?) {
        if (userName == null) return
        val editText = editTextSelectable ?: return
        val textText = editText.text ?: return
        val stringText = textText.toString()
        // An empty word means the caret is in no @word, so there is nothing to complete.
        val matchingData = getMatchingData()?.takeIf { it.word.isNotEmpty() } ?: return
        // The typed word is lowercased before comparing, and the username is compared ignoring case.
        val matchingWord = matchingData.word.replace("@","").toLowerCase()
        // ensured that the username start with it
        if (userName.startsWith(matchingWord, ignoreCase = true)) {
            val mentionUserName = "@${userName} "
            // For example, with text "hi @an", the caret at 6 and the username "anna", the range 3
            // to 6 becomes "@anna ", giving "hi @anna ".
            val newTextFinal = stringText.replaceRange(matchingData.startIndex, matchingData.endIndex, mentionUserName).toString()
            editText.setText(newTextFinal, TextView.BufferType.EDITABLE)
            // This puts the caret just after the inserted space: 3 + 6 = 9 in the example.
            val setTo = (matchingData.startIndex + mentionUserName.toCharArray().size)
            editText.setSelection(setTo)

            // Cancelling here stops a search that is still in its delay from reopening the list
            // after the choice.
            job?.cancel()
            autoCompleteView?.updateItems(null, null)
            addMention(mentionUserName)
        }
    }


    override fun userSuggestionClicked(user: UserProfile) {
        userSuggestionClicked(user.username)
    }

    override fun hideTagCount(): Boolean {
        return true
    }

    override fun tagSuggestionClicked(tag: HashTag) {
        //do nothing here
    }

    /**
     * Paints each literal occurrence black on top of any earlier accent spans, since no span is
     * removed.
     */
    fun removeMetion(mentionToRemove: String?) {
        if (mentionToRemove == null) return
        mentionsDetected.remove(mentionToRemove)
        val spanToStyle = editTextSelectable?.text ?: return
        val wordToStyle: Pattern = Pattern.compile(Pattern.quote(mentionToRemove))
        val wordMatcher: Matcher = wordToStyle.matcher(spanToStyle)
        val activity = activity ?: return
        while (wordMatcher.find()) {
            val wordStart: Int = wordMatcher.start()
            val wordEnd: Int = wordMatcher.end()
            val color = resources.getSafeColor(R.color.black, activity.getTheme())
            spanToStyle.setSpan(ForegroundColorSpan(color), wordStart, wordEnd, 33)
        }
    }

    fun addMention(newMention: String?) {
       if (newMention == null) return
        if (!mentionsDetected.contains(newMention)) {
            mentionsDetected.add(newMention)
        }
        // joins all detected mentions into one alternation pattern
        var regexString: String = Pattern.quote(newMention.trim())
        // The new mention ends up in the pattern twice, which does not change what matches.
        // Trimming means the trailing space is not needed to match.
        for (mention in mentionsDetected) {
            regexString = "$regexString|${Pattern.quote(mention.trim())}"
        }

        val spanToStyle = editTextSelectable?.text ?: return
        val wordToStyle: Pattern = Pattern.compile(regexString)
        val wordMatcher: Matcher = wordToStyle.matcher(spanToStyle)
        val activity = activity ?: return
        while (wordMatcher.find()) {
            val wordStart: Int = wordMatcher.start()
            val wordEnd: Int = wordMatcher.end()
            val color = resources.getSafeColor(R.color.colorAccent, activity.getTheme())
            spanToStyle.setSpan(ForegroundColorSpan(color), wordStart, wordEnd, 33)
        }
    }

    /**
     * word includes the @. startIndex and endIndex bound it as a start-inclusive, end-exclusive
     * range in the text.
     */
    private class MatchingData(val word:String, val startIndex: Int, val endIndex:Int)
    /**
     * Returns an empty word when the caret is in no match. In that case the indices keep the last
     * match's bounds, or 0 and 0 if there is no match, so callers check the word first.
     */
    private fun getMatchingData(): MatchingData? {
        val spanToStyle = editTextSelectable?.text ?: return null
        val selectedIndex = editTextSelectable?.selectionStart
        // an @ followed by word characters or dots, not preceded by a word character
        val pattern = Pattern.compile("\\B([@]([\\w\\.]+))")
        val matcher = pattern.matcher(spanToStyle)
        var matchingWord: String = ""
        var startIndex = 0
        var endIndex = 0
        while (matcher.find()) {
            startIndex = matcher.start()
            endIndex = matcher.end()
            // The inclusive range lets a caret sitting right after the last letter count. For "hi
            // @an", a caret at 6 lies in 3..6.
            val range = startIndex .. endIndex
            if (selectedIndex != null && range.contains(selectedIndex)) {
                matchingWord = spanToStyle.subSequence(startIndex, endIndex).toString()
                break
            }
        }
        Log.v("mention", "getting word: $matchingWord [$startIndex , $endIndex]")
        return MatchingData(matchingWord, startIndex, endIndex)
    }

    private fun commentTextChanged() {
        // Profiles whose verification is not valid never get suggestions, and the list is cleared
        // on every change.
        if (userPreference.profileVerification != ProfileVerificationStatus.valid) {
            autoCompleteView?.updateItems(null, null)
            return
        }

        val matchingData = getMatchingData()
        var tempSearchText = matchingData?.word ?: ""
        if(tempSearchText.count() == 0 || !tempSearchText.startsWith("@")){
            previousSearch = ""
            autoCompleteView?.updateItems(null, null)
            return
        }
        // A caret move inside the same word, or a repeated edit event, does not start a second
        // search.
        if (previousSearch == tempSearchText) return
        previousSearch = tempSearchText
        tempSearchText = tempSearchText.replace("@","")

        job?.cancel()
        // Captures the word this job searches for, so its results can be checked for staleness.
        val currentSearch = previousSearch
        job = GlobalScope.launch {
            // This 100 ms wait lets a quick next keystroke cancel the job before any search is
            // sent.
            delay(100)
            feedRepository.searchForUsernames(tempSearchText)?.successUi {
               // If the user has moved on to another word since launch, these results are dropped.
               if (previousSearch == currentSearch) autoCompleteView?.updateItems(null, it)
            }?.failUi {
                if (previousSearch == currentSearch) autoCompleteView?.updateItems(null, null)
            }
        }
    }

}
