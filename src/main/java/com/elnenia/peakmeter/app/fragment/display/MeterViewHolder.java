/*
 * Common contract for the meter display holders: switching between an empty hint and content,
 * showing live frames, showing stored record sets, and reading per-set statistics by set position.
 */
package com.elnenia.peakmeter.app.fragment.display;

import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;

import java.util.List;

public interface MeterViewHolder {

    void showEmptyMessage(int resId);

    void showMeasurement(DataFrame dataFrame);

    /**
     * Display or update the records.
     *
     * @param dataRecordSets the record sets to display
     */
    void setRecords(List<DataRecordSet> dataRecordSets);

    float getMaxValue(int setPosition);

    void hideContent();

    float getMinValue(int setPosition);

    void showContent();

    long getFirstTime(int setPosition);

    long getLastTime(int setPosition);
}
