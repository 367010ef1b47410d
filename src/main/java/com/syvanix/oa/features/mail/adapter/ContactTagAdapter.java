/*
 * Renders a recipient list as tags in a flow layout, where every entry but the last becomes a
 * contact tag and the last entry becomes the text input. Backspace drives removal: on a tag it
 * deletes that contact, and in an empty input the first press selects the last contact and a
 * second press deletes it. Each removal is reported through onDataRemoveListener. hideContacts
 * collapses the list to just the input, showing a summary of names as its hint. The list given to
 * the constructor is shared and is changed in place.
 */
package com.syvanix.oa.features.mail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.syvanix.oa.R;
import com.syvanix.oa.entity.MailContactEntity;
import com.syvanix.oa.features.mail.utils.StringManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class ContactTagAdapter extends TagAdapter<MailContactEntity> {


  public interface onDataRemoveListener{
    void onRemove(int position, MailContactEntity entity);//回调，通知数据源发生了删除
  }



  private EditText editText;
  /**
   * When true, getCount reports one item and the input shows a summary hint of names instead of
   * tags.
   */
  private boolean isHide;
  /**
   * Same list instance handed to the superclass, so removals here change the caller's list and the
   * adapter's data together.
   */
  private List<MailContactEntity> datas;
  private onDataRemoveListener removeListener;

  public onDataRemoveListener getRemoveListener() {
    return removeListener;
  }

  public void setRemoveListener(ContactTagAdapter.onDataRemoveListener removeListener) {
    this.removeListener = removeListener;
  }

  public ContactTagAdapter(List<MailContactEntity> datas) {
    super(datas);
    this.datas = datas;
  }

  //动态设置提示语
  private String getDefaultHint() {
    // More than one entry means at least one contact exists besides the trailing input entry, so
    // the prompt text is dropped.
    if (getDatas() != null && getDatas().size() > 1)
      return "";
    else
      return Utils.getApp().getResources().getString(R.string.mail_write_input_hint);
  }

  /**
   * Makes the view focusable before requesting focus, because the keyboard is only shown for a
   * focused view.
   */
  public static void showSoftInput(View view) {
    InputMethodManager inputMethodManager = (InputMethodManager)
        Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager == null) return;
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  @Override
  public View getView(FlowLayout parent, int position, MailContactEntity entity) {
    Context context = parent.getContext();
    // The last position is always the input, so for [A, B, input] positions 0 and 1 become tags
    // and 2 becomes the edit text.
    if (position != getCount() - 1) {//不是最后一项
      View view = LayoutInflater.from(context).inflate(R.layout.item_tag_text_mail, null);
      ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(SizeUtils.dp2px(0), SizeUtils.dp2px(0), SizeUtils.dp2px(0), SizeUtils.dp2px(0));
      view.setLayoutParams(layoutParams);

      TextView textView = view.findViewById(R.id.tv_content);
      // Unselected tags show the name followed by a full-width comma as a separator.
      textView.setText(String.format("%s，", entity.getName()));
      //监听删除事件
      textView.setOnKeyListener((v, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_DEL &&
            event.getAction() == KeyEvent.ACTION_DOWN) {
          // Clears the flag before removing so the removed entity doesn't carry a selected state
          // to the listener. The refresh then rebuilds all views and focus returns to the input.
          datas.get(position).setSelect(false);
          MailContactEntity removeEntity = datas.remove(position);
          if (removeListener != null) {
            removeListener.onRemove(position, removeEntity);
          }
          notifyDataChanged();
          if (editText != null) {
            editText.requestFocus();
          }
          return true;
        }
        return false;
      });

      return view;
    } else {//是最后一项
      View view = LayoutInflater.from(context).inflate(R.layout.item_tag_edit_text_mail, null);
      ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(SizeUtils.dp2px(0), SizeUtils.dp2px(0), SizeUtils.dp2px(0), SizeUtils.dp2px(0));
      view.setLayoutParams(layoutParams);

      // A new input view is created on every refresh, so this field always holds the most recently
      // built one.
      editText = view.findViewById(R.id.et_content);
      editText.setHint(getDefaultHint());

      // The watcher is attached to each freshly built input, because earlier inputs are discarded
      // by the refresh.
      if (textWatcher != null)
        editText.addTextChangedListener(textWatcher);

      //editText的删除按钮监听
      editText.setOnKeyListener(new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_DEL &&
              event.getAction() == KeyEvent.ACTION_DOWN) {
            // Non-empty input lets backspace delete text normally; only an empty input acts on the
            // tags.
            if (editText.getText().length() > 0)
              return false;
            else {
              if (datas.size() > 1) {
                // Index size-2 is the contact just before the input. With [A, B, input], B is
                // selected on the first press and removed on the second.
                MailContactEntity itemEntity = datas.get(datas.size() - 2);
                if (itemEntity.isSelect()) {
                  itemEntity.setSelect(false);
                  MailContactEntity removeEntity = datas.remove(datas.size() - 2);
                  if (removeListener != null) {
                    // After the removal, size-1 equals the removed index: with [A, B, input] B is
                    // at 1 and the new size is 2, so 1 is reported.
                    removeListener.onRemove(datas.size() - 1, removeEntity);
                  }
                  notifyDataChanged();
                } else {
                  for (MailContactEntity data : datas) {
                    data.setSelect(false);
                  }
                  itemEntity.setSelect(true);
                  notifyDataChanged();
                }

                return true;
              }
            }
          }
          return false;
        }
      });

      if (isHide) {
        for (MailContactEntity data : datas) {
          data.setSelect(false);
        }
        // In hidden mode all selections are cleared and the summary is placed in the hint, sized
        // against the parent's width.
        editText.setHint(buildContactHint(editText, parent, datas));
      } else {
        editText.setHint(getDefaultHint());
        // Puts the last entry's name back into the input and moves the cursor to its end after
        // each rebuild.
        editText.setText(entity.getName());
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
      }

      return view;
    }
  }

  public EditText getEditText() {
    return editText;
  }

  private TextWatcher textWatcher;
  public void setTextWatcher(TextWatcher textWatcher) {
    this.textWatcher = textWatcher;
  }

  @Override
  public void onSelected(int position, View view) {
    // Hidden mode shows no tags, so selection styling is skipped.
    if (isHide)
      return;

    TextView textView = view.findViewById(R.id.tv_content);
    textView.setBackgroundResource(R.drawable.bg_tv_round_4_purple_padding);
    textView.setTextColor(Color.WHITE);
    // A selected tag drops the trailing separator and is highlighted in white on the purple
    // background.
    textView.setText(datas.get(position).getName());

    MailContactEntity entity = getItem(position);
    entity.setSelect(true);

    // A selected tag gets the same backspace removal as in getView, then the keyboard is raised so
    // the key press can arrive.
    textView.setOnKeyListener((v, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_DEL &&
          event.getAction() == KeyEvent.ACTION_DOWN) {
        datas.get(position).setSelect(false);
        MailContactEntity removeEntity = datas.remove(position);
        if (removeListener != null) {
          removeListener.onRemove(position, removeEntity);
        }
        notifyDataChanged();
        if (editText != null) {
          editText.requestFocus();
        }
        return true;
      }
      return false;
    });

    showSoftInput(textView);
  }

  @Override
  public void unSelected(int position, View view) {
    if (isHide)
      return;

    TextView textView = view.findViewById(R.id.tv_content);
    textView.setBackground(null);
    textView.setTextColor(view.getContext().getResources().getColor(R.color.tv_primary));
    textView.setText(String.format("%s，", datas.get(position).getName()));

    MailContactEntity entity = getItem(position);
    entity.setSelect(false);
  }

  @Override
  public boolean setSelected(int position, MailContactEntity mailContactEntity) {
    // Initial selection state comes from each entity's flag, so selections survive a refresh.
    return mailContactEntity.isSelect();
  }


  public List<MailContactEntity> getDatas() {
    return datas;
  }

  @Override
  public int getCount() {
    if (!isHide) {
      return super.getCount();
    }
    // Only the input position is reported, which makes getView build just the edit text.
    return 1;//只显示最后一项
  }

  //创建隐藏收件人字符串
  private String buildContactHint(EditText contactInputEdit, View parent,
                                  List<MailContactEntity> displayContactList) {
    // An empty list, or a lone entry with an empty name, falls back to the default prompt.
    if (displayContactList.size() == 0) {
      return Utils.getApp().getResources().getString(R.string.mail_write_input_hint);
    } else if (displayContactList.size() == 1 &&
        StringUtils.isEmpty(displayContactList.get(0).getName())) {
      return Utils.getApp().getResources().getString(R.string.mail_write_input_hint);
    } else {
      StringBuilder names = new StringBuilder();
      StringBuilder more = new StringBuilder();

      // More than three entries shows the first two names; otherwise every entry is included,
      // input entry too.
      int number = displayContactList.size() > 3 ? 2 : displayContactList.size();
      for (int i = 0; i < number; i++) {
        names.append(displayContactList.get(i).getName());
        names.append("，");
      }
      // Drops the separator after the last appended name.
      names.deleteCharAt(names.length() - 1);
      String namesStr = StringManager.ToDBC(names.toString());
      names.delete(0, names.length()).append(namesStr);

      // x counts contacts. With five entries and an empty input, names are the first two and x is
      // 4; if the input holds text, x becomes 5, counting it as a contact.
      if (displayContactList.size() > 2) {
        int x = displayContactList.size() - 1;
        if (!StringUtils.isEmpty(displayContactList.get(displayContactList.size() - 1).getName())) {
          x = x + 1;
        }
        more.append("..");
        more.append("等");
        more.append(x);
        more.append("人");
        String moreStr = StringManager.ToDBC(more.toString());
        more.delete(0, more.length()).append(moreStr);
      }

      float textLength = contactInputEdit.getPaint().measureText(names.toString() + more.toString());
      float viewWidth = parent.getWidth();
      // Removes characters from the end of the names until the text plus both paddings fits the
      // parent's width, keeping the count suffix whole; it stops once names is empty.
      while (textLength + contactInputEdit.getPaddingLeft() +
          contactInputEdit.getPaddingRight() + parent.getPaddingLeft() +
          parent.getPaddingRight() > viewWidth && names.length() != 0) {
        names.deleteCharAt(names.length() - 1);
        textLength = contactInputEdit.getPaint().measureText(names.toString() + more.toString());
      }

      return names.toString() + more.toString();
    }
  }

  public void hideContacts(boolean isHide) {
    // Skips the refresh when the mode is unchanged.
    if (isHide == this.isHide)
      return;

    this.isHide = isHide;
    notifyDataChanged();
  }
}
