/*
 * A count box: an edit field between minus and plus buttons that keeps its value within minNumber
 * and maxNumber, 1 and Integer.MAX_VALUE by default, starting at "1". The buttons only rewrite the
 * field's text. The text watcher then tidies that text, clamps it, enables or disables each button
 * and notifies the registered listeners, so typed and clicked changes take the same path. A clamp
 * rewrites the text, which runs the watcher again on the in-range value, and listeners are
 * notified only from an in-range pass.
 */
package com.draderel.commonmodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.dianjia.R;
import com.draderel.commonmodule.interfaces.NumericChangedListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名：NumericBox <br/>
 * 功能：加减数量框 <br/>
 */
public class NumericBox extends LinearLayout {

	private EditText edtCount;
	private ImageButton btnReduce, btnAdd;

	private List<NumericChangedListener> listeners = null;

	private int inputType;
	private Context context;
	private int minNumber;
	private int maxNumber;

	public int getMinNumber() {
		return minNumber;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public NumericBox(Context context) {
		this(context, null);
	}

	public NumericBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 装载视图
		LayoutInflater.from(context).inflate(R.layout.view_numericbox, this,
				true);

		btnAdd = (ImageButton) findViewById(R.id.add_imgbtn);
		btnReduce = (ImageButton) findViewById(R.id.reduce_imgbtn);
		edtCount = (EditText) findViewById(R.id.count_edt);

		// 获取自定义属性
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.NumericBoxProperties);

		// 设置属性
		inputType = array.getInt(R.styleable.NumericBoxProperties_android_inputType,
				InputType.TYPE_CLASS_NUMBER);
		edtCount.setInputType(inputType);
		edtCount.setEnabled(array.getBoolean(R.styleable.NumericBoxProperties_android_editable, true)); // 设置是否可编辑
		// Set before the watcher below is added, so this first value updates neither the buttons
		// nor the listeners.
		edtCount.setText("1");
		minNumber = 1;
		maxNumber = Integer.MAX_VALUE;
		
		array.recycle();

		// 实现添加按钮事件
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps up only while below maxNumber. An empty field becomes minNumber+1, e.g.
				// min 1 gives "2". Other input types than the plain number drop any fraction first.
				String cs = edtCount.getText().toString();
				if (cs.length() > 0) {
					if (inputType == InputType.TYPE_CLASS_NUMBER) {
						Integer n = Integer.valueOf(cs);
						if (n < maxNumber) {
							Editable e = edtCount.getText();
							e.replace(0, e.length(), String.valueOf(++n));
						}
					} else {
						Integer n = new BigDecimal(cs).intValue();
						if (n < maxNumber) {
							Editable e = edtCount.getText();
							e.replace(0, e.length(), String.valueOf(++n));
						}
					}
				} else {
					edtCount.getText().append(String.valueOf(minNumber+1));
				}
			}
		});

		// 实现减按钮事件
		btnReduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors the plus button: it steps down by one only while above minNumber, and an
				// empty field becomes minNumber itself rather than minNumber+1.
				String cs = edtCount.getText().toString();
				if (cs.length() > 0) {
					if (inputType == InputType.TYPE_CLASS_NUMBER) {
						Integer n = Integer.valueOf(cs);
						if (n > minNumber) {
							Editable e = edtCount.getText();
							e.replace(0, e.length(), String.valueOf(--n));
						}
					} else {
						Integer n = new BigDecimal(cs).intValue();
						if (n > minNumber) {
							Editable e = edtCount.getText();
							e.replace(0, e.length(), String.valueOf(--n));
						}
					}
				} else {
					edtCount.getText().append(String.valueOf(minNumber));
				}
			}
		});

		// 设置输入变化监听
		edtCount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable e) {
				// Tidies first: a lone "." becomes "0." and a leading zero before a digit is
				// dropped, e.g. "07" becomes "7". Each replace runs this watcher again on the new
				// text.
				if (e.length() > 0) {
					if(e.toString().equals(".")){
						e.replace(0, e.length(),"0.");
					}
					if(e.charAt(0)=='0'){
						if(e.length()>1&&e.charAt(1)!='.'){
							e.replace(0, 1,"");
						}
					}
					// Read as a decimal, so "0." or more digits than an int holds still compare.
					BigDecimal value = new BigDecimal(e.toString());
					// Out-of-range text is replaced with the nearer bound, e.g. "15" with max 10
					// becomes "10", and the rerun on "10" updates the buttons and notifies.
					if (value.compareTo(BigDecimal.valueOf(maxNumber)) > 0) {
						e.replace(0, e.length(), String.valueOf(maxNumber));
					} else if (value.compareTo(BigDecimal.valueOf(minNumber)) < 0) {
						e.replace(0, e.length(), String.valueOf(minNumber));
					} else {
						// Button state uses the whole part, so with min 1 the text "1.5" gives n =
						// 1 and disables the minus button.
						Integer n = value.intValue();

						// 设置加减按钮状态
						if (n < maxNumber) {
							if (!btnAdd.isEnabled())
								btnAdd.setEnabled(true);
						} else if (n == maxNumber) {
							if (btnAdd.isEnabled())
								btnAdd.setEnabled(false);
						} else {
							if (btnAdd.isEnabled())
								btnAdd.setEnabled(false);
						}
						if (n > minNumber) {
							if (!btnReduce.isEnabled())
								btnReduce.setEnabled(true);
						} else if (n == minNumber) {
							if (btnReduce.isEnabled())
								btnReduce.setEnabled(false);
						} else {
							if (btnReduce.isEnabled())
								btnReduce.setEnabled(false);
						}
						NumericChanged();
					}
				} else {
					// Only the plain number type refills an empty field with minNumber; other
					// types may stay empty without notifying anyone.
					if (inputType == InputType.TYPE_CLASS_NUMBER) {
						e.replace(0, e.length(), String.valueOf(minNumber));
					}
				}
			}
		});

	}

	/**
	 * New bounds do not reclamp the current text or reset the buttons; they apply from the next
	 * text change.
	 */
	public void setMinNumber(int minNumber) {
		this.minNumber = minNumber;
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}

	/**
	 * 设置文本内容
	 */
	public void setText(String text) {
		edtCount.setText(text);
	}

	/**
	 * 获取文本内容
	 */
	public String getText() {
		return edtCount.getText().toString();
	}

	/**
	 * Toggles only the three children; the layout's own enabled flag is left as it was.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// 设置是否可编辑
		edtCount.setEnabled(enabled);
		btnAdd.setEnabled(enabled);
		btnReduce.setEnabled(enabled);
	}

	/**
	 * 添加数字变化监听
	 */
	public void setOnNumericChangedListener(NumericChangedListener listener) {
		// Listeners are added, never replaced, so one registered twice is called twice.
		if (listeners == null)
			listeners = new ArrayList<NumericChangedListener>();
		listeners.add(listener);
	}

	/**
	 * 通知数字变化
	 */
	private synchronized void NumericChanged() {
		// Each listener receives the live Editable, so a listener that edits it runs the watcher
		// again.
		if (listeners != null) {
			Editable e = edtCount.getText();
			for (NumericChangedListener l : listeners) {
				l.onNumericChanged(e);
			}
		}
	}

	/**
	 * Extra watchers go on the inner field, so they also see every rewrite made by the internal
	 * watcher.
	 */
	public void addTextChangedListener(TextWatcher textWatcher) {
		edtCount.addTextChangedListener(textWatcher);
	}

}
