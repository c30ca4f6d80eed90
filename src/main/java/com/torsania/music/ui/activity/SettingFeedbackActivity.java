/*
 * Sends a problem report to the server. onCreate takes the shared HTTP client, fills the contact
 * field with the stored phone number when MyFunc.checkLogin passes, and wires the submit button.
 * On submit, an empty report is refused with a toast; otherwise subData posts the message,
 * contact, a fixed language id and the version name to the feedback API built by ApiUtils, showing
 * a loading dialog until the response arrives. A reply of "ok" clears the report box, and any
 * other message is shown to the user as it came.
 */
package com.torsania.music.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.SysApplication;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.http.RequestParams;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.util.ApiUtils;
import com.torsania.music.util.InfoUtil;
import com.torsania.music.util.LogHelper;
import com.torsania.music.util.SharePersistent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈问题
 *
 */
public class SettingFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent;//问题内容
    private EditText mContact;//联系方式
    private Button btnSubmit;//提交按钮
    /**
     * Trimmed contact text from the last submit.
     */
    private String Contact;//联系方式
    /**
     * Stored phone number when logged in, empty otherwise; used as the fallback contact in
     * subData.
     */
    private String Accounts;//账号
    private AsyncHttpClient httpClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        httpClient = MusicApplication.getInstance().getHttpClient();
        // Must precede the setText below, which needs mContact to be found.
        initRes();
        if (MyFunc.checkLogin(this)) {
            Accounts = SharePersistent.getInstance().getString(this, "Phone", "");
        } else {
            Accounts = "";
        }
        mContact.setText(Accounts);
        myListener();
        setActionBarTitle(R.string.problems);
        SysApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化控件
     **/
    private void initRes() {
        btnSubmit = (Button) findViewById(R.id.FD_submit);
        mContent = (EditText) findViewById(R.id.FD_content);
        mContact = (EditText) findViewById(R.id.FD_contact);
    }

    /**
     * 添加监听器
     **/
    private void myListener() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FD_submit:
                // The report text is not trimmed, so a report of only spaces passes the empty
                // check and is sent; the contact is trimmed.
                String con = mContent.getText().toString();
                Contact = mContact.getText().toString().trim();
                if (con == null || con.equals("")) {
                    showShortToast(R.string.please_enter_the_content);
                } else {
                    subData(con, Contact);
                }
                break;
        }
    }

    private void subData(String FBcontent, String FBcontact) {
        String curVersion = InfoUtil.getVersionName();
        // An empty contact falls back to the account: a logged-in user who clears the field still
        // sends the stored phone, while a logged-out user with an empty field sends an empty
        // string.
        String phone = (FBcontact == null || FBcontact.equals("")) ? Accounts : FBcontact;
        ApiBuildMap map = new ApiBuildMap("feedback_back");
        String url = ApiUtils.buildApi(map);
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("message", FBcontent);
        params.put("languageid", "1");
        params.put("version", curVersion);
        LogHelper.i("提交URL", url);
        // The dialog shown here is dismissed in both callbacks, so every outcome of the post
        // closes it.
        showLoadingDialog(R.string.setting_feedback_submitting);
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dismissLoadingDialog();
                String returnMsg = "";
                try {
                    // If the response cannot be read, a server-error toast is shown and returnMsg
                    // keeps its empty start value, so the check below still runs with it.
                    returnMsg = ApiUtils.getReturnMsg(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    showShortToast(R.string.server_error_try_later);
                }
                if (!returnMsg.equals("ok")) {
                    dismissLoadingDialog();
                    showShortToast(returnMsg);
                } else {
                    dismissLoadingDialog();
                    // Only the report is cleared after success; the contact field keeps its text
                    // for a later submit.
                    mContent.setText(null);
                    showShortToast(R.string.problem_submit_success);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network failure only closes the dialog; no message is shown and the typed
                // report is kept.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                defaultFinish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
