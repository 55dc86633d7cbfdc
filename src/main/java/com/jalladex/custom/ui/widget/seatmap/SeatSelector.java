/*
 * Manages seat selection on a grid seat map held in a shared SeatMapState. It covers manual
 * toggling of single or linked seats, automatic picking of a block of adjacent free seats, and
 * checking that a selection does not strand lone free seats. Seats sit in seatMap.seats in
 * row-major order (row * maxX + column), and selection changes go through addSelected,
 * addSelectedAlt and removeSelected, which write the seat's status string and edit
 * seatMap.selectedSeats together. For automatic picking, candidates are first loaded with
 * addCandidate, kept in ascending priority order, and pickBestCombination then takes the first
 * candidate with enough free neighbours. isSeatAmountValid splits the selection into column-sorted
 * rows and tests each run of seats, and autoFill uses the controller's version of that test to
 * slide an invalid selection right.
 */
package com.jalladex.custom.ui.widget.seatmap;

import android.util.Log;

import com.jalladex.custom.entity.Seat;

import app.graphics.LogUtils;
import app.graphics.SeatUtils;

import java.util.ArrayList;

public class SeatSelector {

	public static int maxSelectable;
    /**
     * Seat counts understood by pickBestCombination; counts 5 and 6 are handled there as plain
     * literals, and any other count selects nothing.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_PAIR = 2;
    public static final int MODE_TRIPLE = 3;
    public static final int MODE_QUAD = 4;
    /**
     * Event codes passed to mapLayout.notifySeatEvent, next to the 0 sent by notifyStateChanged;
     * selectSeat sends STATE_FULL when seatLimit would be passed and STATE_PAIR_LIMIT when
     * defaultSeatSize would be passed.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_PAIR_LIMIT = 2;
    private static final int STATE_FULL = 3;
    protected boolean dirty;
    private int unusedCount1;
    private int unusedCount2;
    private int unusedCount3;
    private int unusedCount4;

    /**
     * Free candidate seats sorted by ascending priority value; filled by addCandidate, emptied by
     * clearCandidates and read front to back by pickBestCombination.
     */
    private ArrayList<Seat> prioritySeats;
    /**
     * Shared map state: seats is the row-major grid, maxX the row width, selectedSeats the list
     * this class adds to and removes from.
     */
    private SeatMapState seatMap;
    private int lastColumn;
    private int lastRow;

    private boolean busy;

    public SeatSelector(SeatMapState map) {
        // The candidate list is created here, so addCandidate can run right after construction
        // without a null check.
        seatMap = map;
        busy = false;
        clearCandidates();
    }

    public void clearCandidates() {
        // The same list object is reused on later calls, so clearing keeps any reference to it
        // valid.
        if (prioritySeats == null) {
            prioritySeats = new ArrayList<Seat>();
        } else {
            prioritySeats.clear();
        }
    }

    private void notifyStateChanged(){
    	// Event 0 is sent after every successful select or deselect in selectSeat; the picker and
    	// autoFill send no event.
    	seatMap.mapLayout.notifySeatEvent(0);
    }
    
