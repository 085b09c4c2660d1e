/*
 * Holds the fourteen TextViews of one goods row: seven title labels, each paired with a value
 * field. It styles them once, when the holder is created. The adapter sets only the value fields,
 * so the titles keep the text from the layout.
 */
package com.gt.track.view.load

import android.view.View
import android.widget.TextView
import com.gt.track.R
import com.gt.track.model.ConsignmentItem
import com.gt.track.utils.Typefaces
import com.gt.track.view.AbstractViewHolder

class GoodsDetailsListViewHolder(val view: View) : AbstractViewHolder<ConsignmentItem>(view) {

    val descriptionTitleTextView: TextView = view.findViewById(R.id.description_title_text_view)
    val descriptionTextView: TextView = view.findViewById(R.id.description_text_view)

    val natureOfGoodsTitleTextView: TextView = view.findViewById(R.id.nature_of_goods_title_text_view)
    val natureOfGoodsTextView: TextView = view.findViewById(R.id.nature_of_goods_text_view)

    val numberOfPackagesTitleTextView: TextView = view.findViewById(R.id.number_of_packages_title_text_view)
    val numberOfPackagesTextView: TextView = view.findViewById(R.id.number_of_packages_text_view)

    val actualWeightTitleTextView: TextView = view.findViewById(R.id.actual_weight_title_text_view)
    val actualWeightTextView: TextView = view.findViewById(R.id.actual_weight_text_view)

    val actualVolumeTitleTextView: TextView = view.findViewById(R.id.actual_volume_title_text_view)
    val actualVolumeTextView: TextView = view.findViewById(R.id.actual_volume_text_view)

    val chargedWeightTitleTextView: TextView = view.findViewById(R.id.charged_weight_title_text_view)
    val chargedWeightTextView: TextView = view.findViewById(R.id.charged_weight_text_view)

    val chargedVolumeTitleTextView: TextView = view.findViewById(R.id.charged_volume_title_text_view)
    val chargedVolumeTextView: TextView = view.findViewById(R.id.charged_volume_text_view)

    /**
     * This block must stay below the property declarations. Kotlin runs initializers in order, so
     * if it were placed earlier it would find the TextViews not yet assigned.
     */
    init {
        setTypeface()
    }

    /**
     * Runs once per holder, not once per bind, so recycled rows keep their typefaces without
     * repeating the lookups.
     */
    private fun setTypeface() {
        setTitleTypeface(descriptionTitleTextView)
        setTitleTypeface(natureOfGoodsTitleTextView)
        setTitleTypeface(numberOfPackagesTitleTextView)
        setTitleTypeface(actualWeightTitleTextView)
        setTitleTypeface(actualVolumeTitleTextView)
        setTitleTypeface(chargedWeightTitleTextView)
        setTitleTypeface(chargedVolumeTitleTextView)

        setContentTypeface(descriptionTextView)
        setContentTypeface(natureOfGoodsTextView)
        setContentTypeface(numberOfPackagesTextView)
        setContentTypeface(actualWeightTextView)
        setContentTypeface(actualVolumeTextView)
        setContentTypeface(chargedWeightTextView)
        setContentTypeface(chargedVolumeTextView)
    }

    /**
     * Titles and values differ only in style: REGULAR here and SEMI_BOLD in setContentTypeface.
     * Both come from the shared Typefaces instance.
     */
    private fun setTitleTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
    }

    private fun setContentTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }
}
