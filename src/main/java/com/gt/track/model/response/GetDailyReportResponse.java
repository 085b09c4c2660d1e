/*
 * Parses daily reports whose array sits under a key chosen by the caller, plus a separate "NoData"
 * array of NoDataReport entries. The caller supplies that key through the constructor, and one
 * parse call fills both lists. The inherited data and meta keys are not read.
 */
package com.gt.track.model.response;

import com.gt.track.model.DailyReport;
import com.gt.track.model.NoDataReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDailyReportResponse extends AbstractResponse {

    private static final String JSON_KEY_NO_DATA = "NoData";

    private List<DailyReport> dailyReports = new ArrayList<>();

    private List<NoDataReport> noDataReports = new ArrayList<>();

    /**
     * Name of the JSON key holding the daily report array; fixed for the life of this instance.
     */
    private String vehicleNameKey;

    public GetDailyReportResponse(String vehicleNameKey) {
        this.vehicleNameKey = vehicleNameKey;
    }

    public List<DailyReport> getDailyReports() {
        return dailyReports;
    }

    public List<NoDataReport> getNoDataReports() {
        return noDataReports;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Example: with vehicleNameKey "V1", a body {"V1":[{...},{...}],"NoData":[]} gives two
        // DailyReport entries and an empty noDataReports list.
        if (jsonObject.has(vehicleNameKey) && !jsonObject.isNull(vehicleNameKey)) {
            dailyReports.clear();
            JSONArray dailyReportsArr = jsonObject.getJSONArray(vehicleNameKey);
            for (int i = 0; i < dailyReportsArr.length(); i++) {
                JSONObject dailyReportObj = dailyReportsArr.getJSONObject(i);
                DailyReport dailyReport = new DailyReport();
                dailyReport.setPropertiesFromJSONObject(dailyReportObj);
                dailyReports.add(dailyReport);
            }
        }

        // Handled apart from the first block, so each list is cleared only when its own key is
        // present and non-null.
        if (jsonObject.has(JSON_KEY_NO_DATA) && !jsonObject.isNull(JSON_KEY_NO_DATA)) {
            noDataReports.clear();
            JSONArray noDataReportsArr = jsonObject.getJSONArray(JSON_KEY_NO_DATA);
            for (int i = 0; i < noDataReportsArr.length(); i++) {
                JSONObject noDataReportObj = noDataReportsArr.getJSONObject(i);
                NoDataReport dailyReport = new NoDataReport();
                dailyReport.setPropertiesFromJSONObject(noDataReportObj);
                noDataReports.add(dailyReport);
            }
        }
    }
}
