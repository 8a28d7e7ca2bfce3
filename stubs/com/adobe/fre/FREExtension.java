// Stand-in for the Adobe AIR runtime's FREExtension (the runtime is not served): the initializer class it loads.
package com.adobe.fre;

public interface FREExtension {

	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
