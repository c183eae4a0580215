/*
 * Settings menu that shows how much space the /dianjia/ folder uses, opens the payment-parameter
 * and membership-card-permission screens, and clears that folder on request. The size is measured
 * once in init; afterwards only the clear action changes the label.
 */
package com.draderel.busines.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.commonmodule.activity.BaseActivity;
import com.draderel.commonmodule.bean.FileUtlis;
import com.draderel.commonmodule.utils.Utils;
import com.draderel.commonmodule.view.Topbar;

import java.io.File;

/***
 * 系统设置
 */
public class SettingAct extends BaseActivity implements View.OnClickListener {
    private RelativeLayout payparameter;//支付参数
    private RelativeLayout memberPerssiom;//会员卡权限
    private RelativeLayout clearRela;//清除缓存
    private TextView caheText;
    private String Tag= "SettingAct";
    /**
     * Utils.GetDir receives the /dianjia/ prefix that the QR image paths in SetAlipayAct and
     * SetWeachatAct also start with.
     */
    private String filePath= Utils.GetDir("/dianjia/");

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {
    payparameter= (RelativeLayout) findViewById(R.id.set_rela_payparameter);
        memberPerssiom= (RelativeLayout) findViewById(R.id.set_rela_memberperssiom);
        clearRela= (RelativeLayout) findViewById(R.id.set_line_clear);
        caheText= (TextView) findViewById(R.id.cach_size_text);
    }

    @Override
    protected void initGetData() {

    }

    @Override
    protected void init() {
        topbar.setTitle("设置","");
        File file=new File(filePath);
        // Measured only here, so the label is not refreshed when the user comes back from the
        // other settings screens.
        long size= FileUtlis.getFolderSize(file);
        String  caheStr=FileUtlis.getFormatSize(size);
        caheText.setText(caheStr);
    }

    @Override
    protected void widgetListener() {
        payparameter.setOnClickListener(this);
        memberPerssiom.setOnClickListener(this);
        clearRela.setOnClickListener(this);
      topbar.setTopbarClickListen(new Topbar.topbarClickListen() {
          @Override
          public void onrightClick() {

          }

          @Override
          public void onleftClick() {
              finish();
          }
      });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_rela_payparameter://支付参数设置
                switchToActivity(this,PayParamsAct.class);
                break;
            case R.id.set_rela_memberperssiom://会员卡权限
                switchToActivity(this,MemberRightAct.class);
                break;
            case R.id.set_line_clear://清除缓存
                FileUtlis.deleteFolderFile(filePath,true);
                // After deleting, the directory is set up again through Utils.createSDCardDir, and
                // the label is set to 0KB directly rather than measuring the folder again.
                Utils.createSDCardDir();
                ShowToast("清除缓存成功");
                caheText.setText("0KB");
                break;

        }
    }
}
