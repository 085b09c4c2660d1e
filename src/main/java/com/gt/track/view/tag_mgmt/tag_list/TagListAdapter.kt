/*
 * Binds each Tag to a row of tag_details_list_item_layout, showing a dash placeholder for any
 * missing text field and a no-expiry label when the validity time is not positive. Mobile numbers
 * and a URL built from the tag become clickable links. A tap on the row's overflow icon hands the
 * view and the Tag to the listener, which decides what menu to show.
 */
package com.gt.track.view.tag_mgmt.tag_list

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gt.track.R
import com.gt.track.model.Tag
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractViewAdapter
import com.gt.track.view.OnListInteractionListener
import framework.core.android.utils.StringUtils

class TagListAdapter(context: Context, items: List<Tag>, private val onListInteractionListener: OnListInteractionListener?) : AbstractViewAdapter<Tag, TagListViewHolder>(context, items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tag_details_list_item_layout, parent, false)
        return TagListViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagListViewHolder, position: Int) {
        val data: Tag = items[position]
        holder.tagTextView.text = if (!StringUtils.isNullOrEmpty(data.tag)) {
            data.tag
        } else {
            context.getString(R.string.dash)
        }

        holder.vehicleTextView.text = if (!StringUtils.isNullOrEmpty(data.regNo)) {
            data.regNo
        } else {
            context.getString(R.string.dash)
        }

        // A validTill of zero or below means the tag has no expiry; any positive value is
        // formatted as a short date with 12-hour time.
        if (data.validTill > 0) {
            holder.validTillTextView.text = Utilities.getShortYearDateTime12HourFormat(data.validTill)
        } else {
            holder.validTillTextView.text = context.getString(R.string.no_expiry)
        }

        holder.emailsTextView.text = if (!StringUtils.isNullOrEmpty(data.emails)) {
            data.emails
        } else {
            context.getString(R.string.dash)
        }

        if (!StringUtils.isNullOrEmpty(data.mobiles)) {
            // The context is cast to Activity here and for the URL below, so the adapter must be
            // created with an Activity when any row has mobiles or a tag.
            holder.mobilesTextView.text = Utilities.getMultipleCommaSeparatedMobileNumbersFormattedString(data.mobiles, context as Activity)
            // LinkMovementMethod makes the links in the formatted text respond to taps.
            holder.mobilesTextView.movementMethod = LinkMovementMethod()
        } else {
            holder.mobilesTextView.text = context.getString(R.string.dash)
        }

        holder.customMessageTextView.text = if (!StringUtils.isNullOrEmpty(data.customMessage)) {
            data.customMessage
        } else {
            context.getString(R.string.dash)
        }

        if (!StringUtils.isNullOrEmpty((data.tag))) {
            // The URL is built only when the tag is present, and the share subject is filled with
            // the row's registration number.
            val tagURL = "http://track.vehicle-tags.example/gt/sv?tag=" + data.tag
            holder.tagURLTextView.text = Utilities.getURLFormattedString(tagURL, context.getString(R.string.share_url_template_subject, data.regNo), context as Activity)
            holder.tagURLTextView.movementMethod = LinkMovementMethod()
        } else {
            holder.tagURLTextView.text = context.getString(R.string.dash)
        }

        // This is set on every bind because holders are recycled, so the listener always receives
        // the Tag of the row currently shown.
        holder.overflowMenuImageView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                onListInteractionListener?.onListItemClick(view, data)
            }
        })
    }
}
