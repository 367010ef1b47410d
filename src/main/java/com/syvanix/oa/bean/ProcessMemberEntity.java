/*
 * Models one row in a grouped member list: a heading, a staff member, or a trailing "more" row.
 * The constructor chosen fixes the row kind, and getItemType reports it so a multi-type adapter
 * can tell rows apart. equals compares rows by a key that depends on that kind.
 */
package com.syvanix.oa.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class ProcessMemberEntity implements MultiItemEntity, Serializable {

    public final static int TYPE_HEAD = 1;//区分标题
    public final static int TYPE_CONTENT = 2;//区分内容
    public final static int TYPE_MORE = 3;//区分更多

    /**
     * Holds one of TYPE_HEAD, TYPE_CONTENT or TYPE_MORE, though the int constructor and setType
     * accept any value without checking.
     */
    private int type;
    private boolean isLauncher;
    private boolean isSelect;
    private StaffBean bean;
    private String head;

    public ProcessMemberEntity(int type){
        this.type = type;
    }

    public ProcessMemberEntity(String head){
        this.head = head;
        this.type = TYPE_HEAD;
    }

    public ProcessMemberEntity(StaffBean bean, boolean isLauncher){
        this.isLauncher = isLauncher;
        this.bean = bean;
        this.type = TYPE_CONTENT;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public StaffBean getBean() {
        return bean;
    }

    public void setBean(StaffBean bean) {
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLauncher() {
        return isLauncher;
    }

    public void setLauncher(boolean launcher) {
        isLauncher = launcher;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * Rows of different kinds never match. Headings match on equal text, and two null headings are
     * equal. Staff rows match when the other row has a bean and both beans share an employee
     * number, so two rows built from different StaffBean objects with the same number are equal.
     * Any two "more" rows are equal. Other objects and unknown kinds fall back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ProcessMemberEntity){
            ProcessMemberEntity temp = (ProcessMemberEntity) obj;
            if(temp.type != type){
                return false;
            }
            if(type == TYPE_HEAD){
                if(temp.head != null){
                    return temp.head.equals(head);
                }else {
                    return head == null;
                }
            }
            if(type == TYPE_CONTENT){
                return !(temp.bean == null || !temp.bean.getEmployeeNo().equals(bean.getEmployeeNo()));
            }
            if(type == TYPE_MORE){
                return true;
            }
        }
        return super.equals(obj);
    }
}
