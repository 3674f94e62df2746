package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A number wheel for DateDialog: a "+" button, the value and a "-" button. Stepping past either
 * end of the range wraps round to the other end; holding a button keeps stepping, one step per
 * "speed" milliseconds. The value shows as the given display text, else through the formatter,
 * else as plain digits. The listener hears changes made with the buttons, not setCurrent.
 */
public class NumberPicker extends LinearLayout
{
	public interface OnChangedListener
	{
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public interface Formatter
	{
		String toString(int value);
	}

	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter()
	{
		public String toString(int value)
		{
			return String.format(Locale.US, "%02d", value);
		}
	};

	private final TextView mText;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnChangedListener mListener;
	private Formatter mFormatter;
	private String[] mDisplayedValues;
	private int mStart = 0;
	private int mEnd = 0;
	private int mCurrent = 0;
	private long mSpeed = 300;
	/**
	 * 0 means no hold is in progress; otherwise it is the step, +1 or -1, to repeat.
	 */
	private int mRepeatStep = 0;

	private final Runnable mRepeater = new Runnable()
	{
		public void run()
		{
			// Checked so that a run already queued when the finger lifts makes no step.
			if (mRepeatStep != 0)
			{
				changeCurrent(mCurrent + mRepeatStep);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	public NumberPicker(Context context)
	{
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// The "+" button sits above the value and the "-" button below it.
		addView(createStepButton(context, "+", 1), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(createStepButton(context, "-", -1), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		updateView();
	}

	private Button createStepButton(Context context, String sText, final int iStep)
	{
		Button button = new Button(context);
		button.setText(sText);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				changeCurrent(mCurrent + iStep);
			}
		});
		button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// A hold starts repeating, with the first step taken at once.
				mRepeatStep = iStep;
				mHandler.post(mRepeater);
				return true;
			}
		});
		button.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// CANCEL also stops the repeat, for when the touch is taken away, for example when
				// the finger slides out of a scrolling parent.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					mRepeatStep = 0;
					mHandler.removeCallbacks(mRepeater);
				}
				// Returning false leaves the event to the button, so click and long click still
				// fire.
				return false;
			}
		});
		return button;
	}

	public void setOnChangeListener(OnChangedListener listener)
	{
		mListener = listener;
	}

	public void setFormatter(Formatter formatter)
	{
		mFormatter = formatter;
		updateView();
	}

	public void setSpeed(long speed)
	{
		mSpeed = speed;
	}

	public void setRange(int start, int end)
	{
		setRange(start, end, null);
	}

	/**
	 * displayedValues, when given, holds one text per value from start to end.
	 */
	public void setRange(int start, int end, String[] displayedValues)
	{
		mDisplayedValues = displayedValues;
		mStart = start;
		mEnd = end;
		// A new range always resets the value to its start.
		mCurrent = start;
		updateView();
	}

	/**
	 * A value outside the range is clamped to its nearer end.
	 */
	public void setCurrent(int current)
	{
		// For example, with a range of 1 to 12, setCurrent(15) gives 12 and setCurrent(0) gives 1.
		mCurrent = Math.max(mStart, Math.min(mEnd, current));
		updateView();
	}

	public int getCurrent()
	{
		return mCurrent;
	}

	private void changeCurrent(int current)
	{
		// Wraps round: with a range of 0 to 59, "+" at 59 gives 0 and "-" at 0 gives 59.
		if (current > mEnd)
			current = mStart;
		else if (current < mStart)
			current = mEnd;
		int iPrevious = mCurrent;
		mCurrent = current;
		updateView();
		// With start equal to end a step changes nothing, so no event is sent.
		if (mListener != null && iPrevious != mCurrent)
			mListener.onChanged(this, iPrevious, mCurrent);
	}

	private void updateView()
	{
		// If the array is shorter than the range, the values past its end fall back to the
		// formatter or to digits.
		if (mDisplayedValues != null && mCurrent - mStart < mDisplayedValues.length)
			mText.setText(mDisplayedValues[mCurrent - mStart]);
		else if (mFormatter != null)
			mText.setText(mFormatter.toString(mCurrent));
		else
			mText.setText(String.valueOf(mCurrent));
	}
}
