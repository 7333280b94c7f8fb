package com.db.helper;

public class DBComboOption {
	
	private String tableName = "";
	private String[] content = null;
	private String selection = "";
	private String[] selectionArg = null;
	private String title  = "";
	public void setTableName(String table){
		this.tableName = table;
	}
	public String getTableName(){
		return tableName;
	}
	public void setContent(String[] args){
		this.content = args;
	}
	public String[] getContent(){
		return content;
	}	
	
	public void setSelection(String args){
		this.selection = args;
	}
	public String getSelection(){
		return selection;
	}
	
	public void setSelectionArguments(String[] args){
		this.selectionArg = args;
	}
	public String[] getSelectionArguments(){
		return selectionArg;
	}
	
	public void setTitle(String args){
		this.title = args;
	}
	public String getTitle(){
		return title;
	}

}
