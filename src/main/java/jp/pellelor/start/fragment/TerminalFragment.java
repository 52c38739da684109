/*
 * Runs an interactive shell inside the screen. onCreateView splits a fixed command string into
 * arguments and starts it through Exec, which returns a file descriptor and writes the process id
 * into a one-element array. A thread then runs ProcessWaitRunnable with that id and a
 * ProcessExitHandler, and that path leads to onTerminated, which finishes the activity. One
 * FileOutputStream on the descriptor is shared by EmulatorView, the TerminalModifiers key writer
 * and the writeString, writeCodes and sendLines helpers. On-screen key buttons go through
 * TerminalKeyListener, and onDestroy closes the descriptor.
 */
package jp.pellelor.start.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.util.Exec;
import jp.pellelor.start.util.terminal.EmulatorView;
import jp.pellelor.start.util.terminal.TerminalModifiers;
import jp.pellelor.start.view.KeyboardDetectiveLinearLayout;

/**
 * アプリ組み込みの端末モジュール
 */
public class TerminalFragment extends Fragment {

	EmulatorView emulatorView;

	FileOutputStream processOutput;
	private FileDescriptor processFd;

	TerminalModifiers keyWriter;

	/**
	 * The size is in density-independent units: on a screen with density 2.0, 12 becomes (int)(2.0
	 * * 12) = 24 pixels in onCreateView.
	 */
	private int textSize = 12;

	final OnClickListener keyClickListener 
		= new TerminalKeyListener(this);
	
	/**
	 * Set to true once the subprocess is created, and to false in onTerminated.
	 */
	boolean running 
		= false;

