// Stand-in for the CircleDialog library (com.mylhyl.circledialog, not served by any registry here): only the members this app calls.
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * A dialog shown as a DialogFragment around an {@link AlertDialog}: a title, a message or a list
 * of items, and up to two buttons. Tapping a button or an item runs its listener and closes the
 * dialog.
 */
public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        private String title;
        private String text;
        private List<String> items;
        private AdapterView.OnItemClickListener itemListener;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private View.OnClickListener negativeListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setItems(List<String> items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        /**
         * A null listener makes the button only close the dialog.
         */
        public Builder setPositive(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            DialogFragmentImpl fragment = new DialogFragmentImpl();
            fragment.builder = this;
            fragment.show(manager, "circleDialog");
            return fragment;
        }

        private Dialog create(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            if (items != null) {
                builder.setItems(items.toArray(new String[0]), (dialog, which) -> {
                    if (itemListener != null) {
                        ListView listView = ((AlertDialog) dialog).getListView();
                        View view = listView.getChildAt(which - listView.getFirstVisiblePosition());
                        itemListener.onItemClick(listView, view, which, which);
                    }
                });
            } else {
                builder.setMessage(text);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (dialog, which) -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (dialog, which) -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
            }
            return builder.create();
        }
    }

    /**
     * Holds the builder the dialog is made from. After the fragment is recreated by the system the
     * builder is gone, so the fragment closes itself.
     */
    public static class DialogFragmentImpl extends DialogFragment {
        private Builder builder;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return builder.create(getActivity());
        }
    }
}
