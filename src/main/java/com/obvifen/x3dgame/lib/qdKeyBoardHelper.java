/*
 * One shared instance shows a dialog anchored to the bottom of the screen, holding a single
 * EditText with the soft keyboard asked to show. init must supply a context before qdKeyBoardOpen.
 * Each open discards the previous dialog and builds a new one from the options. The script then
 * polls GetText, IsActive and GetHeight, or drives the box with SetText and SetActive. The text
 * lives in the current EditText, so it survives hiding and showing again but not a new open.
 */
package com.obvifen.x3dgame.lib;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/** An input box over the game, opened with the script's keyboard options. */
public class qdKeyBoardHelper {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final qdKeyBoardHelper instance = new qdKeyBoardHelper();
	/** The input methods the script allows, as SetInputMethod gives them. */
	public String inputmethod_list = "";
	private Context mContext;
	/**
	 * Replaced on every open and null until the first one; every getter checks for null before
	 * using these.
	 */
	private Dialog dialog;
	private EditText editText;

	public static qdKeyBoardHelper getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
	}

	/** keyboardtype follows the engine's numbering: 4 number pad, 5 phone, 7 e-mail, 3 URL, else text. */
	public void qdKeyBoardOpen(String initialText, int type, boolean correction, boolean multiline, boolean secure,
			boolean alert, String placeholder, int keyboardtype) {
		Log.d("qdKeyBoardHelper", "open type " + type + " alert " + alert);
		// The old dialog is dismissed and thrown away, not reused, so its text is lost.
		if (dialog != null) {
			dialog.dismiss();
		}
		int inputType;
		switch (keyboardtype) {
		case 4:
			inputType = InputType.TYPE_CLASS_NUMBER;
			break;
		case 5:
			inputType = InputType.TYPE_CLASS_PHONE;
			break;
		case 7:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case 3:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		default:
			inputType = InputType.TYPE_CLASS_TEXT;
		}
		// The correction, multiline and secure flags are added only when inputType has the
		// TYPE_CLASS_TEXT bit. keyboardtype 4 gives TYPE_CLASS_NUMBER, which lacks that bit, so
		// those three options have no effect there.
		if ((inputType & InputType.TYPE_CLASS_TEXT) != 0) {
			// Turns on auto-correct when correction is set; otherwise suggestions are turned off.
			inputType |= correction ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			if (multiline) {
				inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}
			if (secure) {
				inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		}
		editText = new EditText(mContext);
		editText.setInputType(inputType);
		editText.setHint(placeholder);
		editText.setText(initialText);
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(editText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Asks for the keyboard to show once the window has focus; requestFocus below then puts
		// that focus in the EditText.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		editText.requestFocus();
	}

	public String GetText() {
		// Returns the live text, including every edit made since the box opened, and "" before the
		// first open.
		return editText == null ? "" : editText.getText().toString();
	}

	public void SetText(String text) {
		if (editText != null) {
			editText.setText(text);
		}
	}

	public boolean IsActive() {
		return dialog != null && dialog.isShowing();
	}

	public void SetActive(boolean active) {
		if (dialog != null) {
			if (active) {
				// Shows the same dialog again, with its text kept; does nothing before the first
				// open.
				dialog.show();
			} else {
				dialog.dismiss();
			}
		}
	}

	/** The input box's height in pixels, 0 while it is closed. */
	public int GetHeight() {
		// The decor view height includes the dialog's frame around the EditText, and it can still
		// be 0 before the first layout pass.
		return IsActive() ? dialog.getWindow().getDecorView().getHeight() : 0;
	}
}