	/**
	 * All buttons share one listener that tells them apart by view id. The alt button is bound
	 * like the others and then hidden.
	 */
	private void bindKeyButtons(View v) {
		v.findViewById(jp.pellelor.start.R.id.keyboard).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.esc).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.tab).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.ctrl).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.alt).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.etx).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.exit).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.up).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.down).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.left).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.right).setOnClickListener(keyClickListener);
		v.findViewById(jp.pellelor.start.R.id.enter).setOnClickListener(keyClickListener);
		// ALTボタンは非表示にする
		v.findViewById(jp.pellelor.start.R.id.alt).setVisibility(View.GONE);
	}

	/**
	 * getBytes() uses the platform's default charset. An IOException is caught and dropped, so the
	 * caller is not told when a write fails.
	 */
	void writeString(String line) {
		try {
			processOutput.write(line.getBytes());
			processOutput.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * Only a key-down event is synthesized, and it is fed to the emulator view as if it had been
	 * typed.
	 */
	static void sendKeyDown(TerminalFragment fragment, int keyCode) {
		fragment.emulatorView.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	static void setSoftKeyboardVisible(TerminalFragment fragment, boolean visible) {
		InputMethodManager imm
			= (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			// API 10以下ではトグルで表示する
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			} else {
				// On newer versions the keyboard is requested for the emulator view, which is
				// given focus in onCreateView.
				imm.showSoftInput(fragment.emulatorView, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			imm.hideSoftInputFromWindow(fragment.emulatorView.getWindowToken(), 0);
		}
	}

	/**
	 * Each code is unboxed and written with write(int), so only its low 8 bits are sent, and a
	 * single flush follows the whole sequence. A null element throws on unboxing, and that
	 * exception is not caught.
	 */
	static void writeCodes(TerminalFragment fragment, Integer[] codes) {
		try {
			for (Integer code : codes) {
				int value = code;
				fragment.processOutput.write(value);
			}
			fragment.processOutput.flush();
		} catch (IOException e) {
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(jp.pellelor.start.R.layout.flg_terminal, container, false);
		emulatorView = (EmulatorView) v.findViewById(jp.pellelor.start.R.id.emulatorView);
		// A one-element array used as an out parameter; the child's id is read back from slot 0
		// below.
		int[] processId = new int[1];
		final String shellRaw = "/system/bin/sh -";
		List<String> args = new ArrayList<String>();
		// For example, "/system/bin/sh -" splits at the space into ["/system/bin/sh", "-"]. The
		// shell path becomes the command, "-" the first argument, and the second argument is null.
		parseShellString(shellRaw, args);
		// Only the first three parsed parts are passed on; missing ones become null and any
		// further ones are ignored.
		processFd = Exec.createSubprocess(
				args.get(0), args.size() >= 2 ? args.get(1) : null, 
						args.size() >= 3 ? args.get(2) : null, processId);
		running = true;

		int procId = processId[0];
		ProcessExitHandler exitHandler = new ProcessExitHandler(this);
		Runnable processExitMonitor 
			= new ProcessWaitRunnable(this, procId, exitHandler);
		// The monitor runs on its own thread and needs only the process id and the exit handler.
		new Thread(processExitMonitor).start();

		// This stream on the shell's descriptor is the one the view, the key writer and all the
		// write helpers use.
		processOutput = new FileOutputStream(processFd);
		emulatorView.attachProcess(processFd, processOutput);
		keyWriter = new TerminalModifiers(processOutput);
		// 特殊キーのサポートを追加→一応外部キーボード対応のため
		emulatorView.setFocusable(true);
		emulatorView.setFocusableInTouchMode(true);
		emulatorView.requestFocus();
		emulatorView.setKeyModifiers(keyWriter);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		emulatorView.setTextSize((int)(metrics.density * textSize));
		emulatorView.updateScreen();
		bindKeyButtons(v);
		((KeyboardDetectiveLinearLayout) v.findViewById(jp.pellelor.start.R.id.root)).addListener(
			new KeyboardToggleListener(this, v));
		keyWriter.modifierListener
			= new ModifierToggleListener(this, v);
		return v;
	}

	/**
	 * Each line is sent followed by a carriage return, just as pressing Enter would send it; a
	 * null or empty list sends nothing.
	 */
	public final void sendLines(List<String> lineList){
		if (lineList != null && lineList.size() > 0) {
			for (String line : lineList) {
				writeString(line + "\r");
			}
		}
	}

	/**
	 * The shell has ended (ProcessExitHandler), so the screen closes. After the exit key the
	 * screen has already closed.
	 */
	final void onTerminated() {
		running = false;
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		emulatorView.updateSize();
		// getView() returns the view built in onCreateView, so the same buttons are bound again
		// after the change.
		bindKeyButtons(getView());
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Setting the descriptor to null after closing keeps a later onDestroy from closing it a
		// second time.
		if (processFd != null) {
			Exec.close(processFd);
			processFd = null;
		}
	}


    // ----- シェル起動用の文字列を引数に分割する -----

    private static void parseShellString(String shellStr, List<String> outParsedArgs)
    {
   	 // State 0 means inside an unquoted argument, state 1 means between arguments (the start
   	 // state), and state 2 means inside double quotes, where a backslash makes the next character
   	 // literal.
   	 int state = 1;
   	 StringBuilder arg = new StringBuilder();

   	 for (int i = 0, end = shellStr.length(); i < end; ++i) {
   		 char c = shellStr.charAt(i);
   		 switch (state) {
   		 case 0:
   			 if (Character.isWhitespace(c)) {
   				 outParsedArgs.add(arg.toString());
   				 arg.delete(0, arg.length());
   				 state = 1;
   			 } else if (c == '"') {
   				 state = 2;
   			 } else {
   				 arg.append(c);
   			 }
   			 break;
   		 case 1:
   			 if (!Character.isWhitespace(c)) {
   				 if (c == '"') {
   					 state = 2;
   				 } else {
   					 state = 0;
   					 arg.append(c);
   				 }
   			 }
   			 break;
   		 case 2:
   			 if (c == '\\') {
   				 // A backslash that is the last character of the string is dropped.
   				 if (i + 1 < end) {
   					 arg.append(shellStr.charAt(i + 1));
   					 ++i;
   				 }
   			 } else if (c == '"') {
   				 state = 0;
   			 } else {
   				 arg.append(c);
   			 }
   		 }
   	 }
   	 // Only a non-empty final argument is added, so trailing whitespace adds nothing and an empty
   	 // quoted argument at the end is lost.
   	 if (arg.length() > 0) {
   		 outParsedArgs.add(arg.toString());
   	 }
    }
}
