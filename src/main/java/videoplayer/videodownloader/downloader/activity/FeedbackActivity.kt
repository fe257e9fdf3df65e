/*
 * Runs a feedback screen where the user picks one or more topic chips, types a message and
 * attaches up to a handful of files, then passes them all to FeedbackSender. The attachments list
 * is shared with the nested AttachmentAdapter: the activity edits it in onActivityResult and
 * removeAttachment, and the adapter draws a thumbnail for each non-null entry and an add button
 * for a null entry. Both the photo button and the adapter's add button open the file chooser with
 * requestCode, so every pick returns through onActivityResult. After each change, refreshViews
 * switches between the empty-state button and the list.
 */
package videoplayer.videodownloader.downloader.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.supprot.design.widgit.open_ad.AppOpenManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ads2.UriFileResolver
import app.download.util.FeedbackSender
import app.ids.CipherStrings
import app.ids.ColorIds
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.ResourceIds
import app.ids.ViewIds
import app.util2.CacheDirProvider
import app.util2.EventReporter
import java.io.File
import videoplayer.videodownloader.downloader.ads.MyAppOpenManager

class FeedbackActivity : AppCompatActivity(), View.OnClickListener {
    private var firstChip: TextView? = null
    private var secondChip: TextView? = null
    private var thirdChip: TextView? = null
    private var fourthChip: TextView? = null
    private var fifthChip: TextView? = null
    private var sixthChip: TextView? = null
    private var seventhChip: TextView? = null
    /**
     * Warning view, shown when send is pressed with no topic chosen and hidden again as soon as a
     * chip is turned on.
     */
    private var chooseItem: View? = null
    private var messageInput: AppCompatEditText? = null
    private var emptyImage: AppCompatImageView? = null
    /**
     * Last URI built from a chooser result; it is kept between results rather than cleared.
     */
    private var pendingUri: Uri? = null
    private var attachmentList: RecyclerView? = null
    private var attachmentAdapter: AttachmentAdapter? = null
    /**
     * Texts of the chips that are currently on, added and removed in onClick and sent with the
     * feedback.
     */
    private val selectedTopics = ArrayList<String>()

    /**
     * Passed to every file-chooser call and matched in onActivityResult so that only those results
     * are handled.
     */
    val requestCode: Int = 3175

    // A trailing null entry stands for the "add" button.
    private val attachments: ArrayList<Uri?> = ArrayList()
    /**
     * Cap on the size of attachments, counting the trailing null add-button slot while one is
     * present.
     */
    private val maxAttachments: Int = 6

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // Set before the result code is checked, so it is raised even when the chooser is
            // cancelled.
            AppOpenManager.skipNextShow = true

