/*
 * Builds the feedback kinds as radio buttons at run time. When commit is pressed, it checks that
 * the text is filled in, then posts the kind, the text and the phone number as one JSON object
 * with the stored token. The screen closes only when ApiManager.isOk accepts the reply. A rejected
 * reply goes into the same failure path as a network error, so the user sees the same failure tip
 * either way.
 */
package com.zenrera.travel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrera.travel.R;
import com.zenrera.travel.utils.ApiManager;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Feedback form: a kind, the text (required) and an optional phone number, sent to the server.
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * The order here is the order of the buttons. The first entry starts checked, and the last is
     * sent when no button is checked.
     */
    private static final String[] TYPES = {"功能建议", "内容错误", "广告问题", "其他"};
    private SharedPreferencesManager spm;
    private RadioGroup feedback_radioGroup;
    private EditText et_content, et_phonenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        spm = new SharedPreferencesManager(this);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(v -> finish());

        feedback_radioGroup = findViewById(R.id.feedback_radioGroup);
        for (int i = 0; i < TYPES.length; i++) {
            // Inflating against the group gives the button the group's layout params without
            // attaching it, so addView can add it. Each button gets its own generated id because
            // the group tracks its checked child by id and commit looks the button up again with
            // findViewById.
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio_button, feedback_radioGroup, false);
            button.setId(View.generateViewId());
            button.setText(TYPES[i]);
            feedback_radioGroup.addView(button);
            // The first kind starts selected, so a kind is sent even if the user never touches the
            // group.
            if (i == 0) {
                button.setChecked(true);
            }
        }
        et_content = findViewById(R.id.et_content);
        et_phonenum = findViewById(R.id.et_phonenum);

        Button bt_commit = findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(v -> commit());
    }

    private void commit() {
        // Only leading and trailing spaces are removed, so text made only of spaces counts as
        // empty and stops the send with a tip.
        String content = et_content.getText().toString().trim();
        if (content.isEmpty()) {
            ToolUtils.showTipInCenter(this, "请填写反馈内容");
            return;
        }
        // getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById then returns
        // null, which the next step turns into the last kind.
        RadioButton checked = findViewById(feedback_radioGroup.getCheckedRadioButtonId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", checked != null ? checked.getText().toString() : TYPES[TYPES.length - 1]);
            jsonObject.put("content", content);
            // The phone number is always sent, as an empty string when the field is blank.
            jsonObject.put("phone", et_phonenum.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The reply body, not only the transport, decides whether the send worked.
        ApiManager.makeApiCall(spm.getStringToken(), "/travelMap/mine/feedback", "POST", null, body, new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply that arrives but that isOk rejects is passed to onFailure with the raw
                // body as its message, so it is logged and shown like a network error.
                if (!ApiManager.isOk(result)) {
                    onFailure(new Exception(result));
                    return;
                }
                ToolUtils.showTipInCenter(FeedbackActivity.this, "感谢您的反馈");
                // The form closes only after an accepted send, so on failure the typed text stays
                // for another try.
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("API", "Error: " + t.getMessage());
                ToolUtils.showTipInCenter(FeedbackActivity.this, "提交失败，请稍后重试");
            }
        });
    }
}
