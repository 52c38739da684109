/*
 * Implemented by the host activity to receive positions picked on the index bar.
 */
package jp.pellelor.start.fragment;

public interface OnIndexSelectedListener {

	void onPositionSelected(int pos);
	
}
