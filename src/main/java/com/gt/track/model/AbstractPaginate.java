package com.gt.track.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of search results: the items of the page, the page number counted from 1 and the
 * number of pages. The class is passed in because T is erased at runtime; each T fills itself
 * through setPropertiesFromJSONObject.
 */
public abstract class AbstractPaginate<T extends AbstractDataEntity> extends AbstractDataEntity {

	private static final String JSON_KEY_CONTENTS = "contents";
	private static final String JSON_KEY_CURRENT_PAGE = "currentPage";
	private static final String JSON_KEY_TOTAL_PAGES = "totalPages";

	private final Class<T> clazz;

	private List<T> contents = new ArrayList<>();

	private int currentPage;

	private int totalPages;

	public AbstractPaginate(Class<T> clazz) {
		this.clazz = clazz;
	}

	public List<T> getContents() {
		return contents;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	@Override
	public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(JSON_KEY_CONTENTS) && !jsonObject.isNull(JSON_KEY_CONTENTS)) {
			contents.clear();
			JSONArray array = jsonObject.getJSONArray(JSON_KEY_CONTENTS);
			for (int i = 0; i < array.length(); i++) {
				try {
					T item = clazz.newInstance();
					item.setPropertiesFromJSONObject(array.getJSONObject(i));
					contents.add(item);
				} catch (InstantiationException | IllegalAccessException e) {
					throw new JSONException(e.getMessage());
				}
			}
		}
		if (jsonObject.has(JSON_KEY_CURRENT_PAGE) && !jsonObject.isNull(JSON_KEY_CURRENT_PAGE)) {
			currentPage = jsonObject.getInt(JSON_KEY_CURRENT_PAGE);
		}
		if (jsonObject.has(JSON_KEY_TOTAL_PAGES) && !jsonObject.isNull(JSON_KEY_TOTAL_PAGES)) {
			totalPages = jsonObject.getInt(JSON_KEY_TOTAL_PAGES);
		}
	}
}
