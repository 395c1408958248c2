/*
 * Refills the right-hand model list when a device type is clicked in the left list of the model
 * popup.
 */
package com.elnenia.peakmeter.app.fragment.history;

import android.view.View;

import com.elnenia.peakmeter.R;
import com.elnenia.peakmeter.device.PeakMeterDevice;
import com.elnenia.peakmeter.support.common.OnTextItemClickListener;

import java.util.Arrays;

class HistoryModelSelectListener implements OnTextItemClickListener {
    final HistoryPopupController owner;

    HistoryModelSelectListener(HistoryPopupController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position, String text) {
        // Only the clicked type's text matters: the list is replaced by that type's models, and
        // then the "all" entry is added.
        String[] modelsOfType = PeakMeterDevice.getAllModelsByType(text).toArray(new String[0]);
        owner.rightAdapter.setItems(Arrays.asList(modelsOfType));
        owner.rightAdapter.addItem(owner.owner.provideResources().getString(R.string.history_func_all));
    }
}
