/*
 * A search and address entry dialog for the browser, showing a live suggestion list under a text
 * field. Each text change runs filterSuggestions on an IO coroutine, which merges matches from a
 * static app-defined list, browsing history and an optional suggestion provider. The results are
 * posted back to the UI thread, which refills three ArrayLists that SuggestionAdapter holds by
 * reference. Submitting by key, IME action, button or row tap goes through submitText, which
 * normalizes the text into a URL, hands it to the HomeWebFragment and dismisses the dialog.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ads.AppOpenAdManager2
import app.ids.CipherStrings
import videoplayer.videodownloader.downloader.R
import app.ids.StyleIds
import app.main.BrowserActivity
import app.settings.AppConfig
import app.settings.TaskExecutor
import app.util2.EventReporter
import app.util2.RemoteConfig
import app.util2.UrlNormalizer
import app.util2.UrlUtils
import app.bookmark.Bookmark
import history.HistoryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import suggest.SuggestionProvider
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity
import videoplayer.videodownloader.downloader.view.BackAwareEditText
import videoplayer.videodownloader.downloader.view.HomeWebFragment
import java.util.Locale

/**
 * The results of the dialog go to resultHandler.loadUrl, and initialText is placed in the field
 * when the dialog is shown.
 */
class InputDialog(
    private val activity: BrowserActivity,
    private val resultHandler: HomeWebFragment,
    private val initialText: String
) : AlertDialog(activity, StyleIds.inputDialogTheme) {

    /**
     * These views are only assigned in onCreate, so they stay null until the dialog has been
     * created.
     */
    private var inputField: BackAwareEditText? = null
    private var listView: ListView? = null
    private var adapter: SuggestionAdapter? = null

    /**
     * These three lists are the same instances given to SuggestionAdapter, so clearing and
     * refilling them here changes what the list shows. Adapter position counts through
     * primaryItems, then secondaryItems, then extraItems. They are only changed inside
     * runOnUiThread blocks.
     */
    private val primaryItems = ArrayList<Bookmark>()
    private val secondaryItems = ArrayList<Bookmark>()
    private val extraItems = ArrayList<Bookmark>()

    /**
     * Returns entries from the shared suggestionCache whose URL, after one of two decrypted
     * prefixes is dropped, starts with s. Any failure is printed and yields whatever had matched
     * so far.
     */
    private fun loadMatches(s: String): ArrayList<Bookmark> {
        val list = ArrayList<Bookmark>()
        try {
            // The cache is built once per process from the AppConfig string. One decrypted pattern
            // splits that string into entries, and another splits each entry into two fields. If
            // parsing yields nothing, it is tried again on the next call.
            if (suggestionCache.isEmpty()) {
                val s1 = AppConfig.getAppName(activity)!!
                val list1 = Regex(CipherStrings.decrypt("", "")).split(s1, 0)
                val list2 = list1.dropLastWhile { it.isEmpty() }
                for (s2 in list2.toTypedArray()) {
                    val list3 = Regex(CipherStrings.decrypt("", "")).split(s2, 0)
                    val ss = list3.dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Entries with fewer than two fields are skipped, so a malformed entry never
                    // reaches the cache.
                    if (ss.size > 1) {
                        suggestionCache.add(Bookmark(ss[0], ss[1]))
                    }
                }
            }
            if (suggestionCache.isEmpty()) {
                return list
            }
            val size = suggestionCache.size
            for (i in 0 until size) {
                val bookmark = suggestionCache[i]
                var s1 = bookmark.url!!
                // The lengths 4 and 2 are tied to the two decrypted prefixes, so if either prefix
                // changes, its substring length must change with it.
                if (s1.startsWith(CipherStrings.decrypt("", ""))) {
                    s1 = s1.substring(4)
                } else if (s1.startsWith(CipherStrings.decrypt("", ""))) {
                    s1 = s1.substring(2)
                }
                // An empty query matches nothing, so a blank or whitespace-only input gives an
                // empty list.
                if (!TextUtils.isEmpty(s)) {
                    if (s1.startsWith(s)) {
                        list.add(bookmark)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Pads main_content so it sits below the status bar and above the navigation bar or keyboard.
     */
    private fun applyWindowInsets(view: View, view1: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val navBottom = navInsets.bottom
        // The navigation bar inset wins when it is present. For example, with nav 48 and IME 800
        // the bottom margin is 48, and with nav 0 and IME 800 it is 800.
        val bottom = if (navBottom > 0) navBottom else imeInsets.bottom
        (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, systemBars.top, 0, bottom)
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
        // Returning CONSUMED keeps the insets from reaching child views, so they are applied only
        // once, as this margin.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Shared click handler for the quick-insert chips. It appends the chip's text, moves the
     * cursor to the end, and reports the chip's tag when that tag is a String.
     */
    private fun appendSuggestion(view: View) {
        val view1 = view as TextView
        val s = view1.text.toString()
        inputField?.append(s)
        inputField?.setSelection(inputField!!.length())
        val tag = view1.tag
        if (tag is String) {
            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), tag)
        }
    }

    /**
     * Key code 66 is KEYCODE_ENTER. Only ACTION_DOWN submits, so the matching key-up does not send
     * a second submit.
     */
    private fun onEditorKey(view: View, i: Int, event: KeyEvent): Boolean {
        if (i == 66) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                submitText(inputField!!.text.toString())
                return true
            }
        }
        return false
    }

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Maps a list position to a bookmark using the same list order as SuggestionAdapter.bindView.
     * For example, with sizes 2, 3 and 4, position 4 gives secondaryItems[2] and position 6 gives
     * extraItems[1].
     */
    private fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        val bookmark: Bookmark
        if (i < primaryItems.size) {
            bookmark = primaryItems[i]
        } else if (i < primaryItems.size + secondaryItems.size) {
            bookmark = secondaryItems[i - primaryItems.size]
        } else {
            bookmark = extraItems[i - primaryItems.size - secondaryItems.size]
        }
        // A real URL is loaded directly. An entry whose URL starts with the app's search_url
        // prefix is resubmitted by its title, so the title text gets normalized into a fresh
        // search.
        val s = bookmark.url
        if (s != null) {
            val string = activity.getString(R.string.search_url)
            if (!s.startsWith(string)) {
                submitText(s)
                return
            }
        }
        submitText(bookmark.title)
    }

    private fun onSubmitClick(view: View) {
        submitText(inputField?.text.toString())
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Focuses the field and preloads initialText with everything selected, so typing replaces it.
     * The text is skipped when it is empty or equal to one decrypted value.
     */
    private fun onShow(di: DialogInterface) {
        inputField?.requestFocus()
        if (initialText.length > 0 && initialText != CipherStrings.decrypt("", "")) {
            inputField?.setText(initialText)
            inputField?.selectAll()
        }
        // The keyboard is requested after 350 ms instead of straight away, once the dialog window
        // has been shown.
        inputField?.postDelayed({ showKeyboard() }, 350L)
    }

    private fun showKeyboard() {
        val systemService = context.getSystemService(CipherStrings.decrypt("", ""))
        (systemService as InputMethodManager).showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
        // Also fills the suggestion list for initialText in the background, the same way a text
        // change does.
        CoroutineScope(Dispatchers.IO).launch {
            filterSuggestions(initialText)
        }
    }

    /**
     * Used for an empty query. Everything goes into primaryItems and the other two lists are
     * emptied.
     */
    private fun applyFilteredResults(list: List<Bookmark>) {
        primaryItems.clear()
        secondaryItems.clear()
        extraItems.clear()
        primaryItems.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Cache matches go into secondaryItems and history into primaryItems, so history is listed
     * first. extraItems is only replaced when the provider returned something, so earlier provider
     * results stay in place otherwise.
     */
    private fun applyMergedResults(list: List<Bookmark>, list1: List<Bookmark>, list2: List<Bookmark>) {
        primaryItems.clear()
        secondaryItems.clear()
        secondaryItems.addAll(list)
        primaryItems.addAll(list1)
        if (!list2.isEmpty()) {
            extraItems.clear()
            extraItems.addAll(list2)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * On first launch, the raw text and some decrypted keyword checks are reported before loading.
     * A null s fails at s!!, and the catch then swallows it, so nothing loads and the dialog stays
     * open.
     */
    private fun submitText(s: String?) {
        try {
            if (SplashActivity.firstLaunch && s != null) {
                EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), s)
                if (s.equals(CipherStrings.decrypt("", ""), true) || s == CipherStrings.decrypt("", "")) {
                    EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                } else if (s.lowercase(Locale.getDefault()).contains(CipherStrings.decrypt("", ""))) {
                    EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                }
            }
            // The base URL plus a decrypted suffix is passed to fixUrl as the third argument,
            // alongside the text and true.
            val s1 = BrowserActivity.baseUrl + CipherStrings.decrypt("", "")
            resultHandler.loadUrl(UrlNormalizer.fixUrl(s!!, true, s1))
            dismiss()
            // The app-open ad is checked only after the dialog is dismissed, and only when
            // RemoteConfig matches the submitted text.
            if (RemoteConfig.matchesWArray(activity, s)) {
                AppOpenAdManager2.showIfNeeded(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on a background dispatcher and posts its list changes through runOnUiThread, because
     * the lists are read by the adapter.
     */
    fun filterSuggestions(constraint: CharSequence) {
        var s = ""
        try {
            val s1 = constraint.toString()
            val locale = Locale.getDefault()
            val sequence = s1.lowercase(locale)
            // Trim whitespace and control characters from both ends
            var i = sequence.length - 1
            var i1 = 0
            var i2 = 0
            // i2 == 0 scans forward from i1, and i2 == 1 scans backward from i. For example, "  ab
            // " moves i1 from 0 to 2, moves i from 4 to 3, and yields "ab".
            while (i1 <= i) {
                val i3: Int = if (sequence[if (i2 == 0) i1 else i] <= ' ') 1 else 0
                if (i2 == 0) {
                    if (i3 == 0) {
                        i2 = 1
                    } else {
                        i1++
                    }
                } else {
                    if (i3 == 0) {
                        break
                    }
                    i--
                }
            }
            s = sequence.subSequence(i1, i + 1).toString()
        } catch (e: Exception) {
        }
        // The branch depends on the untrimmed constraint, so "   " takes the else branch with s
        // empty. loadMatches then returns nothing, while history and the provider are still
        // queried with "".
        if (constraint.length == 0) {
            // The "empty" flag is read before the clipboard entry is added, so the delete-all row
            // appears only when history itself has results.
            val list = HistoryRepository.getInstance().search(activity, s)
            val empty = list.isEmpty()
            val s1 = UrlUtils.getClipboardText(activity)
            if (!TextUtils.isEmpty(s1) && UrlUtils.isWebUrl(s1)) {
                val bookmark = Bookmark(s1, activity.getString(R.string.pasted_url))
                bookmark.icon = R.drawable.suggestion_link
                list.add(0, bookmark)
            }
            // This row is inserted after the pasted link, so the final order is the delete-all
            // row, then the pasted link, then history. Type 2 is what getItemViewType maps to the
            // delete-all layout.
            if (!empty) {
                val bookmark = Bookmark("", "")
                bookmark.type = 2L
                list.add(0, bookmark)
            }
            activity.runOnUiThread { applyFilteredResults(list) }
        } else {
            val list = loadMatches(s)
            val list1 = HistoryRepository.getInstance().search(activity, s)
            val list2 = ArrayList<Bookmark>()
            // The remote provider is skipped when it is disabled, and an empty extras list then
            // leaves the previous extras untouched in applyMergedResults.
            if (!SuggestionProvider.isDisabled()) {
                list2.addAll(SuggestionProvider.query(s, activity))
            }
            activity.runOnUiThread { applyMergedResults(list, list1, list2) }
        }
    }


    /**
     * Shows the dialog's three lists one after another as a single list. It holds the same
     * ArrayList instances as InputDialog, so it depends on notifyDataSetChanged being called after
     * each refill.
     */
    class SuggestionAdapter(
        private val host: BrowserActivity,
        private val dialog: InputDialog,
        private val historyItems: ArrayList<Bookmark>,
        private val bookmarkItems: ArrayList<Bookmark>,
        private val recentItems: ArrayList<Bookmark>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return historyItems.size + bookmarkItems.size + recentItems.size
        }

        override fun getItem(i: Int): Any {
            return i
        }

        override fun getItemId(i: Int): Long {
            return 0L
        }

        /**
         * Only the first history slot can be the delete-all row, marked by type 2. Every other
         * position uses view type 0.
         */
        override fun getItemViewType(i: Int): Int {
            return if (i < historyItems.size && historyItems[i].type == 2L) 1 else 0
        }

        /**
         * The delete-all row is always inflated fresh. A recycled view is reused only when its tag
         * is a ViewHolder, so a delete-all view is never rebound as a normal row.
         */
        override fun getView(i: Int, view: View?, group: ViewGroup?): View {
            val view1: View
            if (getItemViewType(i) == 1) {
                view1 = LayoutInflater.from(host).inflate(R.layout.suggestion_delete_all, group, false)
                val view2 = view1.findViewById<View>(R.id.delete_all)
                if (view2 != null) {
                    view2.setOnClickListener { view3 -> onDeleteClick(view3) }
                }
            } else if (view == null || view.tag !is ViewHolder) {
                view1 = LayoutInflater.from(host).inflate(R.layout.adapter_suggestion, group, false)
                val holder = ViewHolder()
                holder.titleView = view1.findViewById(R.id.querystring)
                holder.subtitleView = view1.findViewById(R.id.wordstart)
                holder.icon = view1.findViewById(R.id.image)
                view1.tag = holder
                bindView(holder, i)
            } else {
                view1 = view
                bindView(view.tag as ViewHolder, i)
            }
            return view1
        }

        private fun onDeleteClick(view: View) {
            MessageDialog.Builder()
                .setTitle(host.getString(R.string.delete_title))
                .setNegativeText(host.getString(R.string.dialog_ok))
                .setPositiveText(host.getString(R.string.dialog_cancel))
                .setListener(ConfirmDeleteListener(this))
                .build()
                .show(host)
        }

        /**
         * Uses the same index split as onItemClick and fills the title and URL text before
         * choosing an icon.
         */
        fun bindView(holder: ViewHolder, i: Int) {
            var bookmark: Bookmark
            if (i < historyItems.size) {
                bookmark = historyItems[i]
            } else if (i < historyItems.size + bookmarkItems.size) {
                bookmark = bookmarkItems[i - historyItems.size]
            } else {
                bookmark = recentItems[i - historyItems.size - bookmarkItems.size]
            }
            holder.titleView?.let { it.text = bookmark.title }
            holder.subtitleView?.let { it.text = bookmark.url }
            // The method returns before any Glide call once the activity is destroyed, because
            // Glide.with rejects a destroyed activity.
            if (host.isDestroyed) return
            // Touch-icon entries load a cached file named from the host's hashCode plus a
            // decrypted suffix in cacheDir, with ic_touch_icon as the error image. Other entries
            // get their drawable only as Glide's error image.
            if (bookmark.icon == R.drawable.ic_touch_icon) {
                val uri = Uri.parse(bookmark.url)
                if (uri.host != null) {
                    val s1 = host.cacheDir.absolutePath + '/' + (uri.host?.hashCode() ?: 0) + CipherStrings.decrypt("", "")
                    Glide.with(host).load(s1).error(R.drawable.ic_touch_icon).into(holder.icon!!)
                } else {
                    Glide.with(host).load("").error(R.drawable.ic_touch_icon).into(holder.icon!!)
                }
            } else if (bookmark.icon == R.drawable.suggestion_link) {
                Glide.with(host).load("").error(R.drawable.suggestion_link).into(holder.icon!!)
            } else {
                Glide.with(host).load("").error(R.drawable.ic_duck_outline).into(holder.icon!!)
            }
        }

        class ViewHolder {
            var icon: ImageView? = null
            var titleView: TextView? = null
            var subtitleView: TextView? = null
        }

        /**
         * The MessageDialog carries the OK label on its negative button, so onNegative is the
         * confirm path and onPositive, the Cancel label, does nothing.
         */
        class ConfirmDeleteListener(private val adapter: SuggestionAdapter) : MessageDialog.DialogListener {

            override fun onPositive() {}

            /**
             * History is cleared on the TaskExecutor, and the input dialog is dismissed right away
             * without waiting for the clear to finish.
             */
            override fun onNegative() {
                TaskExecutor.getInstance().submit { deleteSuggestion(adapter) }
                adapter.dialog.dismiss()
            }

            private fun deleteSuggestion(adapter: SuggestionAdapter) {
                HistoryRepository.getInstance().clear(adapter.host)
            }
        }
    }

    /**
     * Starts a background filter on every text change and swaps two groups of three views. The
     * first three are visible while the field is empty, and the last three while it has text.
     */
    class SearchTextWatcher(
        private val dummy: TextView?,
        private val secondView: TextView?,
        private val thirdView: TextView?,
        private val fourthView: TextView?,
        private val fifthView: TextView?,
        private val sixthView: TextView?,
        private val host: InputDialog
    ) : TextWatcher {

        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        /**
         * A null sequence does nothing. Otherwise each call launches its own IO coroutine.
         */
        override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            if (sequence != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    host.filterSuggestions(sequence)
                }
                if (sequence.length > 0) {
                    dummy?.visibility = View.GONE; secondView?.visibility = View.GONE; thirdView?.visibility = View.GONE; fourthView?.visibility = View.VISIBLE; fifthView?.visibility = View.VISIBLE; sixthView?.visibility = View.VISIBLE
                } else {
                    dummy?.visibility = View.VISIBLE; secondView?.visibility = View.VISIBLE; thirdView?.visibility = View.VISIBLE; fourthView?.visibility = View.GONE; fifthView?.visibility = View.GONE; sixthView?.visibility = View.GONE
                }
            }
        }

        override fun afterTextChanged(editable: Editable?) {}
    }

    /**
     * Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's text field bring up the soft keyboard.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    /**
     * Builds the UI and wires every input path. The three suggestion lists must already exist,
     * because the adapter is given those same instances here.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = Color.WHITE
            it.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        setContentView(R.layout.browser_input_dialog)
        // The inset listener is installed only on API 35 and above.
        if (Build.VERSION.SDK_INT >= 35) {
            val view: View = findViewById<View>(R.id.main_content)!!
            ViewCompat.setOnApplyWindowInsetsListener(view) { view2: View, r0: WindowInsetsCompat ->
                applyWindowInsets(view, view2, r0)
            }
        }

        val optionOne: TextView? = findViewById(R.id.action_copy)
        val optionTwo: TextView? = findViewById(R.id.action_incognito)
        val optionThree: TextView? = findViewById(R.id.action_paste)
        val optionFour: View? = findViewById<TextView>(R.id.omnibox_divider)
        val optionFive: View? = findViewById<TextView>(R.id.omnibox_movearrow)
        val optionSix: TextView? = findViewById(R.id.omnibox_incognito)
        val optionSeven: TextView? = findViewById(R.id.omnibox_copy)
        val optionEight: TextView? = findViewById(R.id.omnibox_paste)

        // All eight chips share one handler, which casts the clicked view to TextView.
        val listener = View.OnClickListener { v -> appendSuggestion(v) }

        optionOne?.setOnClickListener(listener)
        optionTwo?.setOnClickListener(listener)
        optionThree?.setOnClickListener(listener)
        optionFour?.setOnClickListener(listener)
        optionFive?.setOnClickListener(listener)
        optionSix?.setOnClickListener(listener)
        optionSeven?.setOnClickListener(listener)
        optionEight?.setOnClickListener(listener)

        inputField = findViewById(R.id.browser_input_field)

        inputField?.setOnKeyListener { v, keyCode, event -> onEditorKey(v, keyCode, event) }

        inputField?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                textView: TextView,
                i: Int,
                keyEvent: KeyEvent?
            ): Boolean {
                try {
                    // Only GO, DONE, NEXT, SEND and SEARCH, or the key-event check, lead to
                    // submitText. Any other action returns false so the default handling runs.
                    if (i != EditorInfo.IME_ACTION_GO && i != EditorInfo.IME_ACTION_DONE && i != EditorInfo.IME_ACTION_NEXT && i != EditorInfo.IME_ACTION_SEND && i != EditorInfo.IME_ACTION_SEARCH && (keyEvent == null || keyEvent.action != 66)) {
                        return false
                    }

                    submitText(inputField!!.text.toString())
                    return true

                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
            }
        })

        // Only options one to three and six to eight are passed in, so views four and five never
        // change visibility.
        inputField?.addTextChangedListener(
            SearchTextWatcher(
                optionOne,
                optionTwo,
                optionThree,
                optionSix,
                optionSeven,
                optionEight,
                this
            )
        )

        // Back on the input field closes the dialog instead of just hiding the keyboard.
        inputField?.onBackPressed = { dismissDialog() }

        listView = findViewById(R.id.browser_suggestions_list)

        // The adapter receives the live lists, not copies, which is how later refills reach it.
        adapter = SuggestionAdapter(activity, this, primaryItems, secondaryItems, extraItems)
        listView?.adapter = adapter

        listView?.setOnItemClickListener { adapterView, view1, i, l -> onItemClick(adapterView, view1, i, l) }

        findViewById<View>(R.id.action_ok)?.setOnClickListener { v: View -> onSubmitClick(v) }
        findViewById<View>(R.id.action_cancel)?.setOnClickListener { v: View -> onCancelClick(v) }
        setOnShowListener { di: DialogInterface -> onShow(di) }

        // An extra event is reported on first launch, while the event after it is reported every
        // time the dialog is created.
        if (SplashActivity.firstLaunch) {
            EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        }
        EventReporter.reportDirect(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every InputDialog and filled at most
         * once per process, and only when parsing succeeds.
         */
        private var suggestionCache = ArrayList<Bookmark>()
    }
}
