/*
 * Shows one message and one button. Its views are looked up in onCreate, which Dialog runs on the
 * first show, so setMessage and setTexts must come after show.
 */
package com.jalladex.custom.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalladex.custom.R;

/** Message with one confirm button; the button dismisses unless the caller sets its own listener. */
public class ConfirmDialog extends Dialog {

	public Button confirmButton;
	private TextView messageText;

	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		messageText = (TextView) findViewById(R.id.confirm_dialog_message);
		confirmButton = (Button) findViewById(R.id.confirm_dialog_button);
		// The listener is set here in onCreate, so a listener the caller puts on confirmButton
		// before show is replaced; set it after show.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public ConfirmDialog setMessage(String message) {
		messageText.setText(message);
		return this;
	}

	public void setTexts(String message, String buttonText) {
		messageText.setText(message);
		confirmButton.setText(buttonText);
	}
}
