/*
 * Builds the flat list for the table picker from the server category list and the local database,
 * then creates the favorite table and hands the list to the listener. Each category that has
 * tables adds a header entry (tableData false), followed by one entry per table. Each table entry
 * carries its memorize, miss and total counts, a checked flag, a type and an update flag. As a
 * side effect, tables whose server version is newer are updated in the database while the list is
 * built.
 */
package tordalix.mobile.lockstudy.task;

import android.os.AsyncTask;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.db.DataBaseManager;

import java.util.ArrayList;

public class TableListTask extends
		AsyncTask<String, String, ArrayList<TableData>> {
	public TaskListener taskListener;

	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public interface TaskListener {
		void onFinish(ArrayList<TableData> noticedetails);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public ArrayList<TableData> doInBackground(String... arg0) {
		ArrayList<TableData> tableList = createTableList();
		// Runs only after the list is built, so its cost is not part of the list work.
		DataBaseManager.getInstance().createFavoriteTable();// 즐겨찾기 테이블 미리 만들어 놓은다.

		return tableList;
	}

	@Override
	public void onPostExecute(ArrayList<TableData> result) {
		if (null != taskListener) {
			taskListener.onFinish(result);
		}
	}

	public ArrayList<TableData> createTableList() {
		ArrayList<TableData> list = new ArrayList<TableData>();

		for (int k = 0; k < AppData.getInstance().getWordListResponse().getCate()
				.size(); k++) {
			ArrayList<String> tableArr = DataBaseManager.getInstance()
					.searchTable(
							AppData.getInstance().getWordListResponse()
									.getCate().get(k).getCate_code());
			// A category with no local tables gets no header either.
			if (null != tableArr && tableArr.size() > 0) {
				TableData data = new TableData();
				data.setCode(AppData.getInstance().getWordListResponse()
						.getCate().get(k).getCate_code());
				data.setTableData(false);
				list.add(data);
				for (int i = 0; i < tableArr.size(); i++) {
					TableData tableData = new TableData();
					tableData.setTableData(true);
					tableData.setT_code(tableArr.get(i));
					tableData.setT_memorizeCount(DataBaseManager.getInstance()
							.getTableWordMemorizeCount(tableArr.get(i)));
					tableData.setT_missCount(DataBaseManager.getInstance()
							.getTableWordMissCount(tableArr.get(i)));
					tableData.setT_totalCount(DataBaseManager.getInstance()
							.getTableWordTotalCount(tableArr.get(i)));

					if (AppData.getInstance().getSelectTableData() != null
							&& AppData.getInstance().getSelectTableData()
									.getSelectTable() != null
							&& AppData.getInstance().getSelectTableData()
									.getSelectTable().size() > 0) {
						for (int j = 0; j < AppData.getInstance()
								.getSelectTableData().getSelectTable().size(); j++) {
							// A table is checked when its code appears anywhere in the current
							// selection; if nothing is selected, it stays unchecked.
							if (AppData.getInstance().getSelectTableData()
									.getSelectTable().get(j)
									.equals(tableArr.get(i))) {
								tableData.setT_isChecked(true);
							}
						}
					}
					// Tables in category "99" get type 1; all others get type 0.
					if (AppData.getInstance().getWordListResponse().getCate()
							.get(k).getCate_code().equals("99")) {
						tableData.setT_type(1);
					} else {
						tableData.setT_type(0);
					}
					for (int j = 0; j < AppData.getInstance()
							.getWordListResponse().getList().size(); j++) {
						if (tableArr.get(i).equals(
								AppData.getInstance().getWordListResponse()
										.getList().get(j).getTable_code())) {
							int currentVersion = DataBaseManager
									.getInstance().searchTableVersion(
											tableArr.get(i));
							// 서버에서 받은 버전과 디비에 있는 버전을 비교한다.
							// 서버버전이 높을경우 데이터 업데이트와 테이블 버전을 변경한다.
							if (currentVersion < AppData.getInstance()
									.getWordListResponse().getList().get(j)
									.getTable_ver()) {
								DataBaseManager
										.getInstance()
										.updateDefaultTable(
												tableArr.get(i),
												AppData.getInstance()
														.getWordListResponse()
														.getList().get(j)
														.getTable_ver());
								tableData.setT_isUPdate(true);
							}
						}
					}
					list.add(tableData);
					// 카테고리 테이블별 학습데이터 가져오기
					data.setTotalCount(data.getTotalCount()
							+ DataBaseManager.getInstance()
									.getTableWordTotalCount(tableArr.get(i)));
				}
			}
		}
		return list;
	}
}
