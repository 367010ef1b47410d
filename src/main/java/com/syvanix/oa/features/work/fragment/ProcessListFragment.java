/*
 * Shows one page-by-page list of workflow processes taken from one of four sources, chosen by the
 * EXTRA_FROM argument and filtered by the type, text, date and status arguments. Resume,
 * pull-to-refresh, load-more and a matching ProcessDataChangeEvent all go through initData, which
 * sets page and isLoad and then asks the presenter for one page. Results come back through the
 * public set*DetailResult methods or loadError. These turn each source's beans into
 * ProcessDetailEntity rows in originList, the shared list behind the adapter. isLoad tells each
 * callback whether to replace or append rows, and whether a failure must roll back the page
 * increment. Tapping a row reads originList by position, builds a web URL for that source and
 * opens ProcessDetailActivity.
 */
package com.syvanix.oa.features.work.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ljy.devring.http.support.BaseResponse;
import com.ralvelor.base.ui.BaseFragment;
import com.syvanix.oa.R;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.bean.PageBean;
import com.syvanix.oa.bean.ProcessApproveDetailBean;
import com.syvanix.oa.bean.ProcessDetailEntity;
import com.syvanix.oa.bean.ProcessDraftDetailBean;
import com.syvanix.oa.bean.ProcessLaunchDetailBean;
import com.syvanix.oa.bean.ProcessTodoDetailBean;
import com.syvanix.oa.bean.ProcessTypeBean;
import com.syvanix.oa.bean.request.ProcessSearchRequest;
import com.syvanix.oa.bean.response.H5ModuleResponse;
import com.syvanix.oa.features.work.activity.ProcessDetailActivity;
import com.syvanix.oa.features.work.adapter.ProcessAdapter;
import com.syvanix.oa.features.work.event.ProcessDataChangeEvent;
import com.syvanix.oa.features.work.presenter.ProcessListFragmentPresenter;
import com.syvanix.oa.view.CustomLoadMoreView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own listener for row clicks, swipe refresh and adapter load-more, so all three paths
 * stay in this class.
 */
