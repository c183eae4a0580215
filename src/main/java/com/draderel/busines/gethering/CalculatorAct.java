/*
 * Drives an on-screen calculator where the cashier keys in an amount, possibly as a sum,
 * difference, product or quotient, and then confirms it to start collection. Each press goes
 * through onClick, which gates operators, delete and the point, then to caculator, which edits the
 * buffer expressionStr and mirrors it into the expression field. Digit keys, clear and deletions
 * then evaluate the expression through caculatorResult and the shared Calculator, and show checks
 * the result. When a limit is broken, show undoes the last key by calling back into
 * caculator("delete"), which keeps the buffer and the result field in step.
 */
package com.draderel.busines.gethering;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.calculatar.Calculator;

import java.util.Locale;

/**
 * 
 * 计算器
 * 
 */
public class CalculatorAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the expression as typed, using × and ÷; the expression field and every evaluation are
	 * both derived from this buffer.
	 */
	private StringBuilder expressionStr = new StringBuilder();
	private EditText expressionText;
	// 计算结果
	private TextView result;

	// 数字按钮
	private Button[] numberBtn = new Button[10];
	// 清除按钮
	private Button btn_clean;
	// 除号
	private Button btn_divide;
	// 乘号
	private Button btn_multiply;
	// 减号
	private Button btn_minus;
	// 加号
	private Button btn_plus;
	// 小数点
	private Button btn_point;
	// 确认收款按钮
	private LinearLayout btn_confirm;
	// 删除按钮
	private LinearLayout btn_delete;

	/**
	 * Shown as the result when a result overflows into exponent notation or grows past nine
	 * characters.
	 */
	public static String CALCULATOR_ZERO = "0.00";

	@Override
	protected int getContentViewId() {
		return R.layout.payment_calculator;
	}

	@Override
	protected void findViews() {
		initView();
	}

	@Override
	protected void initGetData() {

	}

	@Override
	protected void init() {
	}

	@Override
	protected void widgetListener() {
		setListeners();
	}

	/**
	 * Operator characters as displayed; caculator uses them to skip evaluation after an operator
	 * key, and the point key uses them to find where the current number starts.
	 */
	public String[] symbol = { "+", "-", "×", "÷" };

	/**
	 * Fills numberBtn so that each slot index equals the digit on its button; setListeners
	 * dereferences all ten slots, so it needs this to have run first.
	 */
	private void initView() {
		expressionText = (EditText) findViewById(R.id.show_expression);
		btn_clean = (Button) findViewById(R.id.payment__clean_btn);
		btn_divide = (Button) findViewById(R.id.payment_divide_btn);
		btn_multiply = (Button) findViewById(R.id.payment_multiply_btn);
		btn_minus = (Button) findViewById(R.id.payment_minus_btn);
		btn_plus = (Button) findViewById(R.id.payment_plus_btn);

		numberBtn[7] = (Button) findViewById(R.id.payment_7_btn);
		numberBtn[8] = (Button) findViewById(R.id.payment_8_btn);
		numberBtn[9] = (Button) findViewById(R.id.payment_9_btn);
		numberBtn[4] = (Button) findViewById(R.id.payment_4_btn);
		numberBtn[5] = (Button) findViewById(R.id.payment_5_btn);
		numberBtn[6] = (Button) findViewById(R.id.payment_6_btn);
		numberBtn[1] = (Button) findViewById(R.id.payment_1_btn);
		numberBtn[2] = (Button) findViewById(R.id.payment_2_btn);
		numberBtn[3] = (Button) findViewById(R.id.payment_3_btn);
		numberBtn[0] = (Button) findViewById(R.id.payment_0_btn);
		btn_point = (Button) findViewById(R.id.payment_point_btn);

		result = (TextView) findViewById(R.id.payment_result);
		btn_delete = (LinearLayout) findViewById(R.id.payment_delete_btn);
		btn_confirm = (LinearLayout) findViewById(R.id.payment_confirm);

	}

	private void setListeners() {
		btn_clean.setOnClickListener(this);

		btn_divide.setOnClickListener(this);
		btn_multiply.setOnClickListener(this);
		btn_minus.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		for (int i = 0; i < numberBtn.length; i++) {
			numberBtn[i].setOnClickListener(this);
		}
		btn_point.setOnClickListener(this);

		result.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

		btn_confirm.setOnClickListener(this);

		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {

			@Override
			public void onrightClick() {

			}

			@Override
			public void onleftClick() {
				// The left topbar button closes the calculator without confirming an amount.
				finish();
			}
		});

	}

	// 计算算式与结果
	private void caculator(String input) {
		boolean flag = false;
		String deleteedStr = "null";

		// Clear empties the buffer and then reaches the evaluation step at the end of this method.
		if (input.equals("clear")) {
			expressionStr.delete(0, expressionStr.length());
			expressionStr.append("");
			expressionText.setText(expressionStr);
		} else if (input.equals("delete")) {
			// Removes the last character; an empty buffer returns without evaluating, and onClick
			// already refuses delete on an empty or "0" buffer.
			if (expressionStr.length() > 0) {
				deleteedStr = expressionStr.substring(0,
						expressionStr.length() - 1);
				expressionStr.delete(0, expressionStr.length());
				expressionStr.append(deleteedStr);
				expressionText.setText(expressionStr);
			} else {
				return;
			}
			// An expression that now ends in an operator or point can't be evaluated, so its last
			// character is dropped for the evaluation only; for example "12+3" shows "12+" and
			// "12" is evaluated.
			if (checkResultEndChar(expressionStr.toString())) {
				String caculatorExpressionStr = expressionStr.substring(0,
						expressionStr.length() - 1);
				caculatorResult(caculatorExpressionStr);
				return;
			}
		} else {
			int sLenth = symbol.length;
			expressionStr.append(input);
			expressionText.setText(expressionStr);
			// The point and the operators are appended and shown but not evaluated, because the
			// expression then ends in an unfinished term; only digits go on to the evaluation
			// below.
			if (input.equals(".")) {

				return;
			}
			for (int i = 0; i < sLenth; i++) {
				if (symbol[i].equals(input)) {
					return;
				}
			}

		}
		// Reached after clear, after a delete that leaves a complete expression, and after each
		// digit.
		if (!expressionStr.equals("") && flag == false) {
			caculatorResult(expressionStr.toString());
		}

	}

	// 判断
	private boolean checkResultEndChar(String input) {
		// True when the text ends in a point or any operator; used both to refuse a second
		// operator and to trim a delete result before evaluating.
		if (input.endsWith(".") || input.endsWith("+") || input.endsWith("-")
				|| input.endsWith("×") || input.endsWith("÷")) {
			return true;
		} else {
			return false;
		}

	}
	private boolean checkZeroPosition(String str){
		
		WelcomeAct.myLog("checkZeroPosition str ----->   "+str);
		// An empty buffer or a lone "0" counts as no amount yet, so operators and delete are
		// refused.
		if(str.length() == 0 || "0".equals(str) ){
			return true;
		}else{
			return false;
		}
	}

	public void caculatorResult(String caculatorExpressionStr) {

		String input = caculatorExpressionStr;
		// The Calculator is given ASCII operators, so the display symbols are swapped before
		// calculate, and its string result goes through show for the limit checks.
		input = input.replaceAll("÷", "/");
		input = input.replaceAll("×", "*");
		Calculator calculator = Calculator.getCalculator();
		show(calculator.calculate(input));
	}
	@Override
	public void onClick(View v) {
		String [] moneyStr = expressionStr.toString().split("\\.");
		WelcomeAct.myLog(" moneyStr ---->>"+moneyStr.length + " expressionStr ="+expressionStr.toString());
		WelcomeAct.myLog(" result ---->>"+result.getText().toString());
		switch (v.getId()) {
		case R.id.payment__clean_btn:
			caculator("clear");
			break;
		case R.id.payment_divide_btn:
			// An operator is accepted only once the buffer is neither empty nor "0", and not right
			// after another operator or a point, so "5+" can't become "5+×".
			if(!checkZeroPosition(expressionStr.toString()) && !checkResultEndChar(expressionStr.toString())){
				caculator("÷");
			}
			break;
		case R.id.payment_multiply_btn:
			if(!checkZeroPosition(expressionStr.toString()) && !checkResultEndChar(expressionStr.toString())){
				caculator("×");
			}
			
			break;
		case R.id.payment_delete_btn:
			// Delete is ignored on an empty or "0" buffer.
			if(!checkZeroPosition(expressionStr.toString())){
				caculator("delete");
			}
			break;
		
		case R.id.payment_7_btn:
			caculator("7");
			break;
		case R.id.payment_8_btn:
			caculator("8");
			break;
		case R.id.payment_9_btn:
			caculator("9");
			break;
		case R.id.payment_minus_btn:
			if(!checkZeroPosition(expressionStr.toString()) && !checkResultEndChar(expressionStr.toString())){
				caculator("-");
			}
			break;
		case R.id.payment_4_btn:
			caculator("4");
			break;
		case R.id.payment_5_btn:
			caculator("5");
			break;
		case R.id.payment_6_btn:
			caculator("6");
			break;
		case R.id.payment_plus_btn:
			if(!checkZeroPosition(expressionStr.toString()) && !checkResultEndChar(expressionStr.toString())){
				caculator("+");
			}
			break;
		case R.id.payment_1_btn:
				caculator("1");
			break;
		case R.id.payment_2_btn:
			caculator("2");
			break;
		case R.id.payment_3_btn:
			caculator("3");
			break;
		case R.id.payment_0_btn:
			caculator("0");
			break;
		case R.id.payment_point_btn:
			// Reads the displayed expression, which caculator keeps equal to expressionStr; a
			// point can't start the expression or follow an operator.
			String input = expressionText.getText().toString();
			int inputLength = expressionText.getText().length();
			if (inputLength == 0 || input.endsWith("+") || input.endsWith("-")
					|| input.endsWith("×") || input.endsWith("÷")) {
				break;
			} else {
				// 只有当前数字中还没有小数点时才追加
				boolean iscontains = false;
				// Scans back from the end to the nearest operator, noting any point seen on the
				// way, and adds a point only if the current number has none. For "1.5+2" the scan
				// reaches "+" with no point after it, giving "1.5+2."; for "3.4" no operator is
				// found but a point was seen, so nothing is added.
				for (int i = inputLength; i > 0; i--) {
					for (int j = 0; j < symbol.length; j++) {
						String charc = input.substring(i - 1, i);
						Log.d("calc  \t",
								" charc = " + charc + " symbol = " + symbol[j]);
						if (charc.equals(".")) {
							iscontains = true;
						}
						if (charc.equals(symbol[j])) {
							Log.d("calc  \t", "iscontains" + iscontains);
							if (iscontains == false) {
								caculator(".");
							}
							// Returning ends onClick once the nearest operator has been handled.
							return;
						}

					}
				}
				if (iscontains == false){
					caculator(".");
				}
			}
			break;
		case R.id.payment_confirm:
			WelcomeAct.myLog("--------->>>> 收款");
			// The amount confirmed is the evaluated result text, not the expression.
			String money = result.getText().toString();
			if(Utils.isNumeric(money)){
				if(Double.parseDouble(money)>0){
					// Rounds to two decimals only when more than two characters follow the point.
					// With no point, indexOf gives -1 and the whole string is measured, so "120"
					// becomes "120.00" while "12" stays as it is; Locale.US keeps the point as the
					// separator.
					if(money.substring(money.indexOf(".")+1).length()>2){
						money = String.format(Locale.US, "%.2f", Double.parseDouble(money));
					}
					Bundle bundle = new Bundle();
					bundle.putString("TotalMoney", money);
					 switchToActivity(this, PaymentAct.class, bundle);
				}else{
					ShowToast("金额为0或有误");
				}
			}else{
				ShowToast("金额输入有误");
			}
			
			
			
			break;
		default:
			break;
		}
		
	}

	private void show(String currentNum) {

		// A result with a leading zero that isn't a decimal, such as "05", replaces both the
		// buffer and the result with "5".
		if (currentNum.length()>1 && currentNum.startsWith("0") && !currentNum.startsWith("0.")) {
			clearStringBuffer(expressionStr);
			expressionStr.append(currentNum.substring(1));
			currentNum = currentNum.substring(1);
		}

		// Exponent notation means the number got too large to show, so the buffer and the
		// expression field are cleared and the result becomes CALCULATOR_ZERO.
		if (currentNum.contains("e") || currentNum.contains("E")) {
			clearStringBuffer(expressionStr);
			expressionStr.append("");
			currentNum = CALCULATOR_ZERO;
			expressionText.setText("");
			ShowToast("数值太大，结果溢出");

		}
		// A numeric result longer than nine characters is also reset, and the buffer is set to
		// "0", so checkZeroPosition then blocks operators and delete.
		if(Utils.isNumeric(currentNum)){
			if(currentNum.length()>9){
				currentNum = CALCULATOR_ZERO;
				clearStringBuffer(expressionStr);		
				expressionStr.append("0");
				expressionText.setText("");
				ShowToast("数值太大，计算错误");			
			}
		}
		

		WelcomeAct.myLog(" caculatorRes -------->>>>> " + currentNum);
		// The limits use the integer and fraction parts: six or more integer digits (100000 and
		// up), or more than two decimals, undo the last key through caculator("delete"), which
		// evaluates again and calls show. For example "99999" then "9" gives "999999", which is
		// deleted back to "99999".
		String [] moneyStr = currentNum.split("\\.");
		if(moneyStr[0].length() >= 6){
			ShowToast("金额不能超过10万");
			caculator("delete");
		}else{
			if(moneyStr.length>1&&moneyStr[1].length()>2){
				ShowToast("只能输入小数点后两位");
				caculator("delete");
			}else{
				result.setText(currentNum);
			}
		}
	}

	private void clearStringBuffer(StringBuilder b) {
		// Empties the builder in place, so expressionStr keeps the same instance.
		b.delete(0, b.toString().length());
	}

	
}
