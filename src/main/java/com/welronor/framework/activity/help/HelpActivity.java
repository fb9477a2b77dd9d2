/*
 * Shows a help screen with a back arrow and three topic rows: operation guide, problem feedback
 * and common problems. Each topic row opens UserAgreementActivity with a "TitleName" extra read
 * from a string resource, so one target screen serves all three topics. onCreate inflates the
 * layout, looks up the views and then registers this activity as the one click listener, which
 * dispatches by view id.
 */
package com.welronor.framework.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.account.UserAgreementActivity;
import com.welronor.light.R;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private RelativeLayout operationGuideLayout;
    private RelativeLayout problemFeedbackLayout;
    private RelativeLayout commonProblemLayout;

    /**
     * Must run after initViews, because the fields stay null until findViewById has filled them.
     */
    private void setListeners() {
        backView.setOnClickListener(this);
        operationGuideLayout.setOnClickListener(this);
        problemFeedbackLayout.setOnClickListener(this);
        commonProblemLayout.setOnClickListener(this);
    }

    private void initViews() {
        this.backView = (ImageView) findViewById(R.id.ivBack);
        this.operationGuideLayout = (RelativeLayout) findViewById(R.id.operation_guide_rv);
        this.problemFeedbackLayout = (RelativeLayout) findViewById(R.id.problem_feedback_rv);
        this.commonProblemLayout = (RelativeLayout) findViewById(R.id.common_problem_rv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.problem_feedback_rv:
                // The three topic cases build the same intent; only the title string in
                // "TitleName" differs between them.
                Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("TitleName", getResources().getString(R.string.problem_feedback));
                startActivity(intent);
                break;
            case R.id.common_problem_rv:
                Intent i = new Intent(this, UserAgreementActivity.class);
                i.putExtra("TitleName", getResources().getString(R.string.common_problem));
                startActivity(i);
                break;
            case R.id.operation_guide_rv:
                Intent in = new Intent(this, UserAgreementActivity.class);
                in.putExtra("TitleName", getResources().getString(R.string.operation_guide));
                startActivity(in);
                break;
        }
    }
}
