/*
 * Models one seat in a seating chart: id, name, coordinates, type, status, zone id, price and
 * service fee, plus a sort priority. setSitname also splits the name into a row part and a number
 * part that getSitPai and getSitHao return. Static constants list the seat types and statuses, and
 * mutable static fields hold Android drawable ids for each seat look.
 */
package com.jalladex.custom.entity;

import com.jalladex.custom.R;

import app.graphics.SeatUtils;

import java.io.Serializable;

public class Seat implements Serializable {
    private static final long serialVersionUID = 1L;

    private String relation_sit;
    private String fenquId; // 分区ID
    /**
     * Boxed Float, so it stays null until setSeatPrice is called; callers that unbox it need a
     * value set first.
     */
    private Float seatPrice;

    private String status;
    public String price;
    public String desc;

    private String sitid;
    private String type;
    private int num;

    public Float getSeatPrice() {
        return seatPrice;
    }

    public void setSeatPrice(Float seatPrice) {
        this.seatPrice = seatPrice;
    }

    public String getFenquId() {
        return fenquId;
    }

    public void setFenquId(String fenquId) {
        this.fenquId = fenquId;
    }

    /**
     * Plain int flag, 0 until setSeatFlag runs.
     */
    private int seatFlag;

    public int getSeatFlag() {
        return seatFlag;
    }

    public void setSeatFlag(int seatFlag) {
        this.seatFlag = seatFlag;
    }

    public int getNum() {
        return num;
    }

    /**
     * Input arrives as text and is converted by SeatUtils.toInt; getNum returns the int.
     */
    public void setNum(String num) {
        this.num = SeatUtils.toInt(num);
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String isMember;

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String service_fee;

    public String getSitid() {
        return sitid;
    }

    public void setSitid(String sitid) {
        this.sitid = sitid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String ordinate_horizontal;// 横坐标

    public String getOrdinate_horizontal() {
        return ordinate_horizontal;
    }

    public void setOrdinate_horizontal(String ordinate_horizontal) {
        this.ordinate_horizontal = ordinate_horizontal;
    }
    

    private String ordinate_vertical;// 纵坐标

    public String getOrdinate_vertical() {
        return ordinate_vertical;
    }

    public void setOrdinate_vertical(String ordinate_vertical) {
        this.ordinate_vertical = ordinate_vertical;
    }

    private String sitname;

    public static final String SEAT_EMPTY = "";

    /**
     * Type codes; none is defined for 1.
     */
    public static final int Type_Null = 0;
    public static final int Type_Tuijian = 2;// 推荐座2
    public static final int Type_Love = 3;// 情侣座3
    public static final int Type_Shake = 4;// 震动座4

    /**
     * Status codes; the two selected states use 10 and 11, apart from -1 and 0.
     */
    public static final int Status_Null = -1;
    public static final int Status_CanSelect = 0;
    public static final int Status_Select = 10;
    public static final int Status_Select_Best = 11;

    /**
     * Not final, so these drawable ids can be reassigned at run time and every Seat reads the
     * current value.
     */
    public static int SeatTypeImage_Select = R.drawable.xuanzuo_yixuan;
    public static int SeatTypeImage_CanSelect = R.drawable.xuanzuo_kexuan;
    public static int SeatTypeImage_UnSelect = R.drawable.xuanzuo_yishou;
    public static int SeatTypeImage_Love = R.drawable.xuanzuo_qinglv_kexuan;
    public static int SeatTypeImage_Love_UnSelect = R.drawable.xuanzuo_yishou_love;
    public static int SeatTypeImage_Love_Select = R.drawable.xuanzuo_qinglv_yixuan;
    public static int SeatTypeImage_Shake = R.drawable.xuanzuo_zhendong_kexuan;
    public static int SeatTypeImage_Shake_Select = R.drawable.xuanzuo_zhendong_yixuan;


    /**
     * Uses the same drawable as SeatTypeImage_Select, so best seats look like selected ones unless
     * it is reassigned.
     */
    public static int SeatTypeImage_Best = R.drawable.xuanzuo_yixuan;


    public String getSitname() {
        return sitname;
    }

    /**
     * Splits on the row character; only when exactly two parts result are sitPai (first part plus
     * the row character) and sitHao set, e.g. "3排7" gives "3排" and "7". A name without the
     * character, with it twice, or ending in it (split drops the trailing empty part) gives
     * another count and leaves both as before.
     */
    public void setSitname(String sitname) {
        this.sitname = sitname;
        if (sitname != null) {
            String[] nameS = sitname.split("排");
            if (nameS.length == 2) {
                sitPai = nameS[0]+"排";
                sitHao = nameS[1];
            }
        }

    }

    public String getRelation_sit() {
        return relation_sit;
    }

    public void setRelation_sit(String relation_sit) {
        this.relation_sit = relation_sit;
    }

    // 排序
    public float priority;

    public float getPriority() {
        return priority;
    }

    public void setPriority(float priority) {
        this.priority = priority;
    }

    private String sitHao;

    private String sitPai;

    /**
     * Returns a fixed placeholder when setSitname never produced a row part.
     */
    public String getSitPai() {
        return sitPai == null ? "无排" : sitPai;
    }

    /**
     * Falls back to its own placeholder under the same condition as getSitPai, since setSitname
     * sets both parts together.
     */
    public String getSitHao() {
        return sitPai == null ? "无号" : sitHao;
    }

    /**
     * Prints only price, zone id and flag.
     */
    @Override
    public String toString() {
        return "Seat{" +
                "seatPrice=" + seatPrice +
                ", fenquId='" + fenquId + '\'' +
                ", seatFlag=" + seatFlag +
                '}';
    }
}
