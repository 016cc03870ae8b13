/*
 * Exports a backup as a chain of CSV files and reports them through one callback. StateToCSVTask
 * runs first. In its onFinish, tables with t_type 1 are collected into customTable and exported
 * one at a time with WordListToCSVTask, each export started from the previous one's onFinish.
 * Three parallel lists gather the results and go to taskListener after the last table, or right
 * after the state file when no such table exists, so setAdapterListener must come before
 * setBackup.
 */
package tordalix.mobile.lockstudy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.task.StateToCSVTask;
import tordalix.mobile.lockstudy.task.WordListToCSVTask;

import java.io.File;
import java.util.ArrayList;

public class BackupFIleManager {

    public Context context;
    public TaskListener taskListener;

    /**
     * totalCount is the number of tables to export; fileCount is both the count finished so far
     * and the index into customTable of the table in progress.
     */
    public int totalCount = 0;
    public int fileCount = 0;

    public ArrayList<TableData> customTable = new ArrayList<>();
    /**
     * Entry i of fileList, fileCodeList and titleList describes one file; the state file uses
     * "000000" as both its code and its title.
     */
    public ArrayList<File> fileList= new ArrayList<>();
    public ArrayList<String> fileCodeList = new ArrayList<>();
    public ArrayList<String> titleList = new ArrayList<>();


    public interface TaskListener{
        void onFinish(ArrayList<File> fileList,ArrayList<String> fileCodeList,ArrayList<String> titleList);
    }

    public BackupFIleManager(Context context){
        this.context = context;
    }

    public void setAdapterListener(final TaskListener listener) {
        taskListener = listener;
    }

    public void setBackup() {
        StateToCSVTask task = new StateToCSVTask(context);
        task.setAdapterListener(new StateToCSVTask.TaskListener() {
            @Override
            public void onFinish(File file) {
                if(file!=null){// 파일이 제대로 생성되었다.
                    fileList.add(file);
                    fileCodeList.add("000000");
                    titleList.add("000000");
                }

                // 사용자 테이블(t_type == 1)만 모아서 하나씩 CSV로 만든다.
                ArrayList<TableData> tableDatas = AppData.getInstance().getPreSQLData().getTableDatas();
                for(int k=0; k<tableDatas.size(); k++){
                    if(tableDatas.get(k).getT_type() == 1){
                        customTable.add(tableDatas.get(k));
                    }
                }
                if(customTable!=null && customTable.size()>0){
                    totalCount = customTable.size();
                    fileCount = 0;
                    runCSVHandler();
                }else{
                    taskListener.onFinish(fileList, fileCodeList, titleList);
                }
            }
        });
        task.execute();
    }

    /**
     * Sends the code of table fileCount to the handler; the next message is only sent from the
     * finished export's onFinish, so one export runs at a time.
     */
    private void runCSVHandler(){
        Message message = new Message();
        message.what = 0;
        message.obj = customTable.get(fileCount).getT_code();
        customTableToCSV.sendMessage(message);
    }
    /**
     * Created with no Looper argument, this Handler uses the Looper of the thread that constructs
     * the manager, so that thread must have one.
     */
    public Handler customTableToCSV = new Handler(){
        public void handleMessage(android.os.Message msg) {
            WordListToCSVTask task = new WordListToCSVTask(context);
            task.setAdapterListener(new WordListToCSVTask.TaskListener() {
                @Override
                public void onFinish(File file) {
                    fileList.add(file);
                    fileCodeList.add(customTable.get(fileCount).getT_code());
                    titleList.add(LockStudyPreferences.getTableVisibleName(GlobalApplication.getApplication(), customTable.get(fileCount).getT_code()));
                    // With 3 tables fileCount goes 1, 2, 3, and at 3 the lists are reported; the
                    // code and title above are read before the increment, so they match the file
                    // just added.
                    fileCount++;
                    if(fileCount >= totalCount){
                        taskListener.onFinish(fileList, fileCodeList, titleList);
                    }else{
                        runCSVHandler();
                    }
                }
            });
            task.execute((String) msg.obj);
        }
    };
}
