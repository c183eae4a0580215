/*
 * Screen for editing one member's tags. It loads the tags from the server and builds two chip
 * rows: templates in mTagLayout and the member's selected tags, at most five, in mAddTagLayout.
 * Tapping a template selects it, the input field adds a custom tag, and a long press deletes a
 * template. Each edit is recorded on the matching labelList entry through its recordguid and
 * tagstatus. Saving posts every entry whose status is not -1 and returns the selected texts to the
 * caller. The chip rows mirror the order of their lists, and each TagItem idx points into
 * labelList.
 */
package com.draderel.busines.label;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dianjia.R;
import com.squareup.okhttp.Request;
import com.draderel.busines.label.bean.LabelBean;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.memberModule.bean.MemberEntity;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.label.FlowLayout;
import com.draderel.commonmodule.weidget.label.TagItem;

import java.util.ArrayList;
import java.util.List;

public class MemberLabelAct extends BaseActivity {
	private FlowLayout mTagLayout;

	private FlowLayout mAddTagLayout;

	private EditText mEditText;

	/**
	 * Holds every tag from the server plus any new custom tags appended later; entries are never
	 * removed, so the labelList positions stored in TagItem idx stay valid.
	 */
	private List<LabelBean> labelList = new ArrayList<LabelBean>();

	/**
	 * Selected tags; their order must match the children of mAddTagLayout because removal uses
	 * removeViewAt with the list position.
	 */
	private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();

	/**
	 * Template chips, in the same order as the children of mTagLayout; each idx is the labelList
	 * position the template came from.
	 */
	private List<TagItem> mlabeTags = new ArrayList<TagItem>();

	private MemberEntity memberEntity;

