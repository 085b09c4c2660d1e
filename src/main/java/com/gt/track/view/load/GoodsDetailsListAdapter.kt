/*
 * Binds each ConsignmentItem to a GoodsDetailsListViewHolder by filling the holder's seven value
 * fields from the item. The items and the context come from AbstractViewAdapter.
 */
package com.gt.track.view.load

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.gt.track.R
import com.gt.track.model.ConsignmentItem
import com.gt.track.view.AbstractViewAdapter
import framework.core.android.utils.StringUtils

class GoodsDetailsListAdapter(context: Context, items: List<ConsignmentItem>)
    : AbstractViewAdapter<ConsignmentItem, GoodsDetailsListViewHolder>(context, items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsDetailsListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.goods_details_list_item_layout, parent, false)
        return GoodsDetailsListViewHolder(view)
    }

    override fun onBindViewHolder(holder: GoodsDetailsListViewHolder, position: Int) {
        val consignmentItem = items[position]

        // A null or empty description shows the dash string instead of a blank, so "" and null
        // look the same. Nature of goods below follows the same rule.
        holder.descriptionTextView.text = if (!StringUtils.isNullOrEmpty(consignmentItem.description)) {
            consignmentItem.description
        } else {
            context.getString(R.string.dash)
        }

        holder.natureOfGoodsTextView.text =
            if (!StringUtils.isNullOrEmpty(consignmentItem.natureOfGoods)) {
                consignmentItem.natureOfGoods
            } else {
                context.getString(R.string.dash)
            }

        // The package count is written as plain text, with no unit and no fallback.
        holder.numberOfPackagesTextView.text = consignmentItem.numberOfPackages.toString()

        // Weights and volumes go through formatted string resources, so their units and number
        // format come from weight_kgs and volume_cm. Actual and charged values share the same
        // formats.
        holder.actualWeightTextView.text = context.getString(R.string.weight_kgs,
            consignmentItem.actualWeight)

        holder.actualVolumeTextView.text = context.getString(R.string.volume_cm,
            consignmentItem.actualVolume)

        holder.chargedWeightTextView.text = context.getString(R.string.weight_kgs,
            consignmentItem.chargedWeight)

        holder.chargedVolumeTextView.text = context.getString(R.string.volume_cm,
            consignmentItem.chargedVolume)
    }
}
