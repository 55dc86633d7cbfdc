/*
 * Seat map for one showing: cinema, hall and movie details, prices, the seat grid, area prices,
 * promotion ids, the hall notice, and any consecutive-show movies. getLianChangMsg turns the
 * consecutive-show data into a confirmation message for the user.
 */
package com.jalladex.custom.net.entity;

import android.content.Context;

import adapter.DateFormatUtil;

import com.jalladex.custom.entity.SeatFenquInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 选座图数据
 *
 */
public class SeatMapData implements Serializable {

	public String cinema_id;
	
	public String cinema_name;
	
	public String movie_name;
	
	public String movie_img_url;
	
	public String hall_name;
	
	public String start_time;
	
	public String end_time;
	
	public String price;
	
	public String origi_price;
	
	public String total_seat;
	
	public String area_flag;
	
	public String play_date;
	
	public String play_type;
	
	public String is_lianchang;// 是否连场 ：0:不是；1：是

	public String is_member_only;// 0:全部用户可购买；1:仅限部分会员购买
	public String allow_buy_seat_num;// 可购票数量
	
	public String language;
	
	public String media;
	
	public String max_x;
	
	public String max_y;

	public List<List<String>> seat_data;

	public List<SeatFenquInfo> area_price;

	public List<SeatMapLianChangMovie> lianchang_movie; // 连场电影的信息

	public String promo_id = "";   // 营销活动ID
	public String promo_rule_id = "";   // 营销规则ID

    /**
     * 下单时，需要此字段
     */
    public String promo_num = "";

	public String hall_reminder = ""; // 影厅提示信息
	public String hall_reminder_type = "0"; // 提示信息类型:0/1：提示；2：5sec后弹出

	public String handle_fee; // 手续费

	public String getLianChangMsg(Context context) {
		// A null or empty lianchang_movie yields an empty string, so callers can test for a
		// message by its length.
		if (lianchang_movie == null || lianchang_movie.size() == 0) {
			return "";
		}

		StringBuilder builder = new StringBuilder();

		// The date text comes from DateFormatUtil.formatDate on play_date. It is followed by
		// start_time-end_time and the movie count.
		builder.append("您选择的场次为").append(DateFormatUtil.formatDate(context, play_date)).append(start_time)
				.append("-").append(end_time).append("的连场场次，包含").append(lianchang_movie.size())
				.append("部影片，");
		int i = 0;
		for (SeatMapLianChangMovie lianChangMovie : lianchang_movie) {
			// Only the first title lacks the leading 、 separator, so movies A and B read 《A》、《B》.
			if (i == 0) {
				builder.append("《").append(lianChangMovie.movie_name).append("》");
			} else {
				builder.append("、《").append(lianChangMovie.movie_name).append("》");
			}
			i++;
		}
		builder.append("，请认真核对，合理安排时间。");

		return builder.toString();
	}

}
