/*
 * Loads a question-and-answer list from the server into a ListView and shows an empty list until
 * the response arrives. initData and onRetry send the same request. requestListener installs a
 * QaAdapter when the result is non-empty and reports an error otherwise.
 */
package com.jalladex.custom.ui.activity.mine;

import android.widget.ListView;

import app.http.ApiClient;
import app.http.HttpResult;
import app.http.ApiRequest;

import adapter.QaAdapter;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.R;
import com.jalladex.custom.entity.QaInfo;
import com.jalladex.custom.ui.BaseActivity;

import payment.dialog.JsonUtil;

import app.graphics.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class QaActivity extends BaseActivity {

  private ListView qaList;

  @Override
  protected int getLayoutId() {
    return R.layout.mine_qa;
  }

  @Override
  protected void initViews() {
    qaList = (ListView) findViewById(R.id.lv_qa);
  }

  @Override
  protected void initData() {
    showLoading();
    ApiClient.requestQaList(requestListener);
    // The empty adapter is set right after the request is sent and is replaced once a non-empty
    // result arrives.
    qaList.setAdapter(new QaAdapter(new ArrayList<QaInfo>()));
  }

  @Override
  protected void initToolbar() {
    titleBar.setHomeAsUp(this);
    titleBar.setTitle(getResources().getString(R.string.personalcenter_qa));
  }

  @Override
  public void onRetry(String tag) {
    showLoading();
    ApiClient.requestQaList(requestListener);
  }

  private ApiRequest.ResponseListener requestListener = new ApiRequest.ResponseListener() {
    @Override
    public void onResult(String tag, HttpResult result) {
      hideLoading();
      // The loading view is hidden for every tag, but only the question-answer response is parsed.
      if (!tag.equals("http://group.example/advert/get-question-answer")) {
        return;
      }

      if (result.isSuccess()) {
        LogUtils.logError(TAG, "data = " + result.data);
        List<QaInfo> qaInfos = JsonUtil.fromJson(result.data, new TypeToken<List<QaInfo>>() {
        }.getType());
        // A null or empty list keeps the empty adapter and reports "暂无数据" through
        // handleRequestError, with the same code 2 used for failures.
        if (qaInfos != null && qaInfos.size() > 0) {
          qaList.setAdapter(new QaAdapter(qaInfos));
        } else {
          result.msg = "暂无数据";
          handleRequestError(2, tag, result);
        }
      } else {
        handleRequestError(2, tag, result);
      }
    }
  };
}
