package com.zenlevio.adapter;

/**
 * Callback for buttons inside a list cell, identified by button name and row position.
 */
public interface IListViewCellItemClick {
	/** 
     * @param btnName 按钮名称 
     * @param position  item项 
     */  
    public void onClick(String btnName,int position); 
}
