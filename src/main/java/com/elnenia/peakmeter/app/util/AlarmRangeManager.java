/*
 * Keeps alarm limits per measurement function in memory and checks incoming data frames against
 * them. A lazily created singleton loads every stored alarm once, keyed by function code.
 * Afterwards each add, update or remove changes this cache and then the DataManager store, so the
 * two match only while changes go through here. checkAlarm reads the cache alone.
 */
package com.elnenia.peakmeter.app.util;

import android.util.SparseArray;

import com.elnenia.peakmeter.app.dao.DataAlarmItem;
import com.elnenia.peakmeter.app.storage.DataManager;
import com.elnenia.peakmeter.device.protocol.model.DataFrame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmRangeManager {

    private static AlarmRangeManager instance;

    private static final String TAG = AlarmRangeManager.class.getSimpleName();

    /**
     * Maps the int function code to its DataAlarmItem, one alarm per code.
     */
    private SparseArray alarms;

    private AlarmRangeManager() {
        alarms = new SparseArray();
        List<DataAlarmItem> alarmList = DataManager.getInstance().loadAlarms();
        Iterator<DataAlarmItem> iterator = alarmList.iterator();
        while (iterator.hasNext()) {
            DataAlarmItem alarmItem = iterator.next();
            // If storage holds two alarms with the same code, the later one replaces the earlier.
            alarms.put((int) alarmItem.getAlarmFunctionCode(), alarmItem);
        }
    }

    public static AlarmRangeManager getInstance() {
        if (instance == null) {
            synchronized (AlarmRangeManager.class) {
                if (instance == null) {
                    instance = new AlarmRangeManager();
                }
            }
        }

        return instance;
    }

    public void updateAlarm(DataAlarmItem dataAlarmItem) {
        if (dataAlarmItem != null) {
            // Only an alarm already cached is updated; an unknown code is ignored and nothing is
            // stored. The limits and on flag are copied onto the cached instance, so lists already
            // returned by getAlarms see them.
            DataAlarmItem item = (DataAlarmItem) alarms.get((int) dataAlarmItem.getAlarmFunctionCode());
            if (item != null) {
                item.setAlarmMaxValue(dataAlarmItem.getAlarmMaxValue());
                item.setAlarmMinValue(dataAlarmItem.getAlarmMinValue());
                item.setAlarmOn(dataAlarmItem.getAlarmOn());
                alarms.put((int) item.getAlarmFunctionCode(), item);
                DataManager.getInstance().updateAlarm(item);
            }
        }
    }

    public boolean checkAlarm(DataFrame dataFrame) {
        DataAlarmItem item = (DataAlarmItem) alarms.get(dataFrame.getFunction().getFunctionCode().intValue());
        boolean beyond = false;

        // With the alarm on, min 2.0 and max 10.0: 2.000001 gives 0.000001 < 0.00001 and alarms,
        // while 10.000005 gives 0.000005, not above 0.00001, so it does not. Overflow alarms
        // whatever the value; with the alarm off the result is false.
        if (item != null) {
            // alarm when overloaded, at or below the minimum, or above the maximum
            if (item.getAlarmOn()
                    && (dataFrame.getValue().isOverflow() || dataFrame.getValue().getFloatValue() - item.getAlarmMinValue() < 1e-05
                    || dataFrame.getValue().getFloatValue() - item.getAlarmMaxValue() > 1e-05)) {
                beyond = true;
            }
            Logger.debug(TAG, beyond ? "beyond alarm range" : "normal");
        } else {
            Logger.debug(TAG, "no alarm");
        }

        return beyond;
    }

    public List getAlarms() {
        List list = new ArrayList();
        for (int i = 0; i < alarms.size(); i++) {
            // SparseArray keeps keys sorted, so the list comes out in ascending function-code
            // order.
            list.add(alarms.get(alarms.keyAt(i)));
        }
        return list;
    }

    public void removeAlarm(DataAlarmItem item) {
        if (item != null) {
            DataAlarmItem cached = (DataAlarmItem) alarms.get((int) item.getAlarmFunctionCode());
            if (cached != null) {
                alarms.remove((int) item.getAlarmFunctionCode());
                // The function code doubles as the stored alarm's id.
                DataManager.getInstance().deleteAlarmById(item.getAlarmFunctionCode());
            }
        }
    }

    public void addAlarm(DataAlarmItem item) {
        alarms.put((int) item.getAlarmFunctionCode(), item);
        DataManager.getInstance().insertAlarm(item);
    }

}
