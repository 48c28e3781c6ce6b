package com.obnorel.app.tool.callback;

/**
 * Receives the index chosen in DialogUtils.showSingleChoiceDialog.
 */
public interface SingleChoiceCallback {
	void onSingleChoiceSelected(int which);
}
