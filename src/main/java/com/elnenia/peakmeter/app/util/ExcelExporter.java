/*
 * Writes recorded measurement sets into .xls workbooks in the app storage directory using the jxl
 * library. Each sheet gets a note row, a title row and one row per item; exportRecordSet writes
 * one set to one sheet, exportRecordSetList writes one sheet per set into one workbook. Both first
 * ask checkExistingFile, and a non-empty file of that name is returned as is without being
 * rewritten. Items come from the set, or from DataManager by set key when the set throws
 * DaoException.
 */
package com.elnenia.peakmeter.app.util;

import com.elnenia.peakmeter.app.dao.DataRecordItem;
import com.elnenia.peakmeter.app.dao.DataRecordSet;
import com.elnenia.peakmeter.app.storage.DataManager;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelExporter {

    private static ExcelExporter instance;

    private static final String TAG = ExcelExporter.class.getSimpleName();

    /**
     * The column count drives the note cell merge, the title loop and the per-row loop, and each
     * index matches a case in writeRows.
     */
    private final static String[] columnTitles = {"Function", "Value", "Unit", "Rel", "MAX/MIN", "Time"};

    private ExcelExporter() {

    }

    public static ExcelExporter getInstance() {
        if (instance == null) {
            synchronized (ExcelExporter.class) {
                if (instance == null) {
                    instance = new ExcelExporter();
                }
            }
        }
        return instance;
    }

    private void writeSheetHeader(DataRecordSet recordSet, WritableSheet sheet) throws WriteException {
        // jxl row heights are in twentieths of a point, so 800 makes the note row 40 points tall
        // and 400 makes the title row 20.
        sheet.setRowView(0, 800);
        // Merges columns 0 to 5 of row 0 into one cell that holds the note.
        sheet.mergeCells(0, 0, columnTitles.length - 1, 0);
        sheet.addCell(new Label(0, 0,
                "Note : " + (recordSet.getHasNote() ? recordSet.getNoteContent() : ""), createNoteFormat()));
        sheet.setRowView(1, 400);
        for (int i = 0; i < columnTitles.length; ++i) {
            // Width 25 is counted in characters.
            sheet.setColumnView(i, 25);
            sheet.addCell(new Label(i, 1, columnTitles[i], createTitleFormat()));
        }
    }

    private void writeRows(List items, WritableSheet sheet) throws WriteException {
        // Item i goes to row i + 2, below the note and title rows; an empty list leaves only the
        // header.
        for (int i = 0; i < items.size(); ++i) {
            DataRecordItem recordItem = (DataRecordItem) items.get(i);
            for (int j = 0; j < columnTitles.length; ++j) {
                String column = "";
                switch (j) {
                    case 0:
                        column = recordItem.getFunction();
                        break;
                    case 1:
                        column = recordItem.getValue();
                        break;
                    case 2:
                        column = recordItem.getUnit();
                        break;
                    case 3:
                        // A true Rel shows as a check mark, false as an empty cell.
                        column = recordItem.getRel() ? "√" : "";
                        break;
                    case 4:
                        column = recordItem.getMaxMin();
                        break;
                    case 5:
                        // Only hours, minutes and seconds are shown, so the date part of the time
                        // is dropped.
                        column = DateFormatter.format("HH:mm:ss", recordItem.getTime());
                }
                sheet.addCell(new Label(j, i + 2, column, createCellFormat()));
            }
        }
    }

    /**
     * Returns true only for an existing file with content, telling the caller to reuse it. A
     * zero-length file is deleted and false returned so it is written again; for a missing file
     * the parent directories are created first.
     */
    private boolean checkExistingFile(File file) {
        if (file.exists()) {
            if (file.length() == 0L) {
                Logger.warn(TAG, "file exist but broken");
                file.delete();
            } else {
                Logger.debug(TAG, "use the existing excel file");
                return true;
            }
        } else {
            Logger.debug(TAG, "create the newly excel file");
            FileUtils.createParentDirs(file.getAbsolutePath());
        }
        return false;
    }

    /**
     * Each call builds a new format. If a setter throws WriteException the trace is printed and
     * the format built so far is returned, or null when the font colour failed before it was made.
     */
    private WritableCellFormat createTitleFormat() {
        WritableCellFormat titleFormat = null;
        WritableFont wf = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);

        try {
            wf.setColour(Colour.BLACK);
            titleFormat = new WritableCellFormat(wf);
            titleFormat.setAlignment(Alignment.CENTRE);
            titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            titleFormat.setBackground(Colour.WHITE);
            titleFormat.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }

        return titleFormat;
    }

    /**
     * Same layout as the title format but in 8-point regular text, for data cells.
     */
    private WritableCellFormat createCellFormat() {
        WritableCellFormat cellFormat = null;
        WritableFont wf = new WritableFont(WritableFont.ARIAL, 8, WritableFont.NO_BOLD);

        try {
            wf.setColour(Colour.BLACK);
            cellFormat = new WritableCellFormat(wf);
            cellFormat.setAlignment(Alignment.CENTRE);
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            cellFormat.setBackground(Colour.WHITE);
            cellFormat.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }

        return cellFormat;
    }

    /**
     * Note cells use the same settings as data cells.
     */
    private WritableCellFormat createNoteFormat() {
        WritableCellFormat noteFormat = null;
        WritableFont wf = new WritableFont(WritableFont.ARIAL, 8, WritableFont.NO_BOLD);

        try {
            wf.setColour(Colour.BLACK);
            noteFormat = new WritableCellFormat(wf);
            noteFormat.setAlignment(Alignment.CENTRE);
            noteFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            noteFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            noteFormat.setBackground(Colour.WHITE);
            noteFormat.setWrap(true);
        } catch (WriteException e) {
            e.printStackTrace();
        }

        return noteFormat;
    }

    /**
     * fileName gets .xls appended; index is the position of the single sheet in the new workbook.
     */
    public File exportRecordSet(String fileName, String sheetName, int index, DataRecordSet recordSet) throws IOException, WriteException {
        List items = null;
        try {
            items = recordSet.getItems();
        } catch(DaoException e) {
            items = DataManager.getInstance().loadItemsBySetKey(recordSet.getDataRecordSetKey());
        }
        File file = new File(FileUtils.getStorageDir() + File.separator + fileName + ".xls");
        // The sheet is filled completely before write puts the cells into the file, and close
        // comes last.
        if (!checkExistingFile(file)) {
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet(sheetName, index);
            writeSheetHeader(recordSet, sheet);
            writeRows(items, sheet);
            workbook.write();
            workbook.close();
            Logger.debug(TAG, file.getAbsolutePath());
        }
        return file;
    }

    public File exportRecordSetList(String fileName, List recordSetList) throws IOException, WriteException {
        File file = new File(FileUtils.getStorageDir() + File.separator + fileName + ".xls");
        if (!checkExistingFile(file)) {
            Map nameIndexMap = new HashMap();
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            for (int i = 0; i < recordSetList.size(); ++i) {
                DataRecordSet recordSet = (DataRecordSet) recordSetList.get(i);
                // Repeated function names get a counter: sets with functions DCV, DCV and ACV give
                // sheets DCV, DCV(1) and ACV, because the map keeps the last suffix used per
                // function, starting at 0.
                int indexOfsameSheetName = nameIndexMap.get(recordSet.getFunction()) != null ? ((Integer) nameIndexMap.get(recordSet.getFunction()))+1 : 0;
                nameIndexMap.put(recordSet.getFunction(), indexOfsameSheetName);
                // Sheet i is placed at position i, so sheets follow the list order.
                WritableSheet sheet = workbook.createSheet(indexOfsameSheetName == 0 ? recordSet.getFunction() : recordSet.getFunction() + "("  + indexOfsameSheetName + ")", i);
                writeSheetHeader(recordSet, sheet);
                List rowList = null;
                try {
                    rowList = recordSet.getItems();
                } catch(DaoException e) {
                    rowList = DataManager.getInstance().loadItemsBySetKey(recordSet.getDataRecordSetKey());
                }
                writeRows(rowList, sheet);
            }
            workbook.write();
            workbook.close();
            Logger.debug(TAG, file.getAbsolutePath());
        }
        return file;
    }

}
