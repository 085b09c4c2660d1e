/*
 * Turns each chart value into label text by passing it to Utilities.truncateDoubleTo2Decimal and
 * converting the result with String.valueOf; the entry, data set index and view port handler are
 * ignored.
 */
package com.gt.track.view.temperaturereport;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.gt.track.utils.Utilities;

public class GraphValueFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.valueOf(Utilities.truncateDoubleTo2Decimal(value));
    }
}
