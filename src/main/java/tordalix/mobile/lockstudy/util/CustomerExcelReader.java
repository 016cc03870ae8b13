/*
 * Reads word and meaning pairs from spreadsheet files with Apache POI, one method for the binary
 * xls format through HSSF and one for xlsx through XSSF. Both walk every sheet and skip each
 * sheet's first row. They take column 0 as the word and column 1 as the meaning, turn each cell
 * into text by its type code, and stop once 1000 pairs are collected across all sheets. textOf
 * supplies the text that decides whether a row is skipped. An IOException while opening or reading
 * is printed, and the pairs gathered so far are returned, possibly none.
 */
package tordalix.mobile.lockstudy.util;

import tordalix.mobile.lockstudy.data.ExceltoWord;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class CustomerExcelReader {

    public ArrayList<ExceltoWord> xlsToCustomerVoList(String path) {
        ArrayList<ExceltoWord> voList = new ArrayList<ExceltoWord>();
        HSSFWorkbook workbook = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            workbook = new HSSFWorkbook(fileInputStream);

            // 모든 시트를 읽는다
            for (int sheetIndex = 0; sheetIndex < workbook.getNumberOfSheets(); sheetIndex++) {
                HSSFSheet curSheet = workbook.getSheetAt(sheetIndex);
                // Row
                for (int rowIndex = 0; rowIndex <= curSheet.getLastRowNum(); rowIndex++) {
                    // row 0은 헤더정보이므로 1부터 시작
                    if (rowIndex != 0) {
                        // row읽기
                        HSSFRow curRow = curSheet.getRow(rowIndex);
                        // A blank first cell has type code 3, for which textOf returns "" and the
                        // row is skipped; a numeric first cell makes textOf return null, so that
                        // row is kept and its number becomes the word.
                        ExceltoWord curVo = new ExceltoWord();
                        // Skips absent rows, absent first cells and empty text first cells.
                        if (curRow == null || curRow.getCell(0) == null || "".equals(textOf(curRow.getCell(0)))){
                            continue;
                        }

                        // cell 이터레이터 돌려서 스트링 형태로 장착
                        for (int columnIndex = 0; columnIndex < curRow.getPhysicalNumberOfCells(); columnIndex++) {
                            // 현재 col
                            HSSFCell curCell = curRow.getCell(columnIndex);
                            // The loop bound is the count of cells actually present, not the last
                            // column index: a row with cells only at columns 0 and 5 counts 2, so
                            // columns 0 and 1 are visited and the null column 1 is passed over
                            // here.
                            if (curCell == null) continue;
                            String value = "";

                            // cell의 타입에 따라 분기(getStringCellValue 메소드는 형 변환에 실패하면 exception 발생)
                            // 타입 코드 0: 숫자, 1: 문자열, 2: 수식, 5: 오류
                            switch (curCell.getCellType().getCode()) {
                                // Code 0 is numeric and prints as a double, so 12 becomes "12.0";
                                // code 4 is boolean, and code 3, blank, falls to the default and
                                // gives an empty string.
                                case 0: value = curCell
                                        .getNumericCellValue() + ""; break;

                                case 1: value = curCell
                                        .getStringCellValue() + ""; break;

                                case 4: value = curCell
                                        .getBooleanCellValue() + ""; break;

                                // An error cell yields its numeric error code as text, and a
                                // formula cell yields its formula text rather than the computed
                                // result.
                                case 5: value = curCell
                                        .getErrorCellValue() + ""; break;

                                case 2: value = curCell
                                        .getCellFormula(); break;

                                default: value = new String(); break;
                            }

                            // ExceltoWord에 Set
                            switch (columnIndex) {
                                // Only columns 0 and 1 are kept; any further cells are read but
                                // discarded.
                                case 0:
                                    curVo.setWord(value);
                                    break;
                                case 1:
                                    curVo.setMean(value);
                                    break;
                            }
                        }
                        // 한 Row가 종료되었으므로 vo리스트에 Add
                        if (curVo.getWord() != null && curVo.getMean() != null) {
                            voList.add(curVo);
                        }
                    }

                    // 최대 1000개까지만 읽는다
                    if (voList.size() == 1000){
                        // The check runs after each row that is not skipped, and voList is shared
                        // by all sheets, so the limit counts pairs across the whole workbook;
                        // returning here still runs the finally block that closes the workbook and
                        // the stream.
                        return voList;
                    }

                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close is null-checked because opening can fail before either is assigned; if
            // the file is missing, both stay null.
            try {
                if (workbook != null)
                    workbook.close();
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return voList;
    }

    public ArrayList<ExceltoWord> xlsxToCustomerVoList(String path) {
        ArrayList<ExceltoWord> voList = new ArrayList<ExceltoWord>();
        XSSFWorkbook workbook = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            workbook = new XSSFWorkbook(fileInputStream);

            // 모든 시트를 읽는다
            for (int sheetIndex = 0; sheetIndex < workbook.getNumberOfSheets(); sheetIndex++) {
                XSSFSheet curSheet = workbook.getSheetAt(sheetIndex);
                // Row
                for (int rowIndex = 0; rowIndex <= curSheet.getLastRowNum(); rowIndex++) {
                    // row 0은 헤더정보이므로 1부터 시작
                    if (rowIndex != 0) {
                        // row읽기
                        XSSFRow curRow = curSheet.getRow(rowIndex);
                        // Unlike the xls method, this one also skips rows whose first text starts
                        // with "※". curRow is tested before getCell so a missing row never reaches
                        // textOf, and firstText is null for a non-text first cell, which then
                        // becomes the word.
                        ExceltoWord curVo = new ExceltoWord();

                        // Skips absent rows, empty first cells, and first cells that start with
                        // "※"; a non-text first cell is read as a word.
                        String firstText = curRow == null ? null : textOf(curRow.getCell(0));
                        if (curRow == null || curRow.getCell(0) == null || "".equals(firstText) || (firstText != null && firstText.startsWith("※"))){
                            continue;
                        }

                        // cell 이터레이터 돌려서 스트링 형태로 장착
                        for (int columnIndex = 0; columnIndex < curRow.getPhysicalNumberOfCells(); columnIndex++) {
                            // 현재 col
                            XSSFCell curCell = curRow.getCell(columnIndex);
                            if (curCell == null) continue;
                            String value = "";

                            // cell의 타입에 따라 분기(getStringCellValue 메소드는 형 변환에 실패하면 exception 발생)
                            // 타입 코드 0: 숫자, 1: 문자열, 2: 수식, 5: 오류
                            switch (curCell.getCellType().getCode()) {
                                case 0: value = curCell
                                        .getNumericCellValue() + ""; break;

                                case 1: value = curCell
                                        .getStringCellValue() + ""; break;

                                case 4: value = curCell
                                        .getBooleanCellValue() + ""; break;

                                case 5: value = curCell
                                        .getErrorCellValue() + ""; break;

                                case 2: value = curCell
                                        .getCellFormula(); break;

                                default: value = new String(); break;
                            }

                            // ExceltoWord에 Set
                            switch (columnIndex) {
                                case 0:
                                    curVo.setWord(value);
                                    break;
                                case 1:
                                    curVo.setMean(value);
                                    break;
                            }
                        }
                        // 한 Row가 종료되었으므로 vo리스트에 Add
                        if (curVo.getWord() != null && curVo.getMean() != null) {
                            voList.add(curVo);
                        }
                    }

                    // 최대 1000개까지만 읽는다
                    if (voList.size() == 1000){
                        // Example: if the first sheet yields 600 pairs, reading stops after the
                        // 400th pair of the second sheet.
                        return voList;
                    }

                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (workbook != null)
                    workbook.close();
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return voList;
    }

    /**
     * Returns the string for text cells (code 1) and for blank cells (code 3, read as ""), and
     * null for a null cell or any other type, so callers can tell an empty first cell from a
     * non-text one.
     */
    private static String textOf(Cell cell) {
        if (cell == null) return null;
        int code = cell.getCellType().getCode();
        return (code == 1 || code == 3) ? cell.getStringCellValue() : null;
    }
}