public class ProcessListFragment extends BaseFragment<ProcessListFragmentPresenter>
        implements BaseQuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 流程的状态（仅用于我发起的）
     * 0：进行中
     * 1：已完成
     * 2：已撤销
     * 3：已拒绝
     */
    public static final String EXTRA_PAGE = "extra_page";
    /**
     * 1：我发起的
     * 2：待我审批
     * 3：通过
     * 4：草稿
     */
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_DATE = "extra_date";
    public static final String EXTRA_TEXT = "extra_text";

    /**
     * Page size sent with every request; a reply with fewer rows than this is treated as the last
     * page.
     */
    public static int PAGE_SIZE = 10;

    /**
     * Rows in display order, kept as the adapter's data; a refresh result clears it and a
     * load-more result appends to it, so a click position indexes it directly.
     */
    private List<ProcessDetailEntity> originList = new ArrayList<>();

    @BindView(R.id.rv_process)
    RecyclerView rvProcess;
    @BindView(R.id.srl_process)
    SwipeRefreshLayout srlProcess;

    private ProcessAdapter adapter;

    /**
     * Page to request; 0 after a refresh, then raised by one per load-more and lowered again when
     * that load fails.
     */
    private int page;
    /**
     * Kind of the request in flight: true for load-more, false for refresh; the result callbacks
     * depend on it being set before the request goes out.
     */
    private boolean isLoad;

    /**
     * Once true, the empty view stays the search layout and updateData no longer swaps in the
     * default one.
     */
    private boolean isSearched;

    @Override
    public void onResume() {
        super.onResume();

        // Posted so the spinner is set once the view is laid out; the null check covers the view
        // no longer being bound when the runnable runs.
        srlProcess.post(new Runnable() {
            @Override
            public void run() {
                if (srlProcess != null) {
                    srlProcess.setRefreshing(true);
                }
            }
        });

        adapter.setEnableLoadMore(false);

        initData(false);
    }

    /**
     * Starts a request; isLoad false resets to the first page, true moves to the next one, e.g.
     * refresh gives page 0 and two load-mores then ask for pages 1 and 2.
     */
    private void initData(boolean isLoad) {
        this.isLoad = isLoad;

        if (!isLoad) {
            page = 0;

            srlProcess.setRefreshing(true);

            adapter.setEnableLoadMore(false);
        } else {
            page++;
        }

        // With no arguments no request is made at all.
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<ProcessTypeBean> types = args.getParcelableArrayList(EXTRA_TYPE);
            String date = args.getString(EXTRA_DATE);
            String text = args.getString(EXTRA_TEXT);
            ProcessSearchRequest request = new ProcessSearchRequest();
            // Sends the type filter only when at least one type was passed, as the list of each
            // type's process definition id.
            if (types != null && types.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                for (ProcessTypeBean type : types) {
                    list.add(type.getProcessDefId());
                }
                request.setSelectProcessDefList(list);
            }
            if (!StringUtils.isEmpty(text)) {
                request.setSearch(text);
            }

            // Selects the presenter call; any value other than 1 to 4, including the -1 default,
            // sends nothing.
            int from = args.getInt(EXTRA_FROM, -1);
            switch (from) {
                case 1:
                    // The start date and status filters are applied only for source 1.
                    if (!StringUtils.isEmpty(date)) {
                        request.setStartTime(date);
                    }

                    // This local shadows the page field, so the calls below must use this.page to
                    // send the request page.
                    int page = args.getInt(EXTRA_PAGE, -1);
                    // Maps the status argument 0 to 3 onto a status string; any other value leaves
                    // the status unset.
                    switch (page) {
                        case 0:
                            request.setProcessStatus("running");
                            break;
                        case 1:
                            request.setProcessStatus("finish");
                            break;
                        case 2:
                            request.setProcessStatus("revocation");
                            break;
                        case 3:
                            request.setProcessStatus("reject");
                            break;
                    }

                    getP().getProcessListLaunchByMe(this.page, PAGE_SIZE, request);
                    break;
                case 2:
                    getP().getProcessListWaitByMe(this.page, PAGE_SIZE, request);
                    break;
                case 3:
                    getP().getProcessListApproveByMe(this.page, PAGE_SIZE, request);
                    break;
                case 4:
                    getP().getMyProcessDraftList(this.page, PAGE_SIZE, request);
                    break;
            }

        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_process_going;
    }

    @Override
    protected void initView() {
        rvProcess.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Row dividers inset 16dp at the sides, also drawn after the last row.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getActivity())
                .margin(SizeUtils.dp2px(16))
                .color(0xfff3f3f3)
                .showLastDivider()
                .size(1);
        srlProcess.setColorSchemeColors(0xff00a0ff);
        rvProcess.addItemDecoration(builder.build());

        // The adapter is created here, so onResume and every later method depend on initView
        // having run first.
        adapter = new ProcessAdapter();
        adapter.bindToRecyclerView(rvProcess);
        adapter.setOnItemClickListener(this);
        srlProcess.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Registered from attach to detach, so events reach this fragment only while it is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads this list when an event addressed to it arrives, switching to the search empty view
     * first.
     */
    @Subscribe
    public void onDataChange(ProcessDataChangeEvent event) {
        // Ignores events during a refresh so a second first-page request does not overlap the
        // running one.
        if (srlProcess.isRefreshing()) {
            return;
        }
        // Set even when the event is meant for another fragment, so any such event switches this
        // list to the search empty view.
        if (!isSearched) {
            isSearched = true;
            adapter.setEmptyView(R.layout.empty_process_search);
        }
        // Events carry a target id compared with this fragment's hashCode, so only the addressed
        // instance reloads.
        if (event.getId() == hashCode()) {
            Bundle args = getArguments();
            if (args != null) {
                initData(false);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle args = getArguments();
        // Without arguments the source is unknown, so the click does nothing.
        if (args == null) {
            return;
        }
        int from = args.getInt(EXTRA_FROM, -1);

        ProcessDetailEntity baseBean = originList.get(position);

        H5ModuleResponse.Module module = new H5ModuleResponse.Module();
        // Builds BASE_URL plus "bpm/client/#/" plus a page with the row's ids and the session
        // token, e.g. source 2 gives "...approveTask?taskId=<taskId>&token=<token>".
        StringBuilder urlBuilder = new StringBuilder(JMessageManager.BASE_URL);
        urlBuilder.append("bpm/client/#/");
        switch (from) {
            // Sources 1 and 3 both open the process history page; sources 2 and 4 use the task id
            // and draft id that only their result callbacks fill in.
            case 1:
                urlBuilder.append("processHistoryPage?processId=")
                        .append(baseBean.getProcessID())
                        .append("&processDefId=")
                        .append(baseBean.getProcessTypeID())
                        .append("&token=")
                        .append(DataManager.getToken());
                module.setWebUrl(urlBuilder.toString());
                break;
            case 2:
                urlBuilder.append("approveTask?taskId=")
                        .append(baseBean.getTaskID())
                        .append("&token=")
                        .append(DataManager.getToken());

                module.setWebUrl(urlBuilder.toString());
                break;
            case 3:
                urlBuilder.append("processHistoryPage?processId=")
                        .append(baseBean.getProcessID())
                        .append("&processDefId=")
                        .append(baseBean.getProcessTypeID())
                        .append("&token=")
                        .append(DataManager.getToken());
                module.setWebUrl(urlBuilder.toString());
                break;
            case 4:
                urlBuilder.append("startProcessByDraft?draftId=")
                        .append(baseBean.getDraftID())
                        .append("&token=")
                        .append(DataManager.getToken());
                module.setWebUrl(urlBuilder.toString());
                break;
        }

        // Literal keys "extra_page" and "extra_from" equal the values of EXTRA_PAGE and
        // EXTRA_FROM; with an unknown source the module is sent without a web URL.
        Intent intent = new Intent(getActivity(), ProcessDetailActivity.class);
        intent.putExtra("H5Module", module);
        intent.putExtra("extra_process", baseBean);
        intent.putExtra("extra_page", args.getInt(EXTRA_PAGE, -1));
        intent.putExtra("extra_from", from);
        startActivity(intent);
    }

    @Override
    public ProcessListFragmentPresenter newP() {
        return new ProcessListFragmentPresenter();
    }

    /**
     * Pushes originList into the adapter; the default empty layout is used only while no search
     * event has been handled.
     */
    private void updateData() {
        adapter.replaceData(originList);
        adapter.notifyDataSetChanged();

        if (!isSearched) {
            adapter.setEmptyView(R.layout.empty_process);
        }
    }

    @Override
    public void onRefresh() {
        // Stops load-more first so a pending next-page request cannot append to the list while the
        // first page reloads.
        adapter.setEnableLoadMore(false);
        initData(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Disables swipe so a refresh cannot start during load-more; every result callback and
        // loadError enable it again.
        srlProcess.setEnabled(false);
        initData(true);
    }

    /**
     * Called when a request fails; a failed load-more lowers page again, so page 2 failing returns
     * it to 1 and the retry asks for 2 again.
     */
    public void loadError() {
        srlProcess.setEnabled(true);
        srlProcess.setRefreshing(false);

        adapter.setEnableLoadMore(true);

        if (isLoad) {
            adapter.loadMoreFail();
            page--;
        }
    }

    /**
     * Handles a page of processes launched by the user: clears rows on refresh, marks the end of
     * paging and appends converted rows.
     */
    public void setLaunchDetailResult(BaseResponse<PageBean<ProcessLaunchDetailBean>> result) {
        srlProcess.setEnabled(true);
        srlProcess.setRefreshing(false);

        adapter.setEnableLoadMore(true);

        // A missing response or data body counts as a failed load-more and undoes its page
        // increment, as in the else branch below.
        if (result != null && result.getData() != null) {
            List<ProcessLaunchDetailBean> data = result.getData().getData();
            if (!isLoad) {
                originList.clear();
            }
            // An empty page ends load-more and still redraws, so a refresh with no rows shows the
            // empty view.
            if (data == null || data.size() == 0) {
                if (isLoad) {
                    adapter.loadMoreEnd();
                }
                updateData();
                return;
            }

            // A short page, e.g. 7 rows when PAGE_SIZE is 10, ends paging; on refresh load-more is
            // turned off as well, so no footer is shown.
            if (data.size() < PAGE_SIZE) {
                adapter.loadMoreEnd();
                if (!isLoad) {
                    adapter.setEnableLoadMore(false);
                }
            }
            if (isLoad) {
                adapter.loadMoreComplete();
            }

            // A row counts as finished only when its status is exactly "finish".
            for (ProcessLaunchDetailBean content : data) {
                ProcessDetailEntity baseBean = new ProcessDetailEntity();
                baseBean.setInitiatorUserName(content.getInitiatorUserName());
                baseBean.setProcessID(content.getProcessId());
                baseBean.setTime(content.getStartTime());
                baseBean.setTitle(content.getProcessName());
                baseBean.setContent(content.getTitle());
                baseBean.setProcessName(content.getProcessName());
                baseBean.setProcessTypeID(content.getProcessDefId());
                baseBean.setFinish(StringUtils.equals(content.getProcessStatus(), "finish"));
                originList.add(baseBean);
            }

            updateData();
        } else {
            if (isLoad) {
                page--;
                adapter.loadMoreFail();
            }
            updateData();
        }
    }

    /**
     * Handles a page of tasks waiting for the user; unlike the launch list it stores each task id,
     * used by the approval URL, and never sets the finished flag.
     */
    public void setTodoDetailResult(BaseResponse<PageBean<ProcessTodoDetailBean>> result) {
        srlProcess.setEnabled(true);
        srlProcess.setRefreshing(false);

        adapter.setEnableLoadMore(true);

        if (result != null && result.getData() != null) {
            List<ProcessTodoDetailBean> data = result.getData().getData();

            getArguments().getInt(ProcessListFragment.EXTRA_PAGE, -1);
            if (!isLoad) {
                originList.clear();
            }
            if (data == null || data.size() == 0) {
                if (isLoad) {
                    adapter.loadMoreEnd();
                }
                updateData();
                return;
            }

            if (data.size() < PAGE_SIZE) {
                adapter.loadMoreEnd();
                if (!isLoad) {
                    adapter.setEnableLoadMore(false);
                }
            }
            if (isLoad) {
                adapter.loadMoreComplete();
            }

            for (ProcessTodoDetailBean content : data) {
                ProcessDetailEntity baseBean = new ProcessDetailEntity();
                baseBean.setInitiatorUserName(content.getInitiatorUserName());
                baseBean.setProcessTypeID(content.getProcessDefId());
                baseBean.setProcessID(content.getProcessId());
                baseBean.setTime(content.getStartTime());
                baseBean.setTitle(content.getProcessName());
                baseBean.setContent(content.getTitle());
                baseBean.setProcessName(content.getProcessName());

                baseBean.setTaskID(content.getTaskId());
                originList.add(baseBean);
            }

            updateData();
        } else {
            if (isLoad) {
                page--;
                adapter.loadMoreFail();
            }
            updateData();
        }
    }

    /**
     * Handles a page of processes the user has approved, storing both task id and finished state
     * but no initiator name.
     */
    public void setDoneDetailResult(BaseResponse<PageBean<ProcessApproveDetailBean>> result) {
        srlProcess.setEnabled(true);
        srlProcess.setRefreshing(false);

        adapter.setEnableLoadMore(true);

        if (result != null && result.getData() != null) {
            List<ProcessApproveDetailBean> data = result.getData().getData();

            getArguments().getInt(ProcessListFragment.EXTRA_PAGE, -1);
            if (!isLoad) {
                originList.clear();
            }
            if (data == null || data.size() == 0) {
                if (isLoad) {
                    adapter.loadMoreEnd();
                }
                updateData();
                return;
            }

            if (data.size() < PAGE_SIZE) {
                adapter.loadMoreEnd();
                if (!isLoad) {
                    adapter.setEnableLoadMore(false);
                }
            }
            if (isLoad) {
                adapter.loadMoreComplete();
            }

            for (ProcessApproveDetailBean content : data) {
                ProcessDetailEntity baseBean = new ProcessDetailEntity();
                baseBean.setProcessID(content.getProcessId());
                baseBean.setTime(content.getStartTime());
                baseBean.setTitle(content.getProcessName());
                baseBean.setContent(content.getTitle());
                baseBean.setProcessName(content.getProcessName());
                baseBean.setProcessTypeID(content.getProcessDefId());
                baseBean.setTaskID(content.getTaskId());

                baseBean.setFinish(StringUtils.equals(content.getProcessStatus(), "finish"));
                originList.add(baseBean);
            }

            updateData();
        } else {
            if (isLoad) {
                page--;
                adapter.loadMoreFail();
            }
            updateData();
        }
    }

    /**
     * Handles a page of drafts; rows get only the process name, draft name as content and draft
     * id, which the click handler needs for source 4.
     */
    public void setDraftDetailResult(BaseResponse<PageBean<ProcessDraftDetailBean>> result) {
        srlProcess.setEnabled(true);
        srlProcess.setRefreshing(false);

        adapter.setEnableLoadMore(true);

        if (result != null && result.getData() != null) {
            List<ProcessDraftDetailBean> data = result.getData().getData();

            getArguments().getInt(ProcessListFragment.EXTRA_PAGE, -1);
            if (!isLoad) {
                originList.clear();
            }
            if (data == null || data.size() == 0) {
                if (isLoad) {
                    adapter.loadMoreEnd();
                }
                updateData();
                return;
            }

            if (data.size() < PAGE_SIZE) {
                adapter.loadMoreEnd();
                if (!isLoad) {
                    adapter.setEnableLoadMore(false);
                }
            }
            if (isLoad) {
                adapter.loadMoreComplete();
            }

            for (ProcessDraftDetailBean content : data) {
                ProcessDetailEntity baseBean = new ProcessDetailEntity();
                baseBean.setTitle(content.getProcessName());
                baseBean.setContent(content.getDraftName());
                baseBean.setProcessName(content.getProcessName());
                baseBean.setDraftID(content.getDraftId());
                originList.add(baseBean);
            }

            updateData();
        } else {
            if (isLoad) {
                page--;
                adapter.loadMoreFail();
            }
            updateData();
        }
    }
}
