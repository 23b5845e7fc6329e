/*
 * Table model whose rows are three-string arrays for position, description and info. Rows are
 * appended by addDataRow and read back through getValueAt and getRowData. None of its methods fire
 * table-model events, so the table must be repainted after changes.
 */
package com.talrelin.ecus.eft.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * 此model要为table提供解析的数据
 */
public class ErrorMsgModel extends AbstractTableModel {

	String[] columns = new String[] {"错误位置","错误描述","信息"};

	List list = new ArrayList();
	
	public Object getValueAt(int r, int c) {
		String[] data = (String[]) list.get(r);
		return data[c];
	}

	public String getColumnName(int c) {
		return columns[c];
	}

	/**
	 * Walks the list to the given row and overwrites that column in the stored array; a row out of
	 * range changes nothing.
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
	 * errorData={错误位置，错误描述，信息}
	 * @param errorData
	 */
	public void addDataRow(String[] errorData) {
		// Arrays shorter than three entries are dropped; longer ones are kept, but only their
		// first three entries are shown.
		if(errorData==null || errorData.length<columns.length)
			return ;
		list.add(errorData);
	}
	
	public void removeAllRow(){
		list = new ArrayList();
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
	
}