    //选择或取消选择座位，联票座位成对处理
    public void selectSeat(Seat seat) {
        // A seat whose status parses to Status_CanSelect is selected, and one at Status_Select or
        // Status_Select_Best is deselected; any other status does nothing and sends no event.
        int status = SeatUtils.toInt(seat.getStatus());
        // Count before this tap, used only for the limit checks below.
        int selectSeatSize=seatMap.selectedSeats.size();
        Log.e("selectSeatSize", selectSeatSize+"");
        boolean canselect=true;
        //可以选定。未选的座位
        if (status == Seat.Status_CanSelect) {
        	//先判断选定座位数量是否超过设定值
        	if(!seat.getRelation_sit().equals("")){
        		// When seatLimit is positive it takes precedence over defaultSeatSize: with a
        		// limit of 4 and 3 already chosen, a linked seat gives 3 + 2 = 5 > 4, so
        		// STATE_FULL is sent and nothing changes.
        		if(SeatMapState.seatLimit>0){
    				if(selectSeatSize + 2>SeatMapState.seatLimit){
    					canselect=false;
    					seatMap.mapLayout.notifySeatEvent(STATE_FULL);
    					return;
    				}
    			}else{
    				// With no positive seatLimit the cap is defaultSeatSize, and going over it
    				// clears canselect, which leads to the STATE_PAIR_LIMIT event further down.
    				selectSeatSize+=2;
    				if(selectSeatSize>SeatMapState.defaultSeatSize){
        				canselect=false;
        			}
    			}
        	}else{
        		// The same two checks for an unlinked seat, which needs one place.
        		if(SeatMapState.seatLimit>0){
    				if(selectSeatSize + 1>SeatMapState.seatLimit){
    					canselect=false;
    					seatMap.mapLayout.notifySeatEvent(STATE_FULL);
    					return;
    				}
    			}else{
    				selectSeatSize+=1;
    				if(selectSeatSize>SeatMapState.defaultSeatSize){
        				canselect=false;
        			}
    			}
        	}
        	//再判断是否可以选座
        	if(canselect){
	        	//如果有联票座位直接选择
				if(!seat.getRelation_sit().equals("")){
        			// The tapped seat goes in first, then its partner; if no neighbour shares the
        			// relation value, only the tapped seat is added even though two places were
        			// counted.
        			addSelected(seat);
        			int relationsitindex = findRelatedSeatIndex(seat);
                    if(relationsitindex!=-1){
                    	addSelected(seatMap.seats[relationsitindex]);
                    }
        			notifyStateChanged();
 				}else{
	                addSelected(seat);
	                notifyStateChanged();
 				}
        	}else{
        		// Reached only from the defaultSeatSize path, since the seatLimit path returns
        		// early.
        		seatMap.mapLayout.notifySeatEvent(STATE_PAIR_LIMIT);
        	}
        	
        //选定的座位，取消选择
		} else if (status == Seat.Status_Select || status == Seat.Status_Select_Best) {
			// A linked seat is deselected together with its partner, which is found again from the
			// grid rather than from the selection list.
			if(!seat.getRelation_sit().equals("")){
				removeSelected(seat);
    			int relationsitindex = findRelatedSeatIndex(seat);
                if(relationsitindex!=-1){
                	removeSelected(seatMap.seats[relationsitindex]);
                }
    			notifyStateChanged();
				}else{
					removeSelected(seat);
	                notifyStateChanged();
				}
        	return;
        }

        return;
     }
    
    /**
     * Used for manual taps; it writes status "10", while addSelectedAlt writes "11".
     */
    private void addSelected(Seat seat) {
    	seat.setStatus("10");
        seatMap.selectedSeats.add(seat);
        Log.e("add====","aaaaaaaaaa");
    }

    /**
     * Used by pickBestCombination and autoFill; it adds no duplicate check, so the caller must not
     * pass a seat already in the list.
     */
    private void addSelectedAlt(Seat seat) {
    	seat.setStatus("11");
        seatMap.selectedSeats.add(seat);
    }

    /**
     * Matches on sitname rather than object identity, and stops at the first match so the removal
     * cannot shift an index still to be read; the status is reset to "0" only when a match was
     * found.
     */
    public void removeSelected(Seat seat) {
        for (int i = 0; i < seatMap.selectedSeats.size(); i++) {
            if (seatMap.selectedSeats.get(i).getSitname().equals(seat.getSitname())) {
                seatMap.selectedSeats.remove(i);
                seat.setStatus("0");
                break;
            }
        }
    }

    public void clearSelected() {
        // Walking from the end lets each remove(i) leave the unvisited lower indexes in place;
        // every removed seat gets status "0".
        for (int i = seatMap.selectedSeats.size() - 1; i >= 0; i--) {
        	seatMap.selectedSeats.get(i).setStatus("0");
            seatMap.selectedSeats.remove(i);
        }
    }
    
