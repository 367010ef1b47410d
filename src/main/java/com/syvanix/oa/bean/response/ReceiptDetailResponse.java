/*
 * Holds one receipt's details as Gson reads them from JSON, with each field bound to the key in
 * its @SerializedName. The fields cover invoice identity, buyer and seller details, travel details
 * such as start, end, seat type and mileage, amounts, dates and a picture path, plus record ids
 * and a usage status. Each getter returns the stored value and each setter overwrites it; no
 * method converts, validates or cross-checks fields.
 */
package com.syvanix.oa.bean.response;

import com.google.gson.annotations.SerializedName;

public class ReceiptDetailResponse {

    /**
     * Uses the same JSON key as the fid in ReceiptFolderListResponse; like id and useStatus it is
     * an int, so a reply without the key leaves it at 0, and a real 0 cannot be told apart from a
     * missing one.
     */
    @SerializedName("fid")
    private int fid;
    @SerializedName("consumptionType")
    private String consumptionType;
    /**
     * Identity and bank account values are plain Strings kept exactly as received; the class
     * applies no masking or formatting.
     */
    @SerializedName("idCard")
    private String idCard;
    @SerializedName("sellerName")
    private String sellerName;
    @SerializedName("salesTaxNumber")
    private String salesTaxNumber;
    @SerializedName("employeeNo")
    private String employeeNo;
    @SerializedName("sellerAddressPhone")
    private String sellerAddressPhone;
    @SerializedName("purchaserTaxpayerIdentificationNumber")
    private String purchaserTaxpayerIdentificationNumber;
    @SerializedName("seatType")
    private String seatType;
    @SerializedName("sellerBankAccountNumber")
    private String sellerBankAccountNumber;
    /**
     * invoiceNumber and invoiceCode are separate keys, and both are kept as Strings, so leading
     * zeros survive where an int field would drop them.
     */
    @SerializedName("invoiceNumber")
    private String invoiceNumber;
    @SerializedName("invoiceType")
    private String invoiceType;
    @SerializedName("purchaserAddressPhone")
    private String purchaserAddressPhone;
    /**
     * start and end are free text from the reply; nothing here requires both to be present or
     * relates them to mileage.
     */
    @SerializedName("end")
    private String end;
    @SerializedName("id")
    private int id;
    /**
     * preTaxAmount, amount and tax are Strings, so any arithmetic needs parsing first; nothing
     * here checks that preTaxAmount plus tax equals amount.
     */
    @SerializedName("preTaxAmount")
    private String preTaxAmount;
    /**
     * mileage is a String as well and is neither parsed nor given a unit here.
     */
    @SerializedName("mileage")
    private String mileage;
    /**
     * picturePath is kept as text only; the class loads nothing from it.
     */
    @SerializedName("picturePath")
    private String picturePath;
    @SerializedName("amount")
    private String amount;
    @SerializedName("start")
    private String start;
    @SerializedName("tax")
    private String tax;
    /**
     * photoDate and billingDate keep whatever date text the reply holds; no format is enforced.
     */
    @SerializedName("photoDate")
    private String photoDate;
    @SerializedName("invoiceCode")
    private String invoiceCode;
    @SerializedName("purchaserName")
    private String purchaserName;
    /**
     * checkCode is stored as received and is not compared with any other field here.
     */
    @SerializedName("checkCode")
    private String checkCode;
    /**
     * A bare int with no constants defined in this class, so its meaning comes from the reply
     * alone; an absent key means 0.
     */
    @SerializedName("useStatus")
    private int useStatus;
    @SerializedName("billingDate")
    private String billingDate;
    @SerializedName("name")
    private String name;
    @SerializedName("purchaserBankAccountNumber")
    private String purchaserBankAccountNumber;
    @SerializedName("remarks")
    private String remarks;

    public int getFid() {
        return fid;
    }

    /**
     * Setters overwrite without checks; setting fid or id to 0 makes the bean look the same as one
     * whose reply lacked those keys.
     */
    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getConsumptionType() {
        return consumptionType;
    }

    public void setConsumptionType(String consumptionType) {
        this.consumptionType = consumptionType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSalesTaxNumber() {
        return salesTaxNumber;
    }

    public void setSalesTaxNumber(String salesTaxNumber) {
        this.salesTaxNumber = salesTaxNumber;
    }

    public String getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(String employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getSellerAddressPhone() {
        return sellerAddressPhone;
    }

    public void setSellerAddressPhone(String sellerAddressPhone) {
        this.sellerAddressPhone = sellerAddressPhone;
    }

    public String getPurchaserTaxpayerIdentificationNumber() {
        return purchaserTaxpayerIdentificationNumber;
    }

    public void setPurchaserTaxpayerIdentificationNumber(String purchaserTaxpayerIdentificationNumber) {
        this.purchaserTaxpayerIdentificationNumber = purchaserTaxpayerIdentificationNumber;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public String getSellerBankAccountNumber() {
        return sellerBankAccountNumber;
    }

    public void setSellerBankAccountNumber(String sellerBankAccountNumber) {
        this.sellerBankAccountNumber = sellerBankAccountNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getPurchaserAddressPhone() {
        return purchaserAddressPhone;
    }

    public void setPurchaserAddressPhone(String purchaserAddressPhone) {
        this.purchaserAddressPhone = purchaserAddressPhone;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPreTaxAmount() {
        return preTaxAmount;
    }

    public void setPreTaxAmount(String preTaxAmount) {
        this.preTaxAmount = preTaxAmount;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    /**
     * Returns the String as stored, which is null when the reply had no "amount" key.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getPhotoDate() {
        return photoDate;
    }

    public void setPhotoDate(String photoDate) {
        this.photoDate = photoDate;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getPurchaserName() {
        return purchaserName;
    }

    public void setPurchaserName(String purchaserName) {
        this.purchaserName = purchaserName;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurchaserBankAccountNumber() {
        return purchaserBankAccountNumber;
    }

    public void setPurchaserBankAccountNumber(String purchaserBankAccountNumber) {
        this.purchaserBankAccountNumber = purchaserBankAccountNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
