package orissa.GroundWidget.LimoPad;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * Money field watcher for typing option 1: digits are read as cents, so typing "1", "2", "3"
 * shows "0.01", "0.12", "1.23". Screens subclass it to keep their own copy of the value; the
 * field is held weakly so a recycled list row does not keep it alive.
 */
public class MoneyTextWatcher implements TextWatcher {

	protected final WeakReference<EditText> editTextWeakReference;

	public MoneyTextWatcher(EditText editText) {
		editTextWeakReference = new WeakReference<EditText>(editText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The field may already have been collected; then there is nothing to format.
		EditText currentEditText = editTextWeakReference.get();
		if (currentEditText == null)
			return;

		// Each change reads every digit again as cents. For example, "0.12" plus a typed "3" is
		// "0.123", which cleans to "0123" and shows "1.23".
		String cleanString = editable.toString().replaceAll("[$,.]", "");
		// Clearing the field leaves it empty instead of showing "0.00".
		if (cleanString.isEmpty())
			return;

		try {
			// The listener is removed around setText, which would otherwise call it again.
			currentEditText.removeTextChangedListener(this);
			// The divide keeps the scale of 2: 123 becomes 123.00, and dividing by 100 gives 1.23.
			BigDecimal parsed = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
			String formatted = String.valueOf(parsed);
			currentEditText.setText(formatted);
			// The cursor goes to the end so the next digit is appended.
			currentEditText.setSelection(formatted.length());
		} catch (Exception ex) {
			General.LogError(ex);
		} finally {
			// This is re-added in finally, so input that fails to parse does not leave the field
			// unwatched.
			currentEditText.addTextChangedListener(this);
		}
	}
}
