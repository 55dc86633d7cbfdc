/*
 * Holds the seat grid, its dimensions, the map width and the widget references in public fields
 * that callers fill in; ThumbnailImageView.attachToLayout reads seats, columns, rows and mapWidth
 * from here.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.custom.entity.Seat;

import java.util.ArrayList;

public class SeatMapState {
	public TextView titleView;
	public int mapWidth;
	public Seat[] seats;
	public int columns;
	public int rows;
	public int maxX;
	public static int defaultSeatSize = 4;
	public static int seatLimit = -1;

	public ThumbnailImageView thumbnailView;

	public int maxY;
	
	public SeatMapLayout mapLayout;

	public LinearLayout seatLayout;

	private Context context;

	public SeatSelector selectionController;

	public ArrayList<Seat> selectedSeats;

	public SeatMapState(Context context) {
		this.context = context;
		// The selector is given this state itself, so it sees later field changes; selectedSeats
		// starts empty.
		this.selectionController = new SeatSelector(this);
		selectedSeats = new ArrayList<Seat>();
	}

}
