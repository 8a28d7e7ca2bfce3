/*
 * Entry point the AIR runtime loads; every createContext call builds a new BaiduContext and
 * ignores the id.
 */
package com.baidu.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class BaiduExtension implements FREExtension {

	@Override
	public FREContext createContext(String extId) {
		return new BaiduContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}

}
