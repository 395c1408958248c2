/*
 * Runs the adapter's filter queries. performFiltering, on the Filter's worker thread, turns the
 * current conditions into a greenDAO query, or loads every record set when there are none.
 * publishResults, on the UI thread, hands the list to setRecords. The constraint text is never
 * read.
 */
package com.elnenia.peakmeter.app.adapter;

import android.widget.Filter;

import com.elnenia.peakmeter.app.storage.DataManager;

import de.greenrobot.dao.query.WhereCondition;

import java.util.Arrays;
import java.util.List;

class RecordFilter extends Filter {
    final HistoryRecordAdapter adapter;

    RecordFilter(HistoryRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // Conditions are copied in SparseArray key order: model, then function, then time range.
        WhereCondition[] wheres = new WhereCondition[adapter.selectedFilters.size()];
        for (int i = 0; i < adapter.selectedFilters.size(); i++) {
            wheres[i] = (WhereCondition) adapter.selectedFilters.get(adapter.selectedFilters.keyAt(i));
        }
        List result;
        // greenDAO's where takes a first condition plus varargs, hence the three cases.
        if (wheres.length == 0) {
            result = DataManager.getInstance().loadRecordSets();
        } else if (wheres.length == 1) {
            result = DataManager.getInstance().getDaoSession().getDataRecordSetDao().queryBuilder().where(wheres[0])
                    .build().list();
        } else {
            // Example: with three conditions, wheres[0] is passed first and a copy of indices 1
            // and 2 follows, all joined with AND.
            result = DataManager.getInstance().getDaoSession().getDataRecordSetDao().queryBuilder().where(wheres[0], Arrays
                    .copyOfRange(wheres, 1, wheres.length)).build().list();
        }
        filterResults.values = result;
        filterResults.count = result.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Passing false makes setRecords replace the list instead of filtering again, which would
        // loop back here.
        adapter.setRecords((List) results.values, false);
    }
}
