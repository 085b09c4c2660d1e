/*
 * Parses one page of worksheet results: the current page index, total record count, page size and
 * a "worksheetData" array turned into Worksheet models. The inherited data and meta keys are not
 * read.
 */
package com.gt.track.model.response;

import com.gt.track.model.Worksheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWorksheetsResponse extends AbstractResponse {

    private static final String JSON_KEY_CURRENT_PAGE_INDEX = "currentPageIndex";
    private static final String JSON_KEY_TOTAL_NUMBER_OF_RECORDS = "totalNumberOfRecords";
    private static final String JSON_KEY_TOTAL_RESULT_PER_PAGE = "totalResultPerPage";
    private static final String JSON_KEY_WORKSHEET_DATA = "worksheetData";

    /**
     * Paging fields start at 0 and keep that value when the body lacks them.
     */
    private int currentPageIndex;
    private int totalNumberOfRecords;
    private int totalResultPerPage;
    private List<Worksheet> worksheets = new ArrayList<>();

    public List<Worksheet> getWorksheets() {
        return worksheets;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getTotalNumberOfRecords() {
        return totalNumberOfRecords;
    }

    public int getTotalResultPerPage() {
        return totalResultPerPage;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Each scalar is read with getInt, which throws if the value is not numeric; absent or
        // null keys leave earlier values.
        if (jsonObject.has(JSON_KEY_CURRENT_PAGE_INDEX) && !jsonObject.isNull(JSON_KEY_CURRENT_PAGE_INDEX)) {
            currentPageIndex = jsonObject.getInt(JSON_KEY_CURRENT_PAGE_INDEX);
        }

        if (jsonObject.has(JSON_KEY_TOTAL_NUMBER_OF_RECORDS) && !jsonObject.isNull(JSON_KEY_TOTAL_NUMBER_OF_RECORDS)) {
            totalNumberOfRecords = jsonObject.getInt(JSON_KEY_TOTAL_NUMBER_OF_RECORDS);
        }

        if (jsonObject.has(JSON_KEY_TOTAL_RESULT_PER_PAGE) && !jsonObject.isNull(JSON_KEY_TOTAL_RESULT_PER_PAGE)) {
            totalResultPerPage = jsonObject.getInt(JSON_KEY_TOTAL_RESULT_PER_PAGE);
        }

        // Refilled only when worksheetData is present; a body without it keeps the previous page's
        // worksheets.
        if (jsonObject.has(JSON_KEY_WORKSHEET_DATA) && !jsonObject.isNull(JSON_KEY_WORKSHEET_DATA)) {
            worksheets.clear();
            JSONArray dataArr = jsonObject.getJSONArray(JSON_KEY_WORKSHEET_DATA);
            // Example: an array of two objects yields two Worksheet entries in array order.
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject dataObj = dataArr.getJSONObject(i);
                Worksheet worksheet = new Worksheet();
                worksheet.setPropertiesFromJSONObject(dataObj);
                worksheets.add(worksheet);
            }
        }
    }
}
