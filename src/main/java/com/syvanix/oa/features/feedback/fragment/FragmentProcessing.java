/*
 * Shows a vertical list of feedback entries requested from the server with status value 1, and
 * opens FeedbackSubmitActivity for a tapped entry. onCreateView binds menuRecyclerView through
 * ButterKnife, initView attaches the adapter and click handler to that view, and initData fetches
 * the list and swaps it into the adapter. onDestroyView releases the binding. The adapter field is
 * shared by initView and the request callback, so initView must have run before a response
 * arrives.
 */
package com.syvanix.oa.features.feedback.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.DevRing;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.api.ApiService;
import com.syvanix.oa.api.AuthObserver;
import com.syvanix.oa.bean.FeedBackMenuBean;
import com.syvanix.oa.features.feedback.FeedbackSubmitActivity;
import com.syvanix.oa.features.feedback.adapter.FeedBackMenuListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Processing feed back fragment
 */
public class  FragmentProcessing extends BaseFragment {
    @BindView(R.id.feedback_menu_rv)
    RecyclerView menuRecyclerView;
    /**
     * Holds the binding made in onCreateView; unbinding it in onDestroyView sets menuRecyclerView
     * back to null.
     */
    Unbinder unbinder;
    /**
     * Starts as an empty list so the adapter has data before the request returns; setNewData later
     * replaces the adapter's data with the response list.
     */
    private List<FeedBackMenuBean> rows = new ArrayList<>();
    private FeedBackMenuListAdapter feedBackMenuListAdapter;
    /**
     * Passed unchanged to getFeedBackTypeList; only this value sets this fragment apart from the
     * other two.
     */
    private int status = 1;

    @Override
    protected int contentLayout() {
        // Reuses the same layout as the other two fragments, which must contain a RecyclerView
        // with id feedback_menu_rv for the binding.
        return R.layout.fragment_accepted;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView() {
        // Uses menuRecyclerView, so the view must already be bound when this runs.
        feedBackMenuListAdapter = new FeedBackMenuListAdapter(rows);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        feedBackMenuListAdapter.bindToRecyclerView(menuRecyclerView);
        menuRecyclerView.setAdapter(feedBackMenuListAdapter);
        feedBackMenuListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intentSubmit=new Intent(getContext(), FeedbackSubmitActivity.class);

                // The bean is read from the adapter's current data, so after setNewData the
                // position indexes the response list; its info text goes out as "type" and its id
                // as "typeID".
                intentSubmit.putExtra("type", ((FeedBackMenuBean)adapter.getData().get(position)).getFeedbackInfo());
                intentSubmit.putExtra("typeID", ((FeedBackMenuBean)adapter.getData().get(position)).getId());
                startActivity(intentSubmit);
            }

        });

    }

    @Override
    protected void initData() {
        // Each callback below calls its super method first, so AuthObserver's shared handling runs
        // before any local toast.
        sendRequest(
                DevRing.httpManager().getService(ApiService.class).
                        getFeedBackTypeList(status),
                new AuthObserver<BaseResponse<List<FeedBackMenuBean>>>() {
                    @Override
                    public void onResult(BaseResponse<List<FeedBackMenuBean>> response) {
                        super.onResult(response);
                        // The code is compared as a string with the literal first, so a null code
                        // takes the else branch instead of throwing.
                        if ("200".equals(response.getCode())) {
                            // Replaces the rows shown and refreshes the list; a "200" response
                            // with an empty list empties the screen.
                            feedBackMenuListAdapter.setNewData(response.getData());

                        } else {
                            // Any other code, such as "500", leaves the previous rows in place and
                            // only shows the server message.
                            ToastUtils.showShort(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Request failures surface only as a short toast; the list keeps its
                        // current content.
                        ToastUtils.showShort(msg);
                    }

                    @Override
                    public void noNetWork() {
                        super.noNetWork();
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class inflates the view first, and binding then assigns menuRecyclerView from
        // it through FragmentProcessing_ViewBinding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Object newP() {
        // No presenter is created; the fragment issues its request itself.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls menuRecyclerView; calling unbind twice on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