	/**
	 * Cap on selected tags; once it is reached the input field is hidden and further adds are
	 * refused with a toast.
	 */
	private int MAX_TAG_CNT = 5;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_label;
	}

	@Override
	protected void findViews() {
		mTagLayout = (FlowLayout) findViewById(R.id.label_tag);
		mAddTagLayout = (FlowLayout) findViewById(R.id.label_add_tag);
		mEditText = (EditText) findViewById(R.id.label_edit_add);
	}

	@Override
	protected void initGetData() {
		// memberEntity must arrive as "MemberEntity" inside the "intent_bundle" extra, because
		// loadAllLabel builds its URL from the member guid.
		Bundle bundle = getIntent().getBundleExtra("intent_bundle");
		if (bundle != null) {
			memberEntity = (MemberEntity) bundle.getSerializable("MemberEntity");
		}
	}

	@Override
	protected void init() {
		topbar.setTitle("添加会员标签", "保存");

		loadAllLabel();
	}

	private void loadAllLabel() {
		StringBuilder jsonUrl = new StringBuilder();
		jsonUrl.append("Tag/QueryRecordTags");
		jsonUrl.append("/" + memberEntity.getGuid());

		// GET Tag/QueryRecordTags/<member guid>; on failure or an unsuccessful response nothing is
		// built and both rows stay empty.
		OkHttpClientManager.getInstance().getAsyn(jsonUrl.toString(), new MyResultCallback<JsonMessage<List<LabelBean>>>() {

			@Override
			public void onFailure(JsonMessage<List<LabelBean>> response) {

			}

			@Override
			public void onSuccess(JsonMessage<List<LabelBean>> response) {
				if (response.isSuccess()) {
					labelList = response.getData();
					splitLabelDate();
				}
			}
		}, new AsyncNoticeBean(true, "加载会员标签", context), "");
	}

	@SuppressLint("DefaultLocale")
	private void splitLabelDate() {
		/** 本地标签展示 */
		for (int i = 0; i < labelList.size(); i++) {
			String guid = labelList.get(i).getRecordguid();
			WelcomeAct.myLog("Guid --->> " + guid + "\n"+ memberEntity.getGuid());
			// Matches against the upper-cased member guid, so an entry whose recordguid is in
			// lower case is not preselected. Every entry, matched or not, also becomes a template
			// chip below.
			if (guid != null && guid.equals(memberEntity.getGuid().toUpperCase())) {
				TagItem mTagItem = new TagItem();
				mTagItem.setTagText(labelList.get(i).getTagvalue());
				mTagItem.setIdx(i);
				mTagItem.setTagCustomEdit(true);
				WelcomeAct.myLog(" guid == " + guid + " idx == " + i +" tagtext = " +mTagItem.getTagText());
				mAddTags.add(mTagItem);
				WelcomeAct.myLog(" nAddtags ---> "+mAddTags.size());

			}
			TagItem mTagItem = new TagItem();
			Log.d("jsmith", " tagText --->> " + labelList.get(i).getTagvalue());
			mTagItem.setTagText(labelList.get(i).getTagvalue());
			mTagItem.setIdx(i);
			mTagItem.setTagCustomEdit(true);
			mlabeTags.add(mTagItem);
		}
		initLayout();
	}

	@Override
	protected void widgetListener() {
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Truncates input to five characters; the setText call fires this watcher again,
				// but by then the length is 5 and nothing more is cut.
				if (mEditText.length() > 5) {
					mEditText.setText(mEditText.getText().toString().substring(0, 5));
					ShowToast("标签长度不能超过5个字");
					mEditText.setSelection(mEditText.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean bRet = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					WelcomeAct.myLog("=---->>actionId = " + actionId + "  6");
					String textTag = mEditText.getEditableText().toString().trim();
					// Text equal to any template is refused and the event is not consumed.
					// Otherwise non-empty text that is not already selected becomes a new custom
					// label, and the event is consumed even when the cap rejects it.
					for (TagItem item : mlabeTags) {
						if (textTag.equals(item.getTagText())) {
							ShowToast("不能添加模板已有的标签");
							mEditText.setText("");
							return bRet;
						}
					}
					if (textTag.length() > 0) {
						int nIdx = idxTextTag(textTag);
						if (nIdx < 0) {
							bRet = doAddText(textTag, true, -1, 2);
						}
						mEditText.setText("");
					}
					bRet = true;
				}

				return bRet;
			}
		});
		
		topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
			
			@Override
			public void onrightClick() {
				uploadeLabel();
			}
			
			@Override
			public void onleftClick() {
				showAlertDialoge();
			}
		});
		
	}

	private void uploadeLabel() {

		StringBuilder JsonUrl = new StringBuilder();

		JsonUrl.append("Tag/EditTags");
		JsonUrl.append("/" + Utils.getAccount(this));

		List<LabelBean> myLabelList = new ArrayList<LabelBean>();
		// Entries marked -1 (deselected during this edit) are left out of the upload.
		for (LabelBean item : labelList) {
			if (item.getTagstatus() != -1) {
				myLabelList.add(item);
			}
		}
		String params = JsonParse.toJsonString(myLabelList);

		OkHttpClientManager.getInstance().postAsync(JsonUrl.toString(), params, new MyResultCallback<JsonMessage<String>>() {

			@Override
			public void onFailure(JsonMessage<String> response) {

			}

			@Override
			public void onSuccess(JsonMessage<String> response) {

				// Builds the result as, for example, "a, b, " with a trailing separator; the
				// screen closes only here, so a failed save keeps it open.
				StringBuilder str = new StringBuilder();
				for (TagItem item : mAddTags) {
					str.append(item.getTagText() + ", ");
				}

				Intent mIntent = getIntent();
				mIntent.putExtra("Label", str.toString());
				setResult(RESULT_OK, mIntent);
				finish();
			}
		}, new AsyncNoticeBean(true, "打标签中", context), "");
	}

	/**
	 * Returns the position of the first selected tag with this exact text, or -1.
	 */
	protected int idxTextTag(String textTag) {

		int nRet = -1;
		int cnt = mAddTags.size();
		for (int i = 0; i < cnt; i++) {
			TagItem item = mAddTags.get(i);
			if (textTag.equals(item.getTagText())) {
				nRet = i;
				break;
			}
		}

		return nRet;
	}

	/**
	 * Inserts a chip at the front; the first tap activates it and the second removes only the view
	 * and hides the field, leaving mAddTags and labelList unchanged.
	 */
	protected void doAddTagLayout(String str) {
		final TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
		text.setText(str);
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (text.isActivated()) {
					mAddTagLayout.removeView(text);
					mEditText.setVisibility(View.GONE);
				} else {
					text.setActivated(true);
				}
			}
		});
		mAddTagLayout.addView(text, 0);
	}

	private void initLayout() {
		for (int i = 0; i < mlabeTags.size(); i++) {
			// pos is the labelList position; a long press can remove earlier templates, so
			// getCureentIndex turns pos back into the current mlabeTags position.
			final int pos = i;

			final TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_text, mTagLayout, false);
			text.setText(mlabeTags.get(i).getTagText());
			mlabeTags.get(i).setmView(text);

			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					text.setActivated(!text.isActivated());
					doResetAddTagsStatus();
					int idx = getCureentIndex(pos);
					if (idx != -1) {
						if (text.isActivated()) {
							// The chip stays active only if the add succeeded; with five tags
							// already selected doAddText returns false and the chip is deactivated
							// again.
							boolean bResult = doAddText(mlabeTags.get(idx).getTagText(), false, pos, 1);
							text.setActivated(bResult);
						} else {
							doDelText(mlabeTags.get(idx).getTagText());
						}
					}

				}
			});

			text.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					boolean bReuslt = false;
					int idx = getCureentIndex(pos);
					if (idx != -1) {
						doDelTextTag(mlabeTags.get(idx).getTagText());
						bReuslt = true;
					}

					return bReuslt;
				}
			});

			mTagLayout.addView(text);

		}

		// Preselected chips are created after the template loop, and each gets its view here;
		// doResetAddTagsStatus relies on every item having one.
		int cnt = mAddTags.size();
		for (int i = 0; i < cnt; i++) {
			initAddText(mAddTags.get(i), i, mAddTags.get(i).getTagText());
		}
	}

	/**
	 * Linear search of mlabeTags for the template whose idx equals pos; returns -1 once that
	 * template has been deleted.
	 */
	private int getCureentIndex(int pos) {
		int nRet = -1;
		int cnt = mlabeTags.size();
		for (int i = 0; i < cnt; i++) {
			if (mlabeTags.get(i).getIdx() == pos) {
				nRet = i;
				break;
			}
		}
		return nRet;
	}

	private void doDelTextTag(String textTag) {

		int tagCnt = mlabeTags.size();
		Log.d("jsmith ----:: ", " tagCnt " + tagCnt);

		for (int i = 0; i < tagCnt; i++) {
			TagItem tagItem = mlabeTags.get(i);
			if (textTag.equals(tagItem.getTagText())) {
				// Relies on mTagLayout children staying in the same order as mlabeTags.
				mTagLayout.removeViewAt(i);
				WelcomeAct.myLog(" --------->>> ");
				mlabeTags.remove(i);
				int addtagSize = mAddTags.size();

				for (int j = 0; j < addtagSize; j++) {
					if (textTag.equals(tagItem.getTagText())) {
						doDelText(textTag);
					}
				}
				// The deleted template stays in labelList, detached from the member with status 1,
				// so it is still uploaded. This comes after doDelText, whose toggle would turn it to -1.
				labelList.get(tagItem.getIdx()).setRecordguid(null);
				labelList.get(tagItem.getIdx()).setTagstatus(1);
				break;
			}
		}
	}

	protected void doDelText(String textTag) {

		int cnt = mAddTags.size();
		// Removing a tag drops the count below the cap, so the input field is shown again.
		mEditText.setVisibility(View.VISIBLE);

		for (int i = 0; i < cnt; i++) {
			TagItem item = mAddTags.get(i);
			WelcomeAct.myLog("---------->> text " + item.getTagText() + " " + i);

			if (textTag.equals(item.getTagText())) {
				WelcomeAct.myLog("---------->> text " + item.getTagText() + " " + i + " " + textTag);
				mAddTagLayout.removeViewAt(i);
				mAddTags.remove(i);
				// Toggles the status of every entry with this value: -1 becomes 1, anything else
				// becomes -1. For example, a tag assigned in this session (status 0) turns into -1
				// and is skipped on upload.
				for (int j = 0; j < labelList.size(); j++) {
					if (labelList.get(j).getTagvalue().equals(textTag)) {
						if (labelList.get(j).getTagstatus() == -1) {
							labelList.get(j).setTagstatus(1);
						} else {
							labelList.get(j).setTagstatus(-1);
						}
					}
				}
				// For a tag picked from a template, the template chip is unselected as well, unless
				// that template has been removed.
				int tagIdx = getCureentIndex(item.getIdx());
				if (!item.isTagCustomEdit() && tagIdx != -1) {
					mTagLayout.getChildAt(tagIdx).setActivated(false);
				}

				break;
			}
		}
	}

	private void initAddText(TagItem item, int indext, final String str) {

		// Inserts the chip at its list position. The first tap marks it for removal by appending
		// "x", and a second tap deletes it.
		final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
		view.setText(str);
		mAddTags.get(indext).setmView(view);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (view.isActivated()) {
					doDelText(str);
				} else {
					doResetAddTagsStatus();
					view.setText(view.getText() + "x");
					view.setActivated(true);
				}
			}
		});

		mAddTagLayout.addView(view, indext);

	}

	private boolean doAddText(final String textTag, boolean bCustomEdit, int idx, int isNewdData) {

		boolean bRet = false;

		// Text that is already selected is only rebound to the template (not custom, new idx) and
		// reported as added; no chip is created and labelList is unchanged.
		int nIdx = idxTextTag(textTag);
		if (nIdx >= 0) {
			TagItem item = mAddTags.get(nIdx);
			item.setTagCustomEdit(false);
			item.setIdx(idx);
			bRet = true;
		} else {
			int cnt = mAddTags.size();
			// Comparing with == is enough because adds always go through this check, so the count
			// never passes the cap.
			if (cnt == MAX_TAG_CNT) {
				Toast.makeText(this, "最多添加" + MAX_TAG_CNT + "个标签", Toast.LENGTH_SHORT).show();
			} else {
				TagItem item = new TagItem();
				item.setTagText(textTag);
				item.setTagCustomEdit(bCustomEdit);
				item.setIdx(idx);

				final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);

				item.setmView(view);
				view.setText(textTag);
				mAddTags.add(item);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (view.isActivated()) {
							doDelText(textTag);
						} else {
							doResetAddTagsStatus();
							view.setText(view.getText() + " x");
							view.setActivated(true);
						}
					}
				});

				// 1: existing template tag assigned to the member, 2: new custom tag
				if (isNewdData == 1) {
					labelList.get(idx).setRecordguid(memberEntity.getGuid());
					labelList.get(idx).setTagstatus(0);
				} else if (isNewdData == 2) {
					LabelBean newLabel = new LabelBean();
					newLabel.setRecordguid(memberEntity.getGuid());
					newLabel.setTagvalue(textTag);
					newLabel.setTagstatus(0);
					labelList.add(newLabel);
				}

				// cnt is the list size before the add, so the chip lands last and matches the list
				// order. For example, with 4 tags the chip goes to index 4, cnt becomes 5 and the
				// field is hidden.
				mAddTagLayout.addView(view, cnt);
				cnt++;
				if (cnt == MAX_TAG_CNT) {
					mEditText.setVisibility(View.GONE);
				}

				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Clears any pending-removal mark by deactivating every selected chip and restoring its plain
	 * text, which drops the "x" suffix; as a result at most one chip is marked at a time.
	 */
	protected void doResetAddTagsStatus() {

		int cnt = mAddTags.size();
		for (int i = 0; i < cnt; i++) {
			TagItem item = mAddTags.get(i);
			item.getmView().setActivated(false);
			item.getmView().setText(item.getTagText());
		}
	}

	/**
	 * Shows a progress dialog before a request whose notice asks for one, and dismisses it when
	 * the request ends; both requests here ask for it.
	 */
	public abstract class MyResultCallback<T> extends ResultBack<T> {

		@Override
		public void onBefore(Request request, AsyncNoticeBean asyncNoticeBean) {

			super.onBefore(request, asyncNoticeBean);

			if (asyncNoticeBean.isShow())
				showDialoge(asyncNoticeBean.getMessage());
		}

		@Override
		public void onAfter() {
			super.onAfter();
			dissMissDialoge();
		}
	}
	
	/**
	 * "Save" uploads and leaves the screen only when the upload succeeds; "Don't save" closes it
	 * without sending anything, discarding this session's edits.
	 */
	private void showAlertDialoge(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否保存这次编辑？");
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				uploadeLabel();
			}
		});
		
		builder.setNegativeButton("不保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key shows the save prompt and is consumed, so the prompt decides whether
			// the screen closes.
			showAlertDialoge();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
