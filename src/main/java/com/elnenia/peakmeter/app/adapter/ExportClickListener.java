/*
 * Exports the clicked row's record set to a file through the Excel exporter and hands the file to
 * the share flow. Any failure shows a toast instead. The file name joins device type, device model
 * and start time as month, day, hour, minute and second.
 */
package com.elnenia.peakmeter.app.adapter;

import android.view.View;
import android.widget.Toast;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.util.DateFormatter;
import com.elnenia.peakmeter.app.util.ExcelExporter;
import com.elnenia.peakmeter.app.util.FileUtils;

import java.io.File;

class ExportClickListener implements View.OnClickListener {
    final HistoryRecordAdapter adapter;
    final HistoryRecordViewHolder holder;

    ExportClickListener(HistoryRecordAdapter adapter, HistoryRecordViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        DataRecordSet recordSet = (DataRecordSet) adapter.records.get(holder.getAdapterPosition());
        // Example: type T, model M and a start at 5 March 14:07:09 give "T M 0305140709".
        String fileName = recordSet.getDeviceType() + " " + recordSet.getDeviceModel() + " " +
                DateFormatter.format("MMddHHmmss", recordSet.getStartTime());
        try {
            File file = ExcelExporter.getInstance().exportRecordSet(fileName,
                    recordSet.getFunction(), 0, recordSet);
            FileUtils.shareFile(adapter.context, file);
        } catch (Exception e) {
            adapter.callback.showToast(R.string.toast_history_generate_file_failed, Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }
}
