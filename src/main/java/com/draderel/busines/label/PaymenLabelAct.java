/*
 * Lets the user choose up to five payment tags from a list of candidates, or type new ones, then
 * returns the edited list to the caller. The list comes as JSON from the launching intent, or from
 * the server when that is absent or empty. splitLabelDate sorts the beans by tagstatus into
 * selected tags (mAddTags) and candidate tags (mlabeTags), and initLayout builds one FlowLayout
 * for each. Clicks and edits change both lists, their layouts and the tagstatus values in
 * labelList together. uploadeLabel sends labelList back as JSON, along with the selected texts.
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

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.example.dianjia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.draderel.busines.label.bean.LabelBean;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.JsonMessage;
import com.draderel.commonmodule.communication.OkHttpClientManager;
import com.draderel.commonmodule.communication.ResultBack;
import com.draderel.commonmodule.communication.bean.AsyncNoticeBean;
import com.draderel.commonmodule.communication.bean.JsonParse;
import com.draderel.commonmodule.view.CustomDialog;
import com.draderel.commonmodule.view.Topbar;
import com.draderel.commonmodule.weidget.label.FlowLayout;
import com.draderel.commonmodule.weidget.label.TagItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymenLabelAct extends BaseActivity {
    /**
     * Tags currently selected, in the same order as the child views of mAddTagLayout; doDelText
     * removes a tag's view by its list index, so the two must stay aligned.
     */
    private ArrayList<TagItem> mAddTags;
    private FlowLayout mTagLayout;
    private FlowLayout mAddTagLayout;
    private EditText mEditText;
    /**
     * Candidate tags, in the same order as the child views of mTagLayout. Each item's idx is its
     * bean's index in labelList, which stays valid after other candidates are removed from this
     * list.
     */
    private List<TagItem> mlabeTags;
    /**
     * Caps how many tags can be selected; doAddText refuses more and hides the input field once
     * the cap is reached.
     */
    private int MAX_TAG_CNT = 5;
    /**
     * Every bean shown or typed on this screen; tagstatus is rewritten as tags are picked or
     * dropped, and the whole list is returned on save.
     */
    private List<LabelBean> labelList;

    public PaymenLabelAct() {
        mAddTags = new ArrayList<TagItem>();
        mlabeTags = new ArrayList<TagItem>();
    }

    protected int getContentViewId() {
        return R.layout.activity_label;
    }

    protected void findViews() {
        mTagLayout = (FlowLayout) findViewById(R.id.label_tag);
        mAddTagLayout = (FlowLayout) findViewById(R.id.label_add_tag);
        mEditText = (EditText) findViewById(R.id.label_edit_add);
    }

    /**
     * Reads a JSON array of LabelBean from the "LabelBeans" string in the "intent_bundle" bundle;
     * labelList stays null when the bundle is missing, which makes init fetch from the server.
     */
    protected void initGetData() {
        Bundle bundle = getIntent().getBundleExtra("intent_bundle");
        if (bundle != null) {
            String json = bundle.getString("LabelBeans");
            Type type = (new TypeToken<ArrayList<LabelBean>>() {
            }).getType();
            Gson gson = new Gson();
            labelList = GsonInstrumentation.fromJson(gson, json, type);
        }

    }

    /**
     * labelList has to be set before this runs: a non-empty list is used as it is, while a null or
     * empty list triggers a server query.
     */
    protected void init() {
        topbar.setTitle("添加收款标签", "保存");
        if (labelList != null && labelList.size() > 0) {
            splitLabelDate();
        } else {
            loadAllLabel();
        }

    }

    /**
     * Failures are ignored and a response that is not a success leaves the screen empty; only a
     * successful response fills labelList and builds the layouts.
     */
    private void loadAllLabel() {
        String url = "Tag/QueryTags/1";
        OkHttpClientManager.getInstance().getAsyn(url, new MyResultCallback<JsonMessage<List<LabelBean>>>() {
            public void onFailure(JsonMessage<List<LabelBean>> failureinfo) {
            }

            public void onSuccess(JsonMessage<List<LabelBean>> jsonMessage) {
                if (jsonMessage.isSuccess()) {
                    labelList = jsonMessage.getData();
                    splitLabelDate();
                }

            }
        }, new AsyncNoticeBean(true, "加载会员标签", context), "");
    }

    /**
     * Sorts each bean by tagstatus. With 0 it goes to both the selected list and the candidate
     * list, with 1 it is skipped, and any other value makes it a candidate only. The idx of every
     * item is set to the bean's labelList index. Every item starts with the custom flag set, so
     * the candidate highlight stays off until a candidate click links the two.
     */
    @SuppressLint("DefaultLocale")
    private void splitLabelDate() {
        for (int i = 0; i < labelList.size(); ++i) {
            int tagSatus = labelList.get(i).getTagstatus();
            TagItem tagItem;
            if (tagSatus == 0) {
                tagItem = new TagItem();
                tagItem.setTagText(labelList.get(i).getTagvalue());
                tagItem.setIdx(i);
                tagItem.setTagCustomEdit(true);
                mAddTags.add(tagItem);
            }

            Log.d("tagdebug", " tagText --->> " + labelList.get(i).getTagvalue());
            if (tagSatus != 1) {
                tagItem = new TagItem();
                tagItem.setTagText(labelList.get(i).getTagvalue());
                tagItem.setIdx(i);
                tagItem.setTagCustomEdit(true);
                mlabeTags.add(tagItem);
            }
        }

        initLayout();
    }

    protected void widgetListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit is on characters per tag, not on the tag count. Pasting "abcdefg"
                // leaves "abcde" with the cursor at 5; the setText call runs this watcher again,
                // but at length 5 it stops.
                if (mEditText.length() > 5) {
                    mEditText.setText(mEditText.getText().toString().substring(0, 5));
                    ShowToast("标签长度不能超过5个字");
                    mEditText.setSelection(mEditText.getText().length());
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Other actions return false so the default handling runs.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return ret;
                } else {
                    ret = true;
                    // The field is cleared even when the typed text is already selected, so a
                    // duplicate is dropped without any message.
                    String text = mEditText.getEditableText().toString().trim();
                    if (text.length() > 0) {
                        if (idxTextTag(text) < 0) {
                            // Custom tag with no candidate (idx -1) and status 2, so doAddText
                            // appends a new bean with tagstatus 0 to labelList.
                            doAddText(text, true, -1, 2);
                        }

                        mEditText.setText("");
                    }

                    return ret;
                }
            }
        });
        topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
            public void onrightClick() {
                uploadeLabel();
            }

            public void onleftClick() {
                showAlertDialoge();
            }
        });
    }

    /**
     * "Save" goes through uploadeLabel, which also closes the screen; "don't save" closes it
     * without setting a result.
     */
    private void showAlertDialoge() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("是否保存本次编辑？");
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

    /**
     * Returns the whole edited labelList as JSON plus the selected texts joined with ", ". For
     * "a","b" the builder holds "a, b, " and the last two characters are cut, giving "a, b"; with
     * none selected it is "".
     */
    private void uploadeLabel() {
        // The launching intent is reused, so the result also carries the extras the screen was
        // started with.
        Intent intent = getIntent();
        intent.putExtra("LabelBeans", JsonParse.toJsonString(labelList));
        StringBuilder str = new StringBuilder();
        Iterator<TagItem> iterator = mAddTags.iterator();

        while (iterator.hasNext()) {
            TagItem item = iterator.next();
            str.append(item.getTagText() + ", ");
        }

        if (str.length() > 2) {
            intent.putExtra("Tags", str.substring(0, str.length() - 2));
        } else {
            intent.putExtra("Tags", str.toString());
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the position of the first selected tag whose text matches exactly, or -1; doAddText
     * relies on this to keep duplicate texts out of mAddTags.
     */
    protected int idxTextTag(String str) {
        int tagCnt = mAddTags.size();

        for (int i = 0; i < tagCnt; ++i) {
            TagItem tagitem = mAddTags.get(i);
            if (str.equals(tagitem.getTagText())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds only a view, at the front of the selected layout; no TagItem is recorded for it.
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

    /**
     * Candidate views start unhighlighted, even for beans already selected. The first click on
     * such a candidate finds the text in mAddTags and only links the existing tag, so no second
     * copy is added.
     */
    private void initLayout() {
        int i;
        for (i = 0; i < mlabeTags.size(); ++i) {
            // The labelList index is captured because list positions shift after a long-click
            // removal; getCureentIndex turns it back into the current position.
            final int pos = mlabeTags.get(i).getIdx();
            final TextView tag = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_text, mTagLayout, false);
            tag.setText(mlabeTags.get(i).getTagText());
            mlabeTags.get(i).setmView(tag);
            tag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    tag.setActivated(!tag.isActivated());
                    // Clears any "×" or " x" mark on the selected tags before the toggle takes
                    // effect.
                    doResetAddTagsStatus();
                    int index = getCureentIndex(pos);
                    if (index != -1) {
                        if (tag.isActivated()) {
                            // Returns false when five tags are already selected, and the highlight
                            // is then undone.
                            boolean ret = doAddText(mlabeTags.get(index).getTagText(), false, pos, 1);
                            tag.setActivated(ret);
                        } else {
                            doDelText(mlabeTags.get(index).getTagText());
                        }
                    }

                }
            });
            // Removes the candidate for good; the event is consumed only if the candidate is still
            // in the list.
            tag.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    int index = getCureentIndex(pos);
                    boolean ret = false;
                    if (index == -1) {
                        return ret;
                    } else {
                        ret = true;
                        doDelTextTag(mlabeTags.get(index).getTagText());
                        return ret;
                    }
                }
            });
            mTagLayout.addView(tag);
        }

        // Builds views for the tags that came preselected (status 0), in list order so that their
        // view positions match.
        for (i = 0; i < mAddTags.size(); ++i) {
            initAddText(mAddTags.get(i), i, mAddTags.get(i).getTagText());
        }

    }

    /**
     * Maps a labelList index to the candidate's current position in mlabeTags, or -1 once that
     * candidate has been removed.
     */
    private int getCureentIndex(int pos) {
        for (int i = 0; i < mlabeTags.size(); ++i) {
            if (mlabeTags.get(i).getIdx() == pos) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Removes the first candidate whose text matches, together with its view at the same index,
     * and drops the matching selected tag. The bean is then marked with status 1 and a null
     * recordguid, so it stays out of the layouts when the returned list is loaded again.
     */
    private void doDelTextTag(String str) {
        int tagCnt = mlabeTags.size();
        Log.d("tagdebug ----:: ", " tagCnt " + tagCnt);
        int i = 0;

        while (true) {
            if (i < tagCnt) {
                TagItem tagitem = mlabeTags.get(i);
                if (!str.equals(tagitem.getTagText())) {
                    ++i;
                    continue;
                }

                mTagLayout.removeViewAt(i);
                mlabeTags.remove(i);
                int idx = tagitem.getIdx();
                int addTagcnt = mAddTags.size();

                // The condition matches on every pass, so doDelText is called once for each
                // selected tag. Only the first call finds the tag, because it is removed there;
                // the later calls just keep the input field visible.
                for (int j = 0; j < addTagcnt; ++j) {
                    if (str.equals(tagitem.getTagText())) {
                        doDelText(str);
                    }
                }
                // Set after doDelText, whose toggle would otherwise turn the 1 into -1.
                labelList.get(idx).setRecordguid(null);
                labelList.get(idx).setTagstatus(1);

                return;
            }

            return;
        }
    }

    /**
     * Removes the first selected tag with this text and its view. The input field is shown again
     * even when nothing matches, because a removal always leaves room under the cap.
     */
    protected void doDelText(String str) {
        TagItem tagitem = null;
        int mTagCnt = mAddTags.size();
        mEditText.setVisibility(View.VISIBLE);

        for (int i = 0; i < mTagCnt; ++i) {
            tagitem = mAddTags.get(i);
            if (str.equals(tagitem.getTagText())) {
                mAddTagLayout.removeViewAt(i);
                mAddTags.remove(i);

                // Flips every bean whose tagvalue equals the text, not only the bean the tag came
                // from. A bean at 0 becomes -1, and one at -1 becomes 1.
                for (int j = 0; j < labelList.size(); ++j) {
                    if (labelList.get(j).getTagvalue().equals(str)) {
                        if (labelList.get(j).getTagstatus() == -1) {
                            labelList.get(j).setTagstatus(1);
                        } else {
                            labelList.get(j).setTagstatus(-1);
                        }
                    }
                }

                // Tags not flagged as custom mirror a candidate, so that candidate's highlight is
                // cleared, found through its labelList idx, unless the candidate was removed.
                int tagIdx = getCureentIndex(tagitem.getIdx());
                if (!tagitem.isTagCustomEdit() && tagIdx != -1) {
                    mTagLayout.getChildAt(tagIdx).setActivated(false);
                }

                return;
            }
        }

    }

    /**
     * Preselected tags take two taps to remove: the first marks the tag with "×" after clearing
     * the marks on the others, and the second removes it. The captured text, not the marked view
     * text, is used for the lookup.
     */
    private void initAddText(TagItem item, int indext, final String str) {
        final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
        view.setText(str);
        mAddTags.get(indext).setmView(view);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (view.isActivated()) {
                    doDelText(str);
                } else {
                    doResetAddTagsStatus();
                    view.setText(view.getText() + "×");
                    view.setActivated(true);
                }

            }
        });
        mAddTagLayout.addView(view, indext);
    }

    /**
     * status 0 leaves labelList alone, 1 marks the candidate's bean at idx as selected, and 2
     * appends a new bean. Returns false only when the cap blocks a new tag.
     */
    private boolean doAddText(final String str, boolean bCustom, int idx, int status) {
        boolean ret = false;
        int existingIdx = idxTextTag(str);
        // The text is already selected, so no view is added. The tag is linked to the candidate at
        // idx instead, and clearing its custom flag lets doDelText remove that candidate's
        // highlight later.
        if (existingIdx >= 0) {
            TagItem tagItem = mAddTags.get(existingIdx);
            tagItem.setTagCustomEdit(false);
            tagItem.setIdx(idx);
            ret = true;
        } else {
            int tagCnt = mAddTags.size();
            // With five tags selected, a sixth is refused with a toast and false is returned.
            if (tagCnt == MAX_TAG_CNT) {
                Toast.makeText(this, "最多添加" + MAX_TAG_CNT + "个标签", Toast.LENGTH_SHORT).show();
            } else {
                TagItem tagItem = new TagItem();
                tagItem.setTagText(str);
                tagItem.setTagCustomEdit(bCustom);
                tagItem.setIdx(idx);
                final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
                tagItem.setmView(view);
                view.setText(str);
                mAddTags.add(tagItem);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (view.isActivated()) {
                            doDelText(str);
                        } else {
                            doResetAddTagsStatus();
                            view.setText(view.getText() + " x");
                            view.setActivated(true);
                        }

                    }
                });
                if (status != 0) {
                    if (status == 1) {
                        labelList.get(idx).setTagstatus(0);
                    } else if (status == 2) {
                        LabelBean bean = new LabelBean();
                        bean.setTagvalue(str);
                        bean.setTagstatus(0);
                        bean.setTagtype(1);
                        labelList.add(bean);
                    }
                }

                // New tags go at the end, which keeps view positions equal to list positions. When
                // the count reaches 5 the input field is hidden.
                mAddTagLayout.addView(view, tagCnt);
                ++tagCnt;
                if (tagCnt == MAX_TAG_CNT) {
                    mEditText.setVisibility(View.GONE);
                }

                ret = true;
            }
        }

        return ret;
    }

    /**
     * Requires every selected tag to already have its view set. Resetting the text to getTagText
     * removes the "×" or " x" mark added on the first tap.
     */
    protected void doResetAddTagsStatus() {
        int mTagcnt = mAddTags.size();

        for (int i = 0; i < mTagcnt; ++i) {
            TagItem item = mAddTags.get(i);
            item.getmView().setActivated(false);
            item.getmView().setText(item.getTagText());
        }

    }

    /**
     * The back key is consumed once the save prompt is shown, so the prompt decides whether the
     * screen closes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showAlertDialoge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a progress dialog with the notice's message before a request when the notice asks for
     * it, and dismisses it afterwards; loadAllLabel passes true, so its load shows the dialog.
     */
    public abstract class MyResultCallback<T> extends ResultBack<T> {
        public void onBefore(Request request, AsyncNoticeBean asyncNoticeBean) {
            super.onBefore(request, asyncNoticeBean);
            if (asyncNoticeBean.isShow()) {
                showDialoge(asyncNoticeBean.getMessage());
            }

        }

        public void onAfter() {
            super.onAfter();
            dissMissDialoge();
        }
    }
}