    /**
     * Looks for a linked partner in the same row by checking the right neighbour first and then
     * the left one, and returns its index in seats, or -1. With maxX 10, a seat at row 2, column 5
     * has index 25, and the indexes checked are 26 and then 24.
     */
    public int findRelatedSeatIndex(Seat seat) {
        int x = SeatUtils.toInt(seat.getOrdinate_vertical());
        int y = SeatUtils.toInt(seat.getOrdinate_horizontal());
        int origin_index=x*seatMap.maxX + y;
        int index;
        
        // The column bound keeps the search inside the row; index y + 1 at the last column would
        // belong to the next row.
        if((y+1)<seatMap.maxX){
        	index=y+1+x*seatMap.maxX;
        	Seat seat_tmp = seatMap.seats[index];
        	// The empty check keeps two unlinked seats from matching each other on an empty
        	// relation value.
        	if (!seat_tmp.getRelation_sit().equals("") &&seat_tmp.getRelation_sit().equals(seat.getRelation_sit())) {
    			return index;
    		}else{
    			LogUtils.logDebug("getRelation_sitIndex", "right x:" + y + " y:" + x);
    		}
        }
        // Column 0 has no left neighbour, so only the right side is tried there.
        if((y-1)>=0){
        	index=y-1+x*seatMap.maxX;
        	Seat seat_tmp = seatMap.seats[index];
        	if (!seat_tmp.getRelation_sit().equals("") &&seat_tmp.getRelation_sit().equals(seat.getRelation_sit())) {
    			return index;
    		}else{
    			LogUtils.logDebug("getRelation_sitIndex", "left x:" + y + " y:" + x);
    		}
        }
        return -1;
    }

    //按优先级升序插入未选的候选座位
    public void addCandidate(Seat seat) {
        
        // Only seats whose status parses to Status_CanSelect are taken; other seats are dropped.
        int status = SeatUtils.toInt(seat.getStatus());
    	if(status==Seat.Status_CanSelect){
            for(int i = 0; i < prioritySeats.size(); ++i) {
            	Seat s = prioritySeats.get(i);
                // The seat goes in front of the first entry with a strictly greater priority, so
                // equal priorities keep their arrival order. With [1, 3, 3, 5], a new 3 is placed
                // at index 3, before the 5.
                if(seat.getPriority()<s.getPriority()) {
                    prioritySeats.add(i,seat);
                    return;
                }
            }
            prioritySeats.add(seat);
    	}
    }

