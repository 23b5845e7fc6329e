/*
 * Table model holding one six-string row per file: name, size, status, total records, good records
 * and error records. Rows are appended by addDataRow. getAllTaskData collects the names of rows
 * still waiting, and getFileInfoRowNumber finds a row by its normalised path. No method fires
 * table events, so the view must be repainted by whoever changes the data.
 */
package com.talrelin.ecus.eft.ui;

import com.talrelin.ecus.eft.util.LogConfiger;
import com.talrelin.ecus.eft.validator.PrepareFileStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 此model要为table提供解析的数据
 * 
 * 
 */
public class FileDataModel extends AbstractTableModel {

	String[] columns = new String[] {"文件名","文件大小","处理状态","记录总数","合格记录数","错误记录数"};

	List list = new ArrayList();
	
	public Object getValueAt(int r, int c) {
		String[] data = (String[]) list.get(r);
		return data[c];
	}

	public String getColumnName(int c) {
		return columns[c];
	}

	/**
	 * Updates the stored array in place, so a caller holding that array from getRowData sees the
	 * change.
	 */
	public void setValueAt(Object newValue, int row, int column) {

		int i=0;
		for(Iterator it = list.iterator(); it.hasNext(); ) {
			String[] fileInfo = (String[]) it.next();
			if(i==row)
				fileInfo[column] = (String) newValue;
			i++;
		}		
	}

	public int getRowCount() {
		return list.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	/**
	 * filedata[0]=文件名，
	 * filedata[1]=文件大小，
	 * filedata[2]=处理状态，
	 * filedata[3]=记录总数，
	 * filedata[4]=合格记录数，
	 * filedata[5]=错误记录数
	 * @param filedata
	 */
	public void addDataRow(String[] filedata) {
		// Arrays shorter than six entries are ignored. Duplicates are not checked, so adding a
		// file twice gives two rows.
		if(filedata==null || filedata.length<columns.length)
			return ;
		list.add(filedata);
	}
	
	public void removeAllRow(){
		list = new ArrayList();
	}
	
	/**
	 * 返回处理状态为等待的文件名
	 * @return
	 */
	public List getAllTaskData(){
		List tasks = new ArrayList();
		for(Iterator it = list.iterator(); it.hasNext(); ) {
			String[] fileInfo = (String[]) it.next();
			// Status matches by substring, so a status column that contains the WAIT description
			// among other words still counts as waiting.
			if(fileInfo[2].indexOf( PrepareFileStatus.WAIT.getDesc() ) != -1)
			tasks.add(fileInfo[0]);
		}
		return tasks;
	}
	
	/**
	 * 行号越界时返回null
	 * @param row
	 * @return
	 */
	public String[] getRowData(int row){
		if(row>=0 && row<=list.size()-1){
			return (String[]) list.get(row);
		}else{
			return null;
		}
	}
	
	/**
	 * 根据文件名返回该文件名所在的行，从0开始
	 * @param fileName
	 * @return
	 */
	public int getFileInfoRowNumber(String fileName){
		// Stored names are normalised with LogConfiger.formatFilePath before comparing but
		// fileName is not, so callers pass an already normalised path. The first match wins, and a
		// null or unmatched name gives -1.
		if(fileName == null)
			return -1;
		int i=0;
		for(Iterator it = list.iterator(); it.hasNext(); ) {
			String[] fileInfo = (String[]) it.next();
			String tmp = LogConfiger.formatFilePath(fileInfo[0]);
			// The whole path must match, so "/d/a.txt" does not match "/x/d/a.txt".
			if(tmp!=null && tmp.equals(fileName))
				return i;
			i++;
		}
		return -1;
	}
	
}
