/*
 * View holder that remembers the item bound to it; adapters set it while binding and read it back
 * when rendering.
 */
package com.gt.track.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AbstractViewHolder<T> extends RecyclerView.ViewHolder {

	protected T listItem;

	public AbstractViewHolder(View itemView) {
		super(itemView);
	}

	public T getListItem() {
		return listItem;
	}

	public void setListItem(T listItem) {
		this.listItem = listItem;
	}
}
