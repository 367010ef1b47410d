/*
 * Connects FragmentHome's view fields to the views in its layout. The constructor looks up each id
 * inside the given root view and assigns the result, checked against the field's type, to the
 * matching field. unbind later sets every one of those fields back to null and detaches the
 * fragment, and it may be called only once.
 */
package com.syvanix.oa.features.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mtjsoft.www.gridpager.GridPager;

import com.sunfusheng.marqueeview.MarqueeView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.MyScrollView;
import com.syvanix.oa.view.VpSwipeRefreshLayout;
import com.syvanix.oa.view.WaveView;
import com.syvanix.oa.view.ZGBanner;

public class FragmentHome_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set in the constructor and cleared by unbind, where null marks that
   * unbinding has already happened.
   */
  private FragmentHome target;

  @UiThread
  public FragmentHome_ViewBinding(FragmentHome target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails with an error naming
    // the field in the quoted text, so the layout must contain every listed id.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", VpSwipeRefreshLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ZGBanner.class);
    // This field and toolbarBg are taken as plain View with no type check.
    target.lineView = Utils.findRequiredView(source, R.id.home_search_line, "field 'lineView'");
    target.callAddressBook = Utils.findRequiredViewAsType(source, R.id.callAddressBook, "field 'callAddressBook'", LinearLayout.class);
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.searchTitle, "field 'searchTitle'", RelativeLayout.class);
    target.toolbarBg = Utils.findRequiredView(source, R.id.toolbarBg, "field 'toolbarBg'");
    target.gridPager = Utils.findRequiredViewAsType(source, R.id.app_gridpager, "field 'gridPager'", GridPager.class);
    target.moreNews = Utils.findRequiredViewAsType(source, R.id.moreNews, "field 'moreNews'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    target.imgRightBtn = Utils.findRequiredViewAsType(source, R.id.rightBtn, "field 'imgRightBtn'", ImageView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.tv_banner, "field 'marqueeView'", MarqueeView.class);
    target.rvTodo = Utils.findRequiredViewAsType(source, R.id.rv_todo, "field 'rvTodo'", RecyclerView.class);
    target.rvSchedule = Utils.findRequiredViewAsType(source, R.id.rv_schedule, "field 'rvSchedule'", RecyclerView.class);
    target.tvScheduleHint = Utils.findRequiredViewAsType(source, R.id.tv_schedule_hint, "field 'tvScheduleHint'", TextView.class);
    target.rlScheduleList = Utils.findRequiredViewAsType(source, R.id.rl_schedule_list, "field 'rlScheduleList'", RelativeLayout.class);
    target.rlNews = Utils.findRequiredViewAsType(source, R.id.rl_news, "field 'rlNews'", RelativeLayout.class);
    target.rlCheck = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
    target.todoListRl = Utils.findRequiredViewAsType(source, R.id.rl_todo_list, "field 'todoListRl'", RelativeLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvAddressEnd = Utils.findRequiredViewAsType(source, R.id.tv_address_end, "field 'tvAddressEnd'", TextView.class);
    target.clRecord = Utils.findRequiredViewAsType(source, R.id.cl_record, "field 'clRecord'", ConstraintLayout.class);
  }

  /**
   * Throws on a second call because target has already been cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    FragmentHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated call fails before touching any field.
    this.target = null;

    // Dropping each reference lets the fragment outlive its views without keeping them alive; the
    // fields must not be read after this point.
    target.refreshLayout = null;
    target.banner = null;
    target.lineView = null;
    target.callAddressBook = null;
    target.searchTitle = null;
    target.toolbarBg = null;
    target.gridPager = null;
    target.moreNews = null;
    target.scrollView = null;
    target.imgRightBtn = null;
    target.marqueeView = null;
    target.rvTodo = null;
    target.rvSchedule = null;
    target.tvScheduleHint = null;
    target.rlScheduleList = null;
    target.rlNews = null;
    target.rlCheck = null;
    target.todoListRl = null;
    target.waveView = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.tvAddress = null;
    target.tvAddressEnd = null;
    target.clRecord = null;
  }
}