            if (resultCode == RESULT_OK) {
                try {
                    // When the path resolves to null, pendingUri keeps its earlier value, and the
                    // block below uses that value.
                    val path = UriFileResolver.getPath(this, data?.getData())
                    if (path != null) {
                        // The FileProvider authority is the app's package name plus a suffix from
                        // CipherStrings; it has to match a provider declared for the app or
                        // getUriForFile throws, and the catch below leaves the list unchanged.
                        pendingUri = FileProvider.getUriForFile(
                            this,
                            getApplication().getPackageName() + CipherStrings.decrypt("", ""),
                            File(path)
                        )
                    }

                    val uri = pendingUri
                    if (uri != null) {
                        val currentSize = attachments.size
                        // First pick: the URI goes in, followed by the null add-button slot, e.g.
                        // [] becomes [uri, null].
                        if (currentSize == 0) {
                            attachments.add(uri)
                            attachments.add(null)
                        } else if (currentSize == maxAttachments) {
                            val lastIndex = currentSize - 1
                            if (attachments.get(lastIndex) == null) {
                                attachments.removeAt(lastIndex)
                                attachments.add(uri)
                            } else {
                                attachments.add(currentSize - 1, uri)
                            }
                        } else {
                            // Below the cap the URI is inserted just before the trailing add slot,
                            // e.g. [a,b,null] becomes [a,b,uri,null].
                            attachments.add(currentSize - 1, uri)
                        }
                        if (attachmentAdapter != null) {
                            attachmentAdapter!!.notifyDataSetChanged()
                        }
                        // Switches between the list and the empty-state button and scrolls to the
                        // end of the list.
                        refreshViews()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Lets other code replace the warning view that onClick shows or hides.
     */
    fun setChooseItem(view: View?) {
        this.chooseItem = view
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        if (v.id == ViewIds.iv_back) {
            finish()
        } else if (v.id == ViewIds.chip1 || v.id == ViewIds.chip2 || v.id == ViewIds.chip3 || v.id == ViewIds.chip4 || v.id == ViewIds.chip5 || v.id == ViewIds.chip6 || v.id == ViewIds.chip7) {
            // A chip's tag records whether it is on or off; a click flips the tag, adds or removes
            // the chip's text in selectedTopics, and restyles the chip to match.
            if (v.tag == CipherStrings.decrypt("", "")) {
                v.tag = CipherStrings.decrypt("", "")
                selectedTopics.add((v as TextView).getText().toString())
                v.setBackgroundResource(DrawableIds.bg_choose_text)
                v.setTextColor(getResources().getColor(ColorIds.white_1))

                if (chooseItem != null) {
                    chooseItem!!.setVisibility(View.GONE)
                }
            } else {
                v.tag = CipherStrings.decrypt("", "")
                // Removes the chip's text by value, so two chips with the same text share a single
                // entry.
                selectedTopics.remove((v as TextView).getText().toString())
                v.setBackgroundResource(DrawableIds.bg_not_choose_text)
                v.setTextColor(getResources().getColor(ColorIds.color_664257))
            }
        } else if (v.id == ViewIds.ib_photo) {
            // Empty-state photo button; the result comes back to onActivityResult.
            UriFileResolver.openFileChooser(this, requestCode)
        } else if (v.id == ViewIds.btn_send) {
            // Sending needs at least one topic; otherwise the warning is shown and nothing is
            // sent.
            if (selectedTopics.isEmpty()) {
                if (chooseItem != null) {
                    chooseItem!!.setVisibility(View.VISIBLE)
                }
            } else {
                var msg: String? = null
                if (messageInput != null && messageInput!!.getText() != null) {
                    msg = messageInput!!.getText().toString()
                }

                // Only a message of six or more characters is sent; a shorter or missing message
                // just ends the screen with RESULT_OK and sends nothing.
                if (msg != null && msg.length > 5) {
                    FeedbackSender.send(
                        this,
                        msg,
                        this.attachments,
                        CacheDirProvider.getInstance().getSubDir(this),
                        getString(ResourceIds.feedback_label),
                        this.selectedTopics
                    )
                    // Sets a flag on MyAppOpenManager before the screen finishes.
                    MyAppOpenManager.showNativeAdOnResume = true
                    this@FeedbackActivity.finish()
                    EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
                } else {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Makes the status bar opaque in a fixed color, with the light-status-bar flag so its
        // icons are dark.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().setStatusBarColor(0xFFF2F4F9.toInt())
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        setContentView(LayoutIds.feedback_activity)
        applyInsets()

        // The back arrow, the chips, the photo button and the send button all go to onClick, which
        // tells them apart by view id.
        findViewById<View>(ViewIds.iv_back)!!.setOnClickListener(this)

        // Each chip starts with the same tag value, which onClick compares to decide whether the
        // click turns it on or off.
        firstChip = findViewById<TextView?>(ViewIds.chip1)
        firstChip?.setTag(CipherStrings.decrypt("", ""))
        firstChip?.setOnClickListener(this)

        secondChip = findViewById<TextView?>(ViewIds.chip2)
        secondChip?.setTag(CipherStrings.decrypt("", ""))
        secondChip?.setOnClickListener(this)

        thirdChip = findViewById<TextView?>(ViewIds.chip3)
        thirdChip?.setTag(CipherStrings.decrypt("", ""))
        thirdChip?.setOnClickListener(this)

        fourthChip = findViewById<TextView?>(ViewIds.chip4)
        fourthChip?.setTag(CipherStrings.decrypt("", ""))
        fourthChip?.setOnClickListener(this)

        fifthChip = findViewById<TextView?>(ViewIds.chip5)
        fifthChip?.setTag(CipherStrings.decrypt("", ""))
        fifthChip?.setOnClickListener(this)

        sixthChip = findViewById<TextView?>(ViewIds.chip6)
        sixthChip?.setTag(CipherStrings.decrypt("", ""))
        sixthChip?.setOnClickListener(this)

        seventhChip = findViewById<TextView?>(ViewIds.chip7)
        seventhChip?.setTag(CipherStrings.decrypt("", ""))
        seventhChip?.setOnClickListener(this)

        this.chooseItem = findViewById<View?>(ViewIds.choose_item)
        this.messageInput = findViewById<AppCompatEditText?>(ViewIds.et_message)

        this.emptyImage = findViewById<AppCompatImageView?>(ViewIds.ib_photo)
        this.emptyImage?.setOnClickListener(this)

        this.attachmentList = findViewById<RecyclerView?>(ViewIds.rv_images)
        this.attachmentList?.setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        )
        (this.attachmentList?.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // The adapter holds this same list object, so edits made here are shown after a
        // notifyDataSetChanged call.
        this.attachmentAdapter = AttachmentAdapter(this, this.attachments)

        this.attachmentList?.setAdapter(this.attachmentAdapter)
        findViewById<View>(ViewIds.btn_send)!!.setOnClickListener(this)

        // The list starts empty, so on first show the empty-state button is visible and the
        // RecyclerView is hidden.
        refreshViews()
        EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
    }

    /**
     * Called from the adapter's remove button; after removing index it restores the add slot or
     * clears the list so the invariant holds.
     */
    fun removeAttachment(index: Int) {
        attachments.removeAt(index)

        val currentSize = attachments.size
        // If only the add slot is left, the list is cleared so refreshViews shows the empty-state
        // button instead of a lone add button.
        if (currentSize == 1 && attachments.get(0) == null) {
            attachments.removeAt(0)
        } else if (currentSize < maxAttachments) {
            if (attachments.get(currentSize - 1) != null) {
                attachments.add(null)
            }
        }

        if (attachmentAdapter != null) {
            attachmentAdapter!!.notifyDataSetChanged()
        }

        refreshViews()
    }

    /**
     * Shows the RecyclerView when there is any entry and the photo button when there is none.
     */
    private fun refreshViews() {
        if (attachments.isEmpty()) {
            if (attachmentList != null) {
                attachmentList!!.setVisibility(View.GONE)
            }
            if (emptyImage != null) {
                emptyImage!!.setVisibility(View.VISIBLE)
            }
        } else {
            if (attachmentList != null) {
                attachmentList!!.setVisibility(View.VISIBLE)
            }
            if (emptyImage != null) {
                emptyImage!!.setVisibility(View.GONE)
            }
        }

        if (attachmentAdapter != null && attachmentAdapter!!.getItemCount() > 0) {
            // The scroll is posted to the main looper so that it runs after the current change has
            // been handled, and it is posted only when the adapter has at least one item.
            Handler(Looper.getMainLooper()).post(Runnable { scrollToLastItem(this) })
        }
    }

    /**
     * From API 35, sets the root view's margins to the system-bar top inset and the navigation-bar
     * bottom inset so content sits between the bars.
     */
    private fun applyInsets() {
        if (Build.VERSION.SDK_INT >= 35) {
            val content = findViewById<View>(ViewIds.root)!!
            ViewCompat.setOnApplyWindowInsetsListener(content) { v: View?, insets: WindowInsetsCompat? ->
                val systemBarsInsets =
                    insets!!.getInsets(WindowInsetsCompat.Type.systemBars())
                val navBarsInsets =
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                val layoutParams = content.getLayoutParams()
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0,
                    systemBarsInsets.top,
                    0,
                    navBarsInsets.bottom
                )
                // Consuming the insets stops them from being passed on to child views.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * Shows the shared attachments list: a thumbnail with a remove button for each URI, and an add
     * button for a null entry.
     */
    class AttachmentAdapter(
        private val activity: FeedbackActivity,
        private val attachmentUris: ArrayList<Uri?>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater = LayoutInflater.from(activity)

        override fun getItemCount(): Int {
            return attachmentUris.size
        }

        /**
         * A null entry gets view type 1, the add button; every other entry uses the default type.
         */
        override fun getItemViewType(position: Int): Int {
            if (attachmentUris.get(position) == null) {
                return 1
            } else {
                return super.getItemViewType(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType != 1) {
                return AttachmentViewHolder(
                    inflater.inflate(LayoutIds.attachment_item, null)
                )
            } else {
                return AddButtonViewHolder(
                    inflater.inflate(LayoutIds.attachment_add_item, null)
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AttachmentViewHolder) {
                Glide.with(activity).load(attachmentUris.get(position))
                    .into(holder.getThumbnail())
                // The position captured at bind time is used for the removal notice and is passed
                // to removeAttachment.
                holder.getRemoveButton().setOnClickListener(View.OnClickListener { view: View? ->
                    notifyItemRemoved(position)
                    activity.removeAttachment(position)
                })
            } else if (holder is AddButtonViewHolder) {
                // Uses the activity's requestCode so the pick is handled by the same
                // onActivityResult logic as the photo button.
                holder.getAddButton().setOnClickListener(View.OnClickListener { view: View? ->
                    UriFileResolver.openFileChooser(activity, activity.requestCode
                    )
                })
            }
        }

        /**
         * Holds the thumbnail and remove button of one attachment row; it throws at creation if
         * either id is missing from the layout.
         */
        class AttachmentViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            private val thumbnail: AppCompatImageView
            private val removeButton: AppCompatImageView

            init {
                this.thumbnail = v.findViewById<AppCompatImageView>(ViewIds.image)!!
                this.removeButton = v.findViewById<AppCompatImageView>(ViewIds.ic_delete)!!
            }

            fun getThumbnail(): AppCompatImageView {
                return this.thumbnail
            }

            fun getRemoveButton(): AppCompatImageView {
                return this.removeButton
            }
        }

        /**
         * Holds the add button of the trailing slot; it throws at creation if the id is missing
         * from the layout.
         */
        class AddButtonViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            private val addButton: View

            init {
                this.addButton = v.findViewById<View>(ViewIds.btn_add)!!
            }

            fun getAddButton(): View {
                return this.addButton
            }
        }
    }

    companion object {
        /**
         * Scrolls to the last entry, which is the add slot whenever one is present; it relies on
         * attachmentAdapter being set, since refreshViews posts this only after checking that the
         * adapter has items.
         */
        private fun scrollToLastItem(activity: FeedbackActivity) {
            if (activity.attachmentList != null) {
                activity.attachmentList!!.smoothScrollToPosition(
                    activity.attachmentAdapter!!.getItemCount() - 1
                )
            }
        }
    }
}
