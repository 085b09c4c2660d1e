/*
 * Holds the fourteen labels and the overflow icon of one tag list row and sets their fonts as soon
 * as the holder is built. Every view is looked up once by id in a property initialiser, so later
 * binding code reads these fields instead of searching the row again. Caption labels get the
 * REGULAR style and value labels the SEMI_BOLD style, both taken from the shared Typefaces
 * instance. This class sets no text, visibility or click listeners.
 */
package com.gt.track.view.tag_mgmt.tag_list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gt.track.R
import com.gt.track.model.Tag
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Typefaces.Style.REGULAR
import com.gt.track.utils.Typefaces.Style.SEMI_BOLD
import com.gt.track.view.AbstractViewHolder

/**
 * view is a public val, so code outside the holder can reach the row's root view as well as the
 * child fields below.
 */
class TagListViewHolder(val view: View) : AbstractViewHolder<Tag>(view) {

    /**
     * findViewById returns a platform type, so assigning it to a non-null TextView adds a null
     * check: a layout missing any of these ids throws while the holder is being constructed, not
     * later during binding.
     */
    val tagTitleTextView: TextView = view.findViewById(R.id.tag_title_text_view)
    val vehicleTitleTextView: TextView = view.findViewById(R.id.vehicle_title_text_view)
    val validTillTitleTextView: TextView = view.findViewById(R.id.valid_till_title_text_view)
    val mobilesTitleTextView: TextView = view.findViewById(R.id.mobiles_title_text_view)
    val emailsTitleTextView: TextView = view.findViewById(R.id.emails_title_text_view)
    val customMessageTitleTextView: TextView = view.findViewById(R.id.custom_message_title_text_view)
    val tagURLTitleTextView: TextView = view.findViewById(R.id.tag_url_title_text_view)
    /**
     * The value labels start here. They mirror the seven caption labels above and receive the
     * heavier font.
     */
    val tagTextView: TextView = view.findViewById(R.id.tag_text_view)
    val vehicleTextView: TextView = view.findViewById(R.id.vehicle_text_view)
    val validTillTextView: TextView = view.findViewById(R.id.valid_till_text_view)
    val mobilesTextView: TextView = view.findViewById(R.id.mobiles_text_view)
    val emailsTextView: TextView = view.findViewById(R.id.emails_text_view)
    val customMessageTextView: TextView = view.findViewById(R.id.custom_message_text_view)
    val tagURLTextView: TextView = view.findViewById(R.id.tag_url_text_view)
    /**
     * Only this ImageView is cached apart from the labels. No listener is attached to it in this
     * class.
     */
    val overflowMenuImageView: ImageView = view.findViewById(R.id.overflow_menu_image_view)

    /**
     * Kotlin runs property initialisers and init blocks in textual order, so every findViewById
     * above has finished before setTypefaces reads the fields. Moving this block above them would
     * make it touch fields that are not yet set.
     */
    init {
        setTypefaces()
    }

    /**
     * Calls Typefaces.getInstance() separately for each label. Captions use REGULAR and values use
     * SEMI_BOLD, which gives each pair its visual weight.
     */
    private fun setTypefaces() {
        tagTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        vehicleTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        validTillTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        mobilesTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        emailsTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        customMessageTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        tagURLTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        tagTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        vehicleTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        validTillTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        mobilesTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        emailsTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        customMessageTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        tagURLTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
    }
}
