/*
 * Callbacks for positive and negative dialog button clicks, with action id.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

public interface AlertDialogFragmentListener {

	void onPositiveButtonClicked(int actionId, Bundle bundle);

	void onNegativeButtonClicked(int actionId, Bundle bundle);
	
}
