/*
 * Archive formats the compress dialogs handle, each carrying the suffix used to build and
 * recognise archive names.
 */
package com.hh.frame.swingui.view.tab_files.compress;

public enum ComFormatType {

	tar_gz(".tar.gz"),
	zip(".zip"),
	sevenZ(".7z");
	
	private String suffix;
	private ComFormatType(String suffix){
		this.suffix = suffix;
	}
	
	public String getSuffix(){
		return suffix;
	}
}
