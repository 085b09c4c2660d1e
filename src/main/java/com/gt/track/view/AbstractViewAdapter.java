/*
 * Base RecyclerView adapter that keeps its own list, copying items into it rather than holding the
 * caller's list. Subclasses supply view holders and binding. Updates and deletes find an element
 * with indexOf, so matching goes through the item type's equals.
 */
package com.gt.track.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import framework.core.android.client.ContextAware;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractViewAdapter<T, AVH extends AbstractViewHolder> extends
		RecyclerView.Adapter<AVH> implements ContextAware{

	private List<T> items = new ArrayList<>();
	private Context context;

	public AbstractViewAdapter(Context context, List<T> items){
		this.context = context;
		addAll(items);
	}
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Sends no change notification; the caller must refresh the view itself.
	 */
	public void setItems(List<T> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void addAll(List<T> items) {
		// Null or empty input leaves the current items untouched, so this cannot clear the list.
		// Non-empty input replaces the list rather than appending to it.
		if(items == null || items.isEmpty()){
			return;
		}
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void updateItem(T item) {
		if(item == null){
			return;
		}
		// An equal item found at index 2 is swapped in at index 2, keeping its position.
		int index = items.indexOf(item);
		if(index > -1){
			items.remove(index);
			items.add(index, item);
			notifyItemChanged(index);
			notifyItemRangeChanged(index, getItemCount());
			notifyDataSetChanged();
		}
	}

	public void updateItems(List<T> items) {
		if(items == null || items.isEmpty()){
			return;
		}
		for(T item : items){
			int index = this.items.indexOf(item);
			if(index > -1){
				// remove(Object) drops the first equal element, which is the one at index, so the
				// new item goes back into the same slot.
				this.items.remove(item);
				this.items.add(index, item);
			}
		}
		notifyDataSetChanged();
	}

	public void deleteItem(T item) {
		if(item == null){
			return;
		}
		int index = items.indexOf(item);
		if(index > -1){
			items.remove(index);
			notifyDataSetChanged();
		}
	}

}
