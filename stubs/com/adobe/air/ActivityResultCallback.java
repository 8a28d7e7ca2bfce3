// Stand-in for the Adobe AIR runtime's ActivityResultCallback (the runtime is not served).
package com.adobe.air;

import android.content.Intent;

public interface ActivityResultCallback {

	void onActivityResult(int requestCode, int resultCode, Intent intent);
}
