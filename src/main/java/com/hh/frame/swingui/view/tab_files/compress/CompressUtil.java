/*
 * Shared helpers for the compress dialogs: archive format detection by suffix, suffix stripping
 * and localised text lookup.
 */
package com.hh.frame.swingui.view.tab_files.compress;

import com.hh.frame.lang.LangMgr2;
import com.hh.frame.swingui.view.util.PopPaneUtil;

import java.io.IOException;

public class CompressUtil {

	private static final String DOMAIN_NAME = CompressUtil.class.getName();
	
	static{
		try {
			LangMgr2.loadMerge(CompressUtil.class);
		} catch (IOException e) {
			PopPaneUtil.errorFull(e);
		}
	}
	
	/**
	 * 根据文件名获取压缩格式
	 * */
	public static ComFormatType getComFormatType(String name){
		// Matches by ending, so backup.tar.gz gives tar_gz; a name with no listed suffix yields
		// null.
		if(name.endsWith(ComFormatType.tar_gz.getSuffix())){
			return ComFormatType.tar_gz;
		}else if(name.endsWith(ComFormatType.zip.getSuffix())){
			return ComFormatType.zip;
		}else if(name.endsWith(ComFormatType.sevenZ.getSuffix())){
			return ComFormatType.sevenZ;
		}
		return null;
	}
	
	public static String getBaseName(String name){
		// Removes .tar.gz and .zip wherever they occur but keeps .7z, so data.7z stays unchanged.
		return name.replace(ComFormatType.tar_gz.getSuffix(), "").replace(ComFormatType.zip.getSuffix(), "");
	}
	
	public static String getLang(String key){
		return LangMgr2.getValue(DOMAIN_NAME, key);
	}
}
