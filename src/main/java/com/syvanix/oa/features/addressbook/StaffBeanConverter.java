/*
 * Copies the fields of a StaffBean into an AddressInsideEntity.RowsBean, either one bean or a
 * whole list at a time. The list method calls the single-bean method for each element and keeps
 * list order. A null input gives null at both levels.
 */
package com.syvanix.oa.features.addressbook;

import com.syvanix.oa.bean.AddressInsideEntity;
import com.syvanix.oa.bean.StaffBean;

import java.util.ArrayList;
import java.util.List;

/**
 * StaffBean转换类
 */
@Deprecated
public class StaffBeanConverter {

    /**
     * Private so the static helpers are used without creating instances.
     */
    private StaffBeanConverter() {
    }

    /**
     * StaffBean转换成AddressInsideEntity.RowsBean
     */
    public static AddressInsideEntity.RowsBean convertStaffBeanToInsideEntity(StaffBean staffBean) {
        if (staffBean == null)
            return null;
        AddressInsideEntity.RowsBean rowsBean = new AddressInsideEntity.RowsBean();
        rowsBean.setEmployeeNo(staffBean.getEmployeeNo());
        rowsBean.setName(staffBean.getName());
        rowsBean.setSex(staffBean.getSex());
        rowsBean.setMobile(staffBean.getMobile());
        rowsBean.setEmail(staffBean.getEmail());
        rowsBean.setWorkPlace(staffBean.getWorkPlace());
        rowsBean.setDeptPostName(staffBean.getDeptPostName());
        rowsBean.setPostDec(staffBean.getPostDec());
        rowsBean.setDeptName(staffBean.getDeptName());
        // The user id is stored in thirdA and the portrait URL in headImg; every other field goes
        // to the setter with the same name.
        rowsBean.setThirdA(staffBean.getUserId());
        rowsBean.setBirthday(staffBean.getBirthday());
        rowsBean.setHeadImg(staffBean.getPortraitUrl());
        rowsBean.setIsSelected(staffBean.isSelected);
        return rowsBean;
    }

    /**
     * StaffBean集合转换成AddressInsideEntity.RowsBean集合
     */
    public static List<AddressInsideEntity.RowsBean> convertStaffBeansToInsideEntities(List<StaffBean> staffBeanList) {
        if (staffBeanList == null)
            return null;
        List<AddressInsideEntity.RowsBean> entityList = new ArrayList<>();
        // A null element yields a null entry instead of being skipped, so the output size always
        // equals the input size.
        for (StaffBean staffBean : staffBeanList) {
            entityList.add(convertStaffBeanToInsideEntity(staffBean));
        }
        return entityList;
    }

}
