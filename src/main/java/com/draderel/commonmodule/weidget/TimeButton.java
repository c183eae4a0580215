/*
 * A Button that, when clicked, disables itself and counts down from a set length, showing the
 * remaining seconds with textafter and restoring textbefore when the count ends. A java.util.Timer
 * ticks once a second on its own thread and posts an empty message to the Handler, which updates
 * the text and the time field. The button registers itself as its own click listener; any other
 * listener is kept aside and called before the countdown starts. onDestroy and onCreate store and
 * restore the remaining time through the map, so a countdown can resume on the same instance.
 */
package com.draderel.commonmodule.weidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener{
	/**
	 * Countdown length in milliseconds; it is copied into time on each start.
	 */
	private long lenght = 60*1000;// 六十秒
	private String textafter = "重新发送";
	private String textbefore = "获取验证码";
	private final String TIME = "time";
	private final String CTIME = "ctime";
	private OnClickListener mOnclickListener;
	/**
	 * Holds the remaining milliseconds and the wall-clock save time between onDestroy and
	 * onCreate.
	 */
	Map<String, Long> map = new HashMap<String, Long>();
	private Timer timer;
	private TimerTask task;
	private long time;

	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			setText(textafter+"("+time / 1000 + "s)");
			time -= 1000;
			if (time < 0) {
				setEnabled(true);
				setText(textbefore);
				clearTimer();
			}
		}
	};
	boolean countsDown=true;

	public TimeButton(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}
	/**
	 * Decides whether a later click starts a countdown; the caller's listener still runs either
	 * way.
	 */
	public void restart(boolean countsDown){
		this.countsDown = countsDown;
	}
	private void initTimer() {
		time = lenght;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				han.sendEmptyMessage(0x01);
			}
		};
	}

	private void clearTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer= null;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The constructors pass this, which goes to the real View listener; any other listener is
		// stored instead of replacing it.
		if(l instanceof TimeButton){
			super.setOnClickListener(l);
		}else{
			mOnclickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if(mOnclickListener!=null){
			mOnclickListener.onClick(v);
		}
		if (countsDown) {
			initTimer();
			this.setText(time / 1000 + textafter);
			this.setEnabled(false);
			// A delay of 0 makes the first tick fire at once, so the text switches to the seconds
			// format immediately.
			timer.schedule(task, 0, 1000);
		}
	}

	public void onDestroy() {
		if (map == null) {
			map = new HashMap<String, Long>();
		}
		map.put(TIME, time);
		map.put(CTIME, System.currentTimeMillis());
		clearTimer();
	}

	/**
	 * The Bundle argument is not read; state comes only from the map. For example, with 30000 ms
	 * left saved 10000 ms ago, s is -20000, so the countdown resumes with 20000 ms. If s is
	 * positive, the count already ended and nothing restarts.
	 */
	public void onCreate(Bundle bundle) {
		if (map == null) {
			return;
		}
		if (map.size() <= 0) {
			return;// 这里表示没有上次未完成的计时
		}
		long savedAt = map.get(CTIME);
		long left = map.get(TIME);
		long s = System.currentTimeMillis() - savedAt -left;
		map.clear();
		if (s <= 0) {
			initTimer();
			this.time = Math.abs(s);
			timer.schedule(task, 0, 1000);
			this.setText(s + textafter);
			this.setEnabled(false);
		}
	}
	
	public TimeButton setTextAfter(String text){
		this.textafter = text;
		return this;
	}
	public TimeButton setTextBefore(String text){
		this.textbefore = text;
		this.setText(textbefore);
		return this;
	}
	/**
	 * Takes effect at the next countdown start, since initTimer reads it.
	 */
	public TimeButton setLenght(long lenght){
		this.lenght = lenght;
		return this;
	}

}
