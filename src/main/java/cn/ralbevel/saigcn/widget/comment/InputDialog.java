/*
 * Builds a bottom-anchored text input dialog with a confirm button that is enabled only while the
 * field holds text. configure() or configureWithInputType() must run before the dialog is shown,
 * because onCreateDialog reads the context, layout, hint, initial text and listener they store;
 * setTip() and setMaxLength() must also run before showing to take effect. A text watcher keeps
 * the confirm button and the optional remaining-count label in step with the field. Confirm hands
 * the text to the listener and dismisses, and every dismissal hides the soft keyboard after a
 * short delay.
 */
package cn.ralbevel.saigcn.widget.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.ralbevel.saigcn.R;

public class InputDialog extends DialogFragment {

	private Context context;
	private String hint;
	private String tip;
	private String initialText;
	private int inputType;
	private int layoutRes;
	/**
	 * Zero, the default, means no limit: no length filter is installed and the counter stays
	 * hidden.
	 */
	private int maxLength = 0;//评论字数限制
	/**
	 * Holds maxLength minus the current text length, which the counter label shows through the
	 * remaining_for_counting format.
	 */
	private int remaining = 0;
	private TextView confirmButton;
	private TextView countText;
	private EditText inputEdit;
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy that the system restores (after a rotation, say) has lost what configure() set, so it
		// closes instead of showing.
		if (context == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses the context stored by configure(); the case where it is null is handled in
		// onCreate.
		dialog = new Dialog(context, R.style.InputDialogStyle);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View rootView = View.inflate(context, layoutRes, null);
		dialog.setContentView(rootView);
		
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if(window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			// Pins the window to the bottom edge at full width and dims what lies behind it to
			// half.
			params.gravity = Gravity.BOTTOM ;
			params.alpha = 1.0f ;
			params.dimAmount = 0.5f;
			params.width = WindowManager.LayoutParams.MATCH_PARENT ;
			window.setAttributes(params);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		confirmButton = (rootView.findViewById(R.id.tv_confirm));

		inputEdit = (rootView.findViewById(R.id.et_input_text));
		inputEdit.setText(initialText);
		inputEdit.setHint(hint);
		// When only configure() was called, inputType stays 0 and the layout's own input type is
		// kept.
		if (inputType > 0) inputEdit.setInputType(inputType);
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				// For example, deleting the last character disables confirm, and typing one
				// character enables it again.
				confirmButton.setEnabled(s.length() > 0);
				// countText is assigned only for the comment layout with a positive limit, so
				// other setups skip the counter. With maxLength 140 and 12 characters typed, the
				// label shows 128.
				if(maxLength > 0 && countText != null){
					remaining = maxLength - s.length();
					countText.setText(String.format(getResources().getString(R.string.remaining_for_counting), remaining));
				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputEdit.getText().toString();
				// The button can still be enabled with an empty field, because enableConfirm()
				// sets it unconditionally, so this check stops empty submissions.
				if(TextUtils.isEmpty(text)) return;
				listener.onSubmit(text);
				dismiss();
			}
		});

		// The watcher was added after setText(initialText), so it never saw the initial text and
		// the starting state is set here.
		confirmButton.setEnabled(inputEdit.getText().toString().length() > 0);

		// Only the comment layout's tip, cancel and remaining views are looked up, so other
		// layouts need not contain them.
		if(layoutRes == R.layout.dialog_comment_input){

			TextView tipText = (rootView.findViewById(R.id.tv_content));
			TextView cancelButton = (rootView.findViewById(R.id.tv_cancel));

			//设置字数上限
			if(maxLength > 0){
				countText = rootView.findViewById(R.id.tv_remaining);
				countText.setVisibility(View.VISIBLE);
				// The LengthFilter caps newly typed input at maxLength characters.
				inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
				// Counts the text that is already present, so a limit of 200 with an initial
				// "hello" starts at 195.
				remaining = maxLength - inputEdit.getText().toString().length();
				countText.setText(String.format(getResources().getString(R.string.remaining_for_counting), remaining));
			}

			tipText.setText(tip);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}

		// The handler binds to the looper of the thread that runs onCreateDialog.
		final Handler handler = new Handler();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The keyboard is hidden 200 ms after dismissal, using the activity's focused view
				// rather than this dialog's window.
				handler.postDelayed(new Runnable() {
					public void run() {
						hideKeyboard();
					}
				}, 200);
			}
		});
		return dialog;
	}

	/**
	 * If the fragment has no activity, or the activity has no focused view, the
	 * NullPointerException is swallowed and nothing happens.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) ;
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * This needs onCreateDialog to have run, since that is where confirmButton is assigned.
	 * enableConfirm() only re-enables the button and does not restore the text, size or colour set
	 * here.
	 */
	public void disableConfirm(){
		confirmButton.setText(context.getResources().getString(R.string.article_commit));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		confirmButton.setEnabled(false);
		confirmButton.setTextColor(getResources().getColor(R.color.primary_text));
	}

	public void enableConfirm(){
		confirmButton.setEnabled(true);
	}

	public void setTip(String tip){
		this.tip = tip;
	}

	/**
	 * Also resets remaining to the full limit; onCreateDialog recounts it against the initial
	 * text.
	 */
	public void setMaxLength(int limit){
		maxLength = limit;
		remaining = maxLength;
	}

	public interface OnSubmitListener {
		void onSubmit(String text);
	}
	/**
	 * Called on confirm without a null check, so configure() must receive a listener.
	 */
	public OnSubmitListener listener;

	/**
	 * configure() does not reset inputType, so this value is kept when configure() is called on
	 * its own later.
	 */
	public InputDialog configureWithInputType(Context context, int layoutRes, String hint, String text, int inputType, OnSubmitListener listener) {
		this.inputType = inputType;
		return configure(context, layoutRes, hint, text, listener);
	}

	public InputDialog configure(Context context, int layoutRes, String hint, String text, OnSubmitListener listener) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.hint = hint;
		this.initialText = text;
		this.listener = listener;
		// Because the tip is cleared here, setTip() has to be called after configure().
		this.tip = "";
		return this;
	}
}
