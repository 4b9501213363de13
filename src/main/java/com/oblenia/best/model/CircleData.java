/*
 * Holds one entry of a circle listing: identity, title, author and head image, status, link,
 * counters, prices and its list of CircleImage pictures. CircleResult groups these in its Data
 * list. Every field is reached only through a matching getter and setter that read or replace it
 * with no checking or conversion, so values keep whatever form they were set with.
 */
package com.oblenia.best.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class CircleData extends BaseModel {
    private String DataID;
    private String Title;
    private String CreateTime;
    private String Type;
    private String LinkUrl;
    private String HeadURL;
    private String Author;
    private String StatusInfo;
    private String Status;
    private String AwardPoint;
    /**
     * ForwardQty and DownQty are ints, so they read as 0 when never set, while the other
     * quantities below stay null.
     */
    private int ForwardQty;
    private String Catg;
    private int DownQty;
    /**
     * Pictures of the entry; null until setImages is called, and the list passed in is stored
     * itself rather than a copy.
     */
    private List<CircleImage> Images;
    /**
     * Price and profit figures are kept as strings, so any arithmetic on them needs the caller to
     * parse them first.
     */
    private String PriceTag;
    private String SalePrice;
    private String StdPrice;
    private String ProfitAmt;
    /**
     * ShareQty and SaleQty are strings, unlike the int ForwardQty and DownQty above, so they start
     * as null rather than 0.
     */
    private String ShareQty;
    private String SaleQty;
    private String GoodsID;

    public String getPriceTag() {
        return PriceTag;
    }

    public void setPriceTag(String priceTag) {
        PriceTag = priceTag;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public String getStdPrice() {
        return StdPrice;
    }

    public void setStdPrice(String stdPrice) {
        StdPrice = stdPrice;
    }

    public String getProfitAmt() {
        return ProfitAmt;
    }

    public void setProfitAmt(String profitAmt) {
        ProfitAmt = profitAmt;
    }

    public String getShareQty() {
        return ShareQty;
    }

    public void setShareQty(String shareQty) {
        ShareQty = shareQty;
    }

    public String getSaleQty() {
        return SaleQty;
    }

    public void setSaleQty(String saleQty) {
        SaleQty = saleQty;
    }

    public String getDataID() {
        return DataID;
    }

    public void setDataID(String dataID) {
        DataID = dataID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public List<CircleImage> getImages() {
        return Images;
    }

    public void setImages(List<CircleImage> images) {
        Images = images;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getHeadURL() {
        return HeadURL;
    }

    public void setHeadURL(String headURL) {
        HeadURL = headURL;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusInfo() {
        return StatusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        StatusInfo = statusInfo;
    }
    public String getAwardPoint() {
        return AwardPoint;
    }

    public void setAwardPoint(String awardPoint) {
        AwardPoint = awardPoint;
    }
    public int getForwardQty() {
        return ForwardQty;
    }

    public void setForwardQty(int forwardQty) {
        ForwardQty = forwardQty;
    }
    public String getCatg() {
        return Catg;
    }

    public void setCatg(String catg) {
        Catg = catg;
    }
    public int getDownQty() {
        return DownQty;
    }

    public void setDownQty(int downQty) {
        DownQty = downQty;
    }
    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }


    /**
     * Returns false no matter which fields are set.
     */
    @Override
    public boolean isCorrect() {
        return false;
    }
}
