/*
 * Connects Fragmentcompleted's menuRecyclerView field to the view with id feedback_menu_rv and
 * later clears it; ButterKnife.bind returns an instance of this class as the fragment's Unbinder.
 */
package com.syvanix.oa.features.feedback.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvanix.oa.R;

public class Fragmentcompleted_ViewBinding implements Unbinder {
	private Fragmentcompleted target;

	@UiThread
	public Fragmentcompleted_ViewBinding(Fragmentcompleted target, View source) {
		this.target = target;

		// Throws if the view is absent or not a RecyclerView, so a wrong layout fails at bind
		// time.
		target.menuRecyclerView = Utils.findRequiredViewAsType(source, R.id.feedback_menu_rv, "field 'menuRecyclerView'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		Fragmentcompleted target = this.target;
		// Clearing target first makes any second unbind call fail here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.menuRecyclerView = null;
	}
}
