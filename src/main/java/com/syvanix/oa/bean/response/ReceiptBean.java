/*
 * Holds one invoice or ticket as a flat record. General invoice fields (total, billing date, code,
 * number, check code, buyer and seller with tax ids, pre-tax amount) sit beside travel fields
 * (stations, train number, seat, mileage, get-on and get-off times, entrance and exit). Amounts,
 * dates and times are all strings, so nothing here parses or checks them. Most fields have both a
 * getter and a setter. employeeNo has only a setter, while invoiceType, picturePath, id and
 * useStatus have only getters.
 */
package com.syvanix.oa.bean.response;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from the
 * class's shape. Adding, removing or renaming a field changes that value, and copies serialised
 * before the change then fail to deserialise.
 */
public class ReceiptBean implements Serializable {
    private String photoDate;
    /**
     * fid is a primitive long, so an unset value reads as 0 rather than null; callers cannot tell
     * "absent" from a real 0.
     */
    private long fid;
    /**
     * total and preTaxAmount are strings, so any arithmetic needs explicit parsing by the caller.
     * The caller must handle null and non-numeric text; for example, Double.parseDouble(null)
     * throws NullPointerException.
     */
    private String total;
    private String billingDate;
    private String fname;
    private String employeeNo;
    private String invoiceType;
    private String picturePath;
    private String kind;
    private String remarks;
    private String number;
    private String code;
    private String name;
    private String userId;
    private String checkCode;
    private String stationGeton;
    private String stationGetoff;
    private String buyer;
    private String buyerTaxId;
    private String trainNumber;
    private String seat;
    private String mileage;
    /**
     * Get-on and get-off times are raw strings with no format enforced, so comparing them as text
     * only orders correctly if every value uses the same fixed-width layout.
     */
    private String timeGeton;
    private String timeGetoff;
    private String preTaxAmount;
    private String seller;
    private String sellerTaxId;
    private String entrance;
    private String exit;
    private String id;
    /**
     * useStatus is a primitive int without a setter here, so it reads 0 unless filled from outside
     * this class.
     */
    private int useStatus;

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    /**
     * employeeNo can be written but never read back through this class, because no getter exists
     * for it.
     */
    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    /**
     * picturePath, like invoiceType and id, has no setter, so it stays null on objects built only
     * through the setters here.
     */
    public String getPicturePath() {
        return picturePath;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getStationGeton() {
        return stationGeton;
    }

    public void setStationGeton(String stationGeton) {
        this.stationGeton = stationGeton;
    }

    public String getStationGetoff() {
        return stationGetoff;
    }

    public void setStationGetoff(String stationGetoff) {
        this.stationGetoff = stationGetoff;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getBuyerTaxId() {
        return buyerTaxId;
    }

    public void setBuyerTaxId(String buyerTaxId) {
        this.buyerTaxId = buyerTaxId;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTimeGeton() {
        return timeGeton;
    }

    public void setTimeGeton(String timeGeton) {
        this.timeGeton = timeGeton;
    }

    public String getTimeGetoff() {
        return timeGetoff;
    }

    public void setTimeGetoff(String timeGetoff) {
        this.timeGetoff = timeGetoff;
    }

    public String getPreTaxAmount() {
        return preTaxAmount;
    }

    public void setPreTaxAmount(String preTaxAmount) {
        this.preTaxAmount = preTaxAmount;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getSellerTaxId() {
        return sellerTaxId;
    }

    public void setSellerTaxId(String sellerTaxId) {
        this.sellerTaxId = sellerTaxId;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getId() {
        return id;
    }

    public int getUseStatus() {
        return useStatus;
    }
}
