/*
 * The fields are static, so every screen reads and writes the same current and pending sets, and
 * each value stays until it is overwritten.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.MovieData;
import com.jalladex.custom.net.entity.ShowInfo;

/*
 * 选座页面不在本程序中; 只保留登录页读取的场次: 当前选座的与登录后要回到的
 */
public class SeatActivity {

    public static CinemaData cinema;
    public static ShowInfo schedule;
    public static MovieData movie;

    public static CinemaData pendingCinema;
    public static ShowInfo pendingSchedule;
    public static MovieData pendingMovie;
}