    /**
     * Appends to the current selection without clearing it and without checking the seat limits.
     * Candidates are tried from lowest priority value up, and for each one the fitting layouts are
     * tried from most centred to most one-sided; the first fit is selected and the method returns.
     * Where both sides fit, the side with the smaller priority sum wins, and ties go left.
     */
    public void pickBestCombination(int seatCount) {
        // An empty or missing candidate list selects nothing.
        if (prioritySeats == null) {
            return;
        }
        if(prioritySeats.size()==0){
        	return;
        }

        if (seatCount == MODE_SINGLE) {
            // For one seat the head of the list, the lowest priority value, is taken directly.
            Seat s = prioritySeats.get(0);
            LogUtils.logDebug("getLeftSeat", "status:" + s.getStatus());
            addSelectedAlt(s);
            return;
        }

        int position = -1;
        for (Seat s : prioritySeats) {
            position++;
            // Neighbours count as free only if they are unlinked and selectable, and a null means
            // the block cannot extend that way.
            Seat leftSeat = getLeftFreeSeat(s);
            Seat rightSeat = getRightFreeSeat(s);
            // Two seats pair the candidate with its better free neighbour: priorities left 2 and
            // right 3 give left + candidate, and left 4 and right 3 give candidate + right. With
            // no free neighbour the continue moves straight to the next candidate.
            if (seatCount == MODE_PAIR) {
                if (leftSeat != null) {
                    if (rightSeat != null) {
                        if (leftSeat.getPriority() <= rightSeat.getPriority()) {
                            addSelectedAlt(leftSeat);
                        } else {
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            return;
                        }
                    } else {
                        addSelectedAlt(leftSeat);
                    }
                    addSelectedAlt(s);
                    return;
                } else {
                    if (rightSeat != null) {
                        addSelectedAlt(s);
                        addSelectedAlt(rightSeat);
                        return;
                    }
                }
                continue;
            }

            // Three seats first try the centred block from column -1 to +1.
            if (seatCount == MODE_TRIPLE) {
                if (leftSeat != null && rightSeat != null) {
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    return;
                }
            }

            // getLeftFreeSeat and getRightFreeSeat return null for a null argument, so these
            // chains go on safely past the first gap and stay null from there outward.
            Seat leftSeat2 = getLeftFreeSeat(leftSeat);
            Seat rightSeat2 = getRightFreeSeat(rightSeat);

            // Without a centred block, three seats try columns -2..0 and 0..+2, and the smaller
            // left or right sum decides when both fit.
            if (seatCount == MODE_TRIPLE) {
                if (leftSeat != null && leftSeat2 != null) {
                    if (rightSeat != null && rightSeat2 != null) {
                        if (leftSeat.getPriority() + leftSeat2.getPriority() <= rightSeat.getPriority()
                                + rightSeat2.getPriority()) {
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            return;
                        } else {
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                            return;
                        }
                    }
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    return;
                } else if (rightSeat != null && rightSeat2 != null) {
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    return;
                }
            }

            // Four seats first try -2..+1 and -1..+2. In the comparison the shared leftSeat and
            // rightSeat terms cancel, so it comes down to leftSeat2 against rightSeat2.
            if (seatCount == MODE_QUAD) {
                if (leftSeat != null && leftSeat2 != null) {
                    if (rightSeat != null) {
                        if (rightSeat2 != null && leftSeat != null) {
                            if (leftSeat.getPriority() + leftSeat2.getPriority() + rightSeat.getPriority() <= rightSeat
                                    .getPriority()
                                    + rightSeat2.getPriority() + leftSeat.getPriority()) {
                                addSelectedAlt(leftSeat2);
                                addSelectedAlt(leftSeat);
                                addSelectedAlt(s);
                                addSelectedAlt(rightSeat);
                            } else {
                                addSelectedAlt(leftSeat);
                                addSelectedAlt(s);
                                addSelectedAlt(rightSeat);
                                addSelectedAlt(rightSeat2);
                            }
                            return;
                        }
                        addSelectedAlt(leftSeat2);
                        addSelectedAlt(leftSeat);
                        addSelectedAlt(s);
                        addSelectedAlt(rightSeat);
                        return;
                    }
                } else if (rightSeat != null && rightSeat2 != null && leftSeat != null) {
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    return;
                }
            }

            // Chains out to five seats on each side for the larger groups; each one stays null
            // past the first seat that is not free.
            Seat leftSeat3 = getLeftFreeSeat(leftSeat2);
            Seat rightSeat3 = getRightFreeSeat(rightSeat2);
            Seat leftSeat4 = getLeftFreeSeat(leftSeat3);
            Seat rightSeat4 = getRightFreeSeat(rightSeat3);
            Seat leftSeat5 = getLeftFreeSeat(leftSeat4);
            Seat rightSeat5 = getRightFreeSeat(rightSeat4);
            // Four seats next fall back to the fully one-sided blocks -3..0 and 0..+3.
            if (seatCount == MODE_QUAD) {
                if (leftSeat != null && leftSeat2 != null && leftSeat3 != null) {
                    if (rightSeat != null && rightSeat2 != null && rightSeat3 != null) {
                        boolean leftFirst = leftSeat.getPriority() + leftSeat2.getPriority() + leftSeat3.getPriority() <= rightSeat
                                .getPriority()
                                + rightSeat2.getPriority() + rightSeat3.getPriority();
                     if (leftFirst) {
                            addSelectedAlt(leftSeat3);
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            return;
                        } else {
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                            addSelectedAlt(rightSeat3);
                            return;
                        }
                    }
                    addSelectedAlt(leftSeat3);
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    return;
                } else if (rightSeat != null && rightSeat2 != null && rightSeat3 != null) {
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    addSelectedAlt(rightSeat3);
                    return;
                }
            } else if (seatCount == 5) {
                if (leftSeat != null && leftSeat2 != null && rightSeat != null && rightSeat2 != null) {
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    return;
                }
            }

            // Five seats then try -3..+1 and -1..+3; after the shared terms cancel, the comparison
            // is leftSeat2 + leftSeat3 against rightSeat2 + rightSeat3.
            if (seatCount == 5) {
                if (leftSeat != null && leftSeat2 != null && leftSeat3 != null && rightSeat != null) {
                    if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && leftSeat != null) {
                        if (leftSeat.getPriority() + leftSeat2.getPriority() + leftSeat3.getPriority() + rightSeat
                                .getPriority() <= rightSeat.getPriority() + rightSeat2.getPriority()
                                + rightSeat3.getPriority() + leftSeat.getPriority()) {
                            addSelectedAlt(leftSeat3);
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                        } else {
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                            addSelectedAlt(rightSeat3);
                        }
                        return;
                    }
                    addSelectedAlt(leftSeat3);
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    return;
                } else if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && leftSeat != null) {
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    addSelectedAlt(rightSeat3);
                    return;
                }
            }
            // Five seats last try the fully one-sided blocks -4..0 and 0..+4.
            if (seatCount == 5) {
                if (leftSeat != null && leftSeat2 != null && leftSeat3 != null && leftSeat4 != null) {
                    if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && rightSeat4 != null) {
                        if (leftSeat.getPriority() + leftSeat2.getPriority() + leftSeat3.getPriority()
                                + leftSeat4.getPriority() <= rightSeat.getPriority() + rightSeat2.getPriority()
                                + rightSeat3.getPriority() + rightSeat4.getPriority()) {
                            addSelectedAlt(leftSeat4);
                            addSelectedAlt(leftSeat3);
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                        } else {
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                            addSelectedAlt(rightSeat3);
                            addSelectedAlt(rightSeat4);
                        }
                        return;
                    }
                    addSelectedAlt(leftSeat4);
                    addSelectedAlt(leftSeat3);
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    return;
                } else if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && rightSeat4 != null) {
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    addSelectedAlt(rightSeat3);
                    addSelectedAlt(rightSeat4);
                    return;
                }
            } else if (seatCount == 6) {
                if (leftSeat != null && leftSeat2 != null && leftSeat3 != null && rightSeat != null && rightSeat2 != null) {
                    if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && leftSeat != null && leftSeat2 != null) {
                        if (leftSeat.getPriority() + leftSeat2.getPriority() + leftSeat3.getPriority() + rightSeat
                                .getPriority() + rightSeat2.getPriority() <= rightSeat.getPriority()
                                + rightSeat2.getPriority() + rightSeat3.getPriority() + leftSeat.getPriority()
                                + leftSeat2.getPriority()) {
                            addSelectedAlt(leftSeat3);
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                        } else {
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                            addSelectedAlt(rightSeat3);
                        }
                        return;
                    }
                    addSelectedAlt(leftSeat3);
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    return;
                } else if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && leftSeat != null
                        && leftSeat2 != null) {
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    addSelectedAlt(rightSeat3);
                    return;
                }
            }

            // Six seats then try -4..+1 and -1..+4, comparing leftSeat2..4 against rightSeat2..4
            // once the shared terms cancel.
            if (seatCount == 6) {
                if (leftSeat != null && leftSeat2 != null && leftSeat3 != null && leftSeat4 != null && rightSeat != null) {
                    if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && rightSeat4 != null && leftSeat != null) {
                        if (leftSeat.getPriority() + leftSeat2.getPriority() + leftSeat3.getPriority()
                                + leftSeat4.getPriority() + rightSeat.getPriority() <= rightSeat.getPriority()
                                + rightSeat2.getPriority() + rightSeat3.getPriority() + rightSeat4.getPriority()
                                + leftSeat.getPriority()) {
                            addSelectedAlt(leftSeat4);
                            addSelectedAlt(leftSeat3);
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                        } else {
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                            addSelectedAlt(rightSeat3);
                            addSelectedAlt(rightSeat4);
                        }
                        return;
                    }
                    addSelectedAlt(leftSeat4);
                    addSelectedAlt(leftSeat3);
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    return;
                } else if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && rightSeat4 != null && leftSeat != null) {
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    addSelectedAlt(rightSeat3);
                    addSelectedAlt(rightSeat4);
                    return;
                }
            }

            // Six seats last try the fully one-sided blocks -5..0 and 0..+5; a candidate matching
            // none of the layouts falls through to the next candidate.
            if (seatCount == 6) {
                if (leftSeat != null && leftSeat2 != null && leftSeat3 != null && leftSeat4 != null && leftSeat5 != null) {
                    if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && rightSeat4 != null && rightSeat5 != null) {
                        if (leftSeat.getPriority() + leftSeat2.getPriority() + leftSeat3.getPriority()
                                + leftSeat4.getPriority() + leftSeat5.getPriority() <= rightSeat.getPriority()
                                + rightSeat2.getPriority() + rightSeat3.getPriority() + rightSeat4.getPriority()
                                + rightSeat5.getPriority()) {
                            addSelectedAlt(leftSeat5);
                            addSelectedAlt(leftSeat4);
                            addSelectedAlt(leftSeat3);
                            addSelectedAlt(leftSeat2);
                            addSelectedAlt(leftSeat);
                            addSelectedAlt(s);
                        } else {
                            addSelectedAlt(s);
                            addSelectedAlt(rightSeat);
                            addSelectedAlt(rightSeat2);
                            addSelectedAlt(rightSeat3);
                            addSelectedAlt(rightSeat4);
                            addSelectedAlt(rightSeat5);
                        }
                        return;
                    }
                    addSelectedAlt(leftSeat5);
                    addSelectedAlt(leftSeat4);
                    addSelectedAlt(leftSeat3);
                    addSelectedAlt(leftSeat2);
                    addSelectedAlt(leftSeat);
                    addSelectedAlt(s);
                    return;
                } else if (rightSeat != null && rightSeat2 != null && rightSeat3 != null && rightSeat4 != null && rightSeat5 != null) {
                    addSelectedAlt(s);
                    addSelectedAlt(rightSeat);
                    addSelectedAlt(rightSeat2);
                    addSelectedAlt(rightSeat3);
                    addSelectedAlt(rightSeat4);
                    addSelectedAlt(rightSeat5);
                    return;
                }
            }
        }
    }

    //选座不合规时，整体向右移动一位，最多两次
    public void autoFill() {
    	// When the controller reports an invalid selection, the block slides one column right: the
    	// free seat after the last entry is added and the first entry is removed, so the count
    	// stays the same. Selected columns 3 and 4 become 4 and 5. This assumes the list runs left
    	// to right, as the picker adds it, and that the selection is not empty.
    	if(!seatMap.selectionController.isSeatAmountValid()){
	        Seat leftSeat = seatMap.selectedSeats.get(0);
	        Seat rightSeat = seatMap.selectedSeats.get(seatMap.selectedSeats.size() - 1);
	        Seat fillRightSeat = getRightFreeSeat(rightSeat);
	        addSelectedAlt(fillRightSeat);
	        removeSelected(leftSeat);
	        
	        // The check runs once more and allows a second one-column shift; after two shifts the
	        // selection is left as it is, valid or not.
	        if(!seatMap.selectionController.isSeatAmountValid()){
	        	Seat leftSeat2 = seatMap.selectedSeats.get(0);
		        Seat rightSeat2 = seatMap.selectedSeats.get(seatMap.selectedSeats.size() - 1);
		        Seat fillRightSeat2 = getRightFreeSeat(rightSeat2);
		        addSelectedAlt(fillRightSeat2);
		        removeSelected(leftSeat2);
	        }
    	}
    }
    
    /**
     * Returns the seat one column to the left only if it is unlinked and its status parses to
     * Status_CanSelect; otherwise it returns null, as it does for a null seat or for column 0.
     */
    private Seat getLeftFreeSeat(Seat seat) {
    	Seat seat_tmp;
    	if(seat!=null){
	        int x = SeatUtils.toInt(seat.getOrdinate_vertical());
	        int y = SeatUtils.toInt(seat.getOrdinate_horizontal());
	        int origin_index=x*seatMap.maxX + y;
	        int index;
	        
	    	if((y-1)>=0){
	    		index=y-1+x*seatMap.maxX;
	    		seat_tmp=seatMap.seats[index];
	    		// Linked seats never count as free here, so the picker and the gap checks both
	    		// step around linked pairs.
	    		if(SeatUtils.isNotEmpty(seat_tmp.getRelation_sit()) || (SeatUtils.toInt(seat_tmp.getStatus())!=Seat.Status_CanSelect)){
		        	return null;
		        }else{
		        	return seat_tmp;
		        }
			}
    	}
    	return null;
    }
    
    /**
     * Mirror of getLeftFreeSeat: the seat one column to the right, bounded by maxX so it never
     * wraps into the next row.
     */
    private Seat getRightFreeSeat(Seat seat) {
    	Seat seat_tmp;
    	if(seat!=null){
	        int x = SeatUtils.toInt(seat.getOrdinate_vertical());
	        int y = SeatUtils.toInt(seat.getOrdinate_horizontal());
	        int origin_index=x*seatMap.maxX + y;
	        int index;
	        if((y+1)<seatMap.maxX){
	        	index=y+1+x*seatMap.maxX;
	        	seat_tmp=seatMap.seats[index];
	    		if(SeatUtils.isNotEmpty(seat_tmp.getRelation_sit()) || (SeatUtils.toInt(seat_tmp.getStatus())!=Seat.Status_CanSelect)){
		        	return null;
		        }else{
		        	return seat_tmp;
		        }
			}
    	}
    	return null;
    }
    
    /**
     * Valid only if every row group passes; an empty selection has no groups and counts as valid.
     */
    public boolean isSeatAmountValid() {
        boolean valid = true;

        ArrayList<ArrayList<Seat>> lists = groupByRow();

        for (ArrayList<Seat> list : lists) {
            valid = isRowGroupValid(list);
            if (!valid) {
                break;
            }
        }

        return valid;

    }
    
    /**
     * Builds one list per row, in the order each row first appears, with each list kept sorted by
     * column using insertion.
     */
    private ArrayList<ArrayList<Seat>> groupByRow() {
    	ArrayList<ArrayList<Seat>> lists = new ArrayList<ArrayList<Seat>>();
        for (Seat s : seatMap.selectedSeats) {
            int row = SeatUtils.toInt(s.getOrdinate_vertical());
            int col = SeatUtils.toInt(s.getOrdinate_horizontal());

            boolean added = false;
            
            //若行数相同，按座位排序插入
            for (ArrayList<Seat> list : lists) {
                Seat h = list.get(0);
                int rowHead = SeatUtils.toInt(h.getOrdinate_vertical());
                int colHead = SeatUtils.toInt(h.getOrdinate_horizontal());

                if (row == rowHead) {
                    // A column left of the current head becomes the new head.
                    if (colHead > col) {
                        list.add(0, s);
                    } else {
                        // Scans back from the end past larger columns; since the head column is
                        // not greater, the scan stops at index 1 at the latest. Inserting column 6
                        // into [3, 5, 8] stops at position 2 and gives [3, 5, 6, 8].
                        int pos = list.size();
                        while (SeatUtils.toInt(list.get(pos - 1).getOrdinate_horizontal()) > col) {
                            pos--;
                        }
                        list.add(pos, s);
                    }
                    added = true;
                    break;
                }
            }

            //若行数不同，则加入新的行
            if (!added) {
                // No group has this row yet, so it starts a new group.
                ArrayList<Seat> newRow = new ArrayList<Seat>();
                newRow.add(s);
                lists.add(newRow);
            }

            added = false;
        }
        return lists;
    }
    
    /**
     * Splits a sorted row into runs of consecutive columns and checks each run's edges with
     * isGapValid; it also fails when exactly one free seat is left between two runs.
     */
    private boolean isRowGroupValid(ArrayList<Seat> seatsOnSameRow) {
        if (seatsOnSameRow.size() == 1) {
            Seat seat = seatsOnSameRow.get(0);
            // A lone seat is its own run, so only its two edges are checked.
            return isGapValid(seat, seat);
        }

        ArrayList<Seat> continuousList = new ArrayList<Seat>();
        Seat seat = seatsOnSameRow.get(0);
        continuousList.add(seat);

        int row = SeatUtils.toInt(seat.getOrdinate_vertical());
        int currentCol = SeatUtils.toInt(seat.getOrdinate_horizontal());

        for (int i = 1; i < seatsOnSameRow.size(); i++) {
            seat = seatsOnSameRow.get(i);
            int currentColumn = SeatUtils.toInt(seat.getOrdinate_horizontal());
            // The selection is in column order, so adjacent columns extend the current run and any
            // larger step closes it.
            if (currentColumn == currentCol + 1) {
            	continuousList.add(seat);
            } else {
                if (!isGapValid(continuousList.get(0), continuousList.get(continuousList.size() - 1))) {
                    return false;
                } else {

                    // Columns [2, 3, 5] close the run 2..3 at 5; since 5 equals 3 + 2, the seat at
                    // column 4 is the only gap, and if it is free the row is rejected.
                    Seat unselected = getRightFreeSeat(continuousList.get(continuousList.size() - 1));

                    if (currentColumn == currentCol + 2 && unselected != null) {
                        return false;
                    }

                    // The seat that broke the run starts the next run.
                    continuousList.clear();
                    continuousList.add(seat); 
                } 
            } 
            currentCol = currentColumn;
        } 
        // The last run is not closed inside the loop, so its edges are checked here.
        return isGapValid(continuousList.get(0), continuousList.get(continuousList.size() - 1));
    }
    
    /**
     * A run is invalid only when it has a free seat on both sides and one of those sides has just
     * that single free seat before a linked, unavailable or missing seat. In a free row of columns
     * 0..9, a run at 1..2 fails because column 0 is free but column -1 does not exist; runs at
     * 0..1 or 2..3 pass.
     */
    private boolean isGapValid(Seat startSeat, Seat endSeat) {
        boolean valid = true;
        Seat leftEmpty = getLeftFreeSeat(startSeat);
        // A run against the row edge or a seat that is not free on either side always passes,
        // because a gap on one side alone is allowed.
        if (leftEmpty != null) {
            Seat rightEmpty = getRightFreeSeat(endSeat);
            if (rightEmpty != null) {
                leftEmpty = getLeftFreeSeat(leftEmpty);
                if (leftEmpty == null) {
                    valid = false;
                    return valid;
                }

                rightEmpty = getRightFreeSeat(rightEmpty);
                if (rightEmpty == null) {
                    valid = false;
                    return valid;
                }
            }
        }
        return valid;
    }

}
